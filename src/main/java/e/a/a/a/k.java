package e.a.a.a;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Methods that return Headers, booleans or a long, write to an OutputStream, or return an
 * InputStream. k is deprecated, and the stream methods may throw IOException.
 */
public interface k {

    Header a();

    void c(OutputStream outStream) throws IOException;

    boolean e();

    boolean f();

    Header g();

    boolean j();

    @Deprecated
    void k() throws IOException;

    InputStream l() throws IOException, IllegalStateException;

    long n();

}
