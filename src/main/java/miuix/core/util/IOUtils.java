/*
 * Builds object pools in its static initializer and keeps only the StringWriter pool, exposed as
 * STRING_WRITER_POOL. The ByteArrayOutputStream and CharArrayWriter pools and two ThreadLocals are
 * created and discarded. The constructor always throws, so the class is used only statically.
 */
package miuix.core.util;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

public class IOUtils {
    public static final Pools.Pool<StringWriter> STRING_WRITER_POOL;

    static {
        new ThreadLocal<>();
        new ThreadLocal<>();
        Pools.createPool(new Pools.Manager<ByteArrayOutputStream>() {
            @Override
            public ByteArrayOutputStream createInstance() {
                return new ByteArrayOutputStream();
            }

            @Override
            public void onRelease(ByteArrayOutputStream byteArrayOutputStream) {
                // Resetting on release lets a pooled stream be reused without old bytes.
                byteArrayOutputStream.reset();
            }
        }, 2);
        new Pools.SoftReferencePool<>(new Pools.Manager<CharArrayWriter>() {
            @Override
            public CharArrayWriter createInstance() {
                return new CharArrayWriter();
            }

            @Override
            public void onRelease(CharArrayWriter charArrayWriter) {
                charArrayWriter.reset();
            }
        }, 2);
        STRING_WRITER_POOL =
                new Pools.SoftReferencePool<>(new Pools.Manager<StringWriter>() {
                    @Override
                    public StringWriter createInstance() {
                        return new StringWriter();
                    }

                    @Override
                    public void onRelease(StringWriter stringWriter) {
                        // Truncating the buffer to zero length lets a pooled writer be reused
                        // without leftover text.
                        stringWriter.getBuffer().setLength(0);
                    }
                }, 2);
        // Takes one writer from the pool, prints a line separator into it through a PrintWriter,
        // reads its text and returns the writer to the pool once the PrintWriter is closed.
        StringWriter stringWriter = STRING_WRITER_POOL.acquire();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        printWriter.println();
        printWriter.flush();
        String.valueOf(stringWriter.toString());
        printWriter.close();
        STRING_WRITER_POOL.release(stringWriter);
    }

    public IOUtils() throws InstantiationException {
        super();
        throw new InstantiationException("Cannot instantiate utility class");
    }
}
