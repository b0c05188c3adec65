package e.a.a.a;

import java.io.Closeable;
import java.io.IOException;

/**
 * Extends Closeable with two boolean queries, a method taking an int timeout, and a shutdown that
 * may throw IOException.
 */
public interface j extends Closeable {

    boolean b0();

    @Override
    void close() throws IOException;

    boolean f();

    void o(int timeout);

    void shutdown() throws IOException;

}
