package e.a.a.a;

import java.io.IOException;

/**
 * Extends j, so every implementation is also Closeable.
 */
public interface i extends j {

    void J(l request)
            throws m, IOException;

    s M()
            throws m, IOException;

    void W(q request)
            throws m, IOException;

    void flush() throws IOException;

    void j(s response)
            throws m, IOException;

    boolean t(int timeoutMillis)
            throws IOException;

}
