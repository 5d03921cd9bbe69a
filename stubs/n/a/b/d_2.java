// Stand-in for the download library (not served by any registry).
package n.a.b;

import android.os.Environment;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class d_2 {

    public static Flowable<b_2> y(String url, Object o1, int i1, long l1, Object o2, Object o3, Object o4,
                                  Object o5, Object o6, int i2, Object o7) {
        return Flowable.<b_2>create(em -> {
            File file = E(url, null, 1, null), part = new File(file.getPath() + ".part");
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                try {
                    if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode() + " " + url);
                    file.getParentFile().mkdirs();
                    long size = c.getContentLength(), done = 0;
                    int last = -1;
                    byte[] buf = new byte[8192];
                    try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        for (int n; (n = in.read(buf)) > 0; ) {
                            if (em.isCancelled()) throw new IOException("cancelled");
                            out.write(buf, 0, n);
                            done += n;
                            double p = size > 0 ? 100.0 * done / size : 0;
                            if ((int) p > last && p < 100) {
                                last = (int) p;
                                em.onNext(new b_2(p));
                            }
                        }
                    }
                } finally {
                    c.disconnect();
                }
                if (!part.renameTo(file)) throw new IOException("cannot save " + file);
                em.onNext(new b_2(100));
                em.onComplete();
            } catch (Exception e) {
                part.delete();
                em.tryOnError(e);
            }
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io());
    }

    public static File E(String url, Object o1, int i1, Object o2) {
        String path = url.split("[?#]")[0];
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Twitter");
        return new File(dir, path.substring(path.lastIndexOf('/') + 1));
    }
}
