package app.text;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;

public class LineSeparatorHelper {
    public static final int NONE = 0;


    static {
        char sep = File.separatorChar;

        // Writes a single platform line separator into an in-memory buffer
        ByteArrayOutputStream bs = new ByteArrayOutputStream(4);
        PrintWriter pw = new PrintWriter(bs);
        pw.println();
        bs.toString();
        // Closing flushes the PrintWriter's buffer, so the separator reaches bs only here.
        pw.close();
    }
}
