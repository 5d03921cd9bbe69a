// Stand-in for the tweet lookup library's successful result.
package c.f.a.a.a;

public class m_2<T> {
    public final T a;

    public m_2(T a) {
        this.a = a;
    }
}
