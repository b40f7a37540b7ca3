// Stand-in for gomobile's Java runtime class go.Seq, so that the gomobile-generated
// com.renvora.xvpn.xvpnmobile classes compile. There is no Go native library here:
// nothing is loaded and the reference-tracking calls do nothing.
package go;

public class Seq {
    /** An object that lives on the Go side and is referred to by a refnum. */
    public interface GoObject {
        int incRefnum();
    }

    /** A Java proxy for a Go object. */
    public interface Proxy extends GoObject {
    }

    private Seq() {}

    /** Forces class initialisation; the real one loads the "gojni" library here. */
    public static void touch() {}

    public static void incGoRef(int refnum, GoObject obj) {}

    public static void trackGoRef(int refnum, GoObject obj) {}
}
