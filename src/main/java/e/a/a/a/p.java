package e.a.a.a;

public interface p {

    void B(e_2 header);

    c0 a();

    /**
     * e and g use e.a.a.a.t0.e_2, a different type from the e_2 used for headers here.
     */
    @Deprecated
    e.a.a.a.t0.e_2 e();

    @Deprecated
    void g(e.a.a.a.t0.e_2 params);

    void h(String name, String value);

    h k(String name);

    void n(String name);

    void o(e_2 header);

    boolean q(String name);

    e_2 s(String name);

    e_2[] t();

    h u();

    void w(String name, String value);

    e_2[] x(String name);

    void y(e_2[] headers);

}
