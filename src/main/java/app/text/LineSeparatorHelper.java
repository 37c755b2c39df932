package app.text;

import app.io.ByteArrayOutputSourceJava5;

import java.io.File;
import java.io.PrintWriter;

public class LineSeparatorHelper {
    public static final int NONE = 0;


    static {
        char sep = File.separatorChar;

        // Writes a single platform line separator into an in-memory buffer
        ByteArrayOutputSourceJava5 bs = new ByteArrayOutputSourceJava5(4);
        PrintWriter pw = new PrintWriter(bs);
        pw.println();
        bs.toString();
        // Closing flushes the PrintWriter's buffer, so the separator reaches bs only here.
        pw.close();
    }
}
