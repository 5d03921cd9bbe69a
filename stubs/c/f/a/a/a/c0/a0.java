// Stand-in for the tweet lookup library's user model.
package c.f.a.a.a.c0;

public class a0 {
    public String U;
    public String b0;
}
