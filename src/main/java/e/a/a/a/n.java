package e.a.a.a;

import cz.msebera.android.httpclient.util.Args;
import cz.msebera.android.httpclient.util.LangUtils;

import java.io.Serializable;
import java.util.Locale;

/**
 * Immutable value of host, port and scheme whose comparison ignores case. The constructor rejects
 * a host name with blanks. It keeps the host as given for display and a lowercased copy for equals
 * and hashCode, and it lowercases the scheme or sets it to http. A port of -1 is left out of the
 * rendered strings.
 */
public final class n implements Cloneable, Serializable {

    protected final String a;

    // Lower-cased host name, used for equals and hashCode
    protected final String b;

    protected final String d;

    protected final int c;

    public n(final String hostname, int port, final String scheme) {
        super();
        Args.containsNoBlanks(hostname, "Host name");
        this.a = hostname;
        this.b = hostname.toLowerCase(Locale.ENGLISH);
        // A null scheme becomes "http", so new n("example.com", 80) equals new n("example.com",
        // 80, "HTTP").
        if (scheme != null) {
            this.d = scheme.toLowerCase(Locale.ENGLISH);
        } else {
            this.d = "http";
        }
        this.c = port;
    }

    public String a() {
        return this.a;
    }


    public int b() {
        return this.c;
    }


    public String c() {
        return this.d;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    // Host with the port appended when one is set
    public String d() {
        // Host "Example.com" with port 8080 gives "Example.com:8080", and with -1 just
        // "Example.com". The builder's extra 6 characters fit the colon and a port of up to five
        // digits.
        if (this.c != -1) {
            return new StringBuilder(this.a.length() + 6).append(this.a)
                    .append(":").append(Integer.toString(this.c))
                    .toString();
        } else {
            return this.a;
        }
    }


    // scheme://host[:port]
    public String e() {
        final StringBuilder buffer = new StringBuilder();

        buffer.append(this.d);
        buffer.append("://");
        buffer.append(this.a);
        if (this.c != -1) {
            buffer.append(':');
            buffer.append(Integer.toString(this.c));
        }

        return buffer.toString();
    }


    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof n) {
            final n that = (n) obj;
            // Compares the lowercased host, so "EXAMPLE.com" equals "example.com" even though a()
            // returns each as given.
            return
                    this.b.equals(that.b) &&
                            this.c == that.c &&
                            this.d.equals(that.d)
                    ;
        } else {
            return false;
        }
    }


    @Override
    public int hashCode() {
        int hash = 17;
        hash = LangUtils.hashCode(hash, this.b);
        hash = LangUtils.hashCode(hash, this.c);
        hash = LangUtils.hashCode(hash, this.d);
        return hash;
    }


    @Override
    public String toString() {
        return e();
    }


    public n(final String hostname, int port) {
        this(hostname, port, null);
    }

}
