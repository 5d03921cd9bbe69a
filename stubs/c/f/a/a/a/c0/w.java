// Stand-in for the tweet lookup library's tweet model.
package c.f.a.a.a.c0;

public class w {
    public long C;
    public String U;
    public a0 X;
    public j y;
    public j y_2;
}
