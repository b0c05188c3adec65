package e.a.a.a;

import java.net.InetAddress;

/**
 * Extends j with methods returning an int and an InetAddress.
 */
public interface o extends j {

    int E();

    InetAddress Q();

}
