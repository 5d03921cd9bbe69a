// Stand-in for the tweet lookup library's video info model.
package c.f.a.a.a.c0;

import java.util.List;

public class f0 {
    public List<a_2> v;

    public static class a_2 {
        public String u;
        public String v;
    }
}
