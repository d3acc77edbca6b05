/*
 * Reads at most the first four bytes of a file and compares them with fixed signatures in turn,
 * returning the first extension that matches.
 */
package app.filetype;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Tells a file's type from its first bytes. */
public final class FileTypeDetector {

    public final Context context;

    public FileTypeDetector(Context context) {
        this.context = context;
    }

    /** The extension for the file's content: png, jpg, gif, pdf or zip, else bin. */
    public static String detectExtension(File file) throws IOException {
        byte[] head = new byte[4];
        InputStream in = new FileInputStream(file);
        try {
            // An empty file gives -1 and a short read fewer than 4, both reported as bin; the
            // finally closes the stream on every path.
            if (in.read(head) < 4) {
                return "bin";
            }
        } finally {
            in.close();
        }
        // Java bytes are signed, so the mask makes 0x89 compare as 137 instead of -119.
        int b0 = head[0] & 0xff, b1 = head[1] & 0xff, b2 = head[2] & 0xff, b3 = head[3] & 0xff;
        if (b0 == 0x89 && b1 == 'P' && b2 == 'N' && b3 == 'G') {
            return "png";
        }
        // JPEG and GIF are told by three bytes; the fourth is not checked for them.
        if (b0 == 0xFF && b1 == 0xD8 && b2 == 0xFF) {
            return "jpg";
        }
        if (b0 == 'G' && b1 == 'I' && b2 == 'F') {
            return "gif";
        }
        if (b0 == '%' && b1 == 'P' && b2 == 'D' && b3 == 'F') {
            return "pdf";
        }
        if (b0 == 'P' && b1 == 'K' && b2 == 3 && b3 == 4) {
            return "zip";
        }
        return "bin";
    }
}
