// Stand-in for the download library's progress item.
package n.a.b;

import java.util.Locale;

public class b_2 {
    private final double percent;

    public b_2(double percent) {
        this.percent = percent;
    }

    public double e() {
        return percent;
    }

    public String f() {
        return String.format(Locale.US, "%.1f%%", percent);
    }
}
