package app.io;

import java.io.ByteArrayOutputStream;

/**
 * In-memory OutputStream; toString() gives what was written, decoded with the platform charset.
 */
public class ByteArrayOutputSourceJava5 extends ByteArrayOutputStream {
    public ByteArrayOutputSourceJava5(int size) {
        super(size);
    }
}
