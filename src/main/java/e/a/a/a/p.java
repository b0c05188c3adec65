package e.a.a.a;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HeaderIterator;
import cz.msebera.android.httpclient.ProtocolVersion;
import cz.msebera.android.httpclient.params.HttpParams;

public interface p {

    void B(Header header);

    ProtocolVersion a();

    /**
     * e and g use HttpParams, a different type from the Header used for headers here.
     */
    @Deprecated
    HttpParams e();

    @Deprecated
    void g(HttpParams params);

    void h(String name, String value);

    HeaderIterator k(String name);

    void n(String name);

    void o(Header header);

    boolean q(String name);

    Header s(String name);

    Header[] t();

    HeaderIterator u();

    void w(String name, String value);

    Header[] x(String name);

    void y(Header[] headers);

}
