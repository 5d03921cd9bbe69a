// Stand-in for the tweet lookup library's media model.
package c.f.a.a.a.c0;

public class n_2 {
    public String G;
    public String C;
    public f0 H;
}
