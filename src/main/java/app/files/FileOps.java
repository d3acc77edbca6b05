/*
 * Hands a saved file to a TaskRunner built with code 12 and runs it at once on the calling thread.
 */
package app.files;

import android.content.Context;

import java.io.File;

import app.tasks.TaskRunner;

public final class FileOps {

    /** Tells of a saved file with TaskRunner's file dialog; called on the main thread. */
    public static void onFileSaved(Context context, File file) {
        new TaskRunner(file, 12, context).run();
    }
}
