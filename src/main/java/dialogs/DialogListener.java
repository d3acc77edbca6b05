/*
 * Opens a saved file, or just closes its dialog. Mode 1 reads the File from the TaskRunner's
 * target and a Context from its payload, then asks another app to view the file through the share
 * provider's address.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;

import app.files.FileShareProvider;
import app.tasks.TaskRunner;

/** The saved-file dialog's buttons: mode 1 opens the file, mode 0 closes the dialog. */
public final class DialogListener implements DialogInterface.OnClickListener {

    public final TaskRunner task;
    public final int mode;

    public DialogListener(TaskRunner task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed first in both modes, so it is gone before a viewer starts.
        dialog.dismiss();
        if (mode != 1) {
            return;
        }
        File file = (File) task.target;
        Context context = (Context) task.payload;
        String type = FileShareProvider.typeOf(file.getName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileShareProvider.uriFor(context, file), type != null ? type : "*/*");
        // NEW_TASK lets the start work from a context that is not an activity. The read grant lets
        // the viewer open the provider address.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
