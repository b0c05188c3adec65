/*
 * Extends j with methods that take or return httpclient request and response types, a flush, and a
 * boolean method that takes a millisecond timeout. Most of them may throw HttpException or
 * IOException.
 */
package e.a.a.a;

import cz.msebera.android.httpclient.HttpEntityEnclosingRequest;
import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

public interface i extends j {

    void J(HttpRequest request)
            throws HttpException, IOException;

    HttpResponse M()
            throws HttpException, IOException;

    void W(HttpEntityEnclosingRequest request)
            throws HttpException, IOException;

    void flush() throws IOException;

    void j(HttpResponse response)
            throws HttpException, IOException;

    boolean t(int timeoutMillis)
            throws IOException;

}
