// Stand-in for the tweet lookup library's entities model.
package c.f.a.a.a.c0;

import java.util.List;

public class j {
    public List<n_2> d;
}
