// Stand-in for the tweet lookup library's result callback.
package c.f.a.a.a;

public abstract class d_2<T> {
    public abstract void d(m_2<T> result);

    public abstract void c(x error);
}
