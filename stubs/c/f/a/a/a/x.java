// Stand-in for the tweet lookup library's error.
package c.f.a.a.a;

public class x extends RuntimeException {
    public x(String message) {
        super(message);
    }
}
