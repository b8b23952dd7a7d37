/*
 * Copies an InputStream into the file at path in 8192-byte chunks, overwriting the file. The
 * output is closed in the inner finally and the input in the outer one, so both close even when a
 * read or write throws. The stream is closed afterwards, so each copier is used once.
 */
package talvato.videotrimmer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a whole stream to a file, replacing what the file held, and closes the stream.
 */
public class StreamCopier {

    private final InputStream in;
    private final String path;

    public StreamCopier(InputStream in, String path) {
        this.in = in;
        this.path = path;
    }

    public void copy() throws IOException {
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
