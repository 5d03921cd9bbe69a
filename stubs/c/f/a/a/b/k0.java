// Stand-in for the tweet lookup library's API client (not served by any registry).
package c.f.a.a.b;

import android.os.Handler;
import android.os.Looper;

import c.f.a.a.a.c0.a0;
import c.f.a.a.a.c0.f0;
import c.f.a.a.a.c0.j;
import c.f.a.a.a.c0.n_2;
import c.f.a.a.a.c0.w;
import c.f.a.a.a.d_2;
import c.f.a.a.a.m_2;
import c.f.a.a.a.x;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

public class k0 {

    public static void g(Long id, d_2<w> cb) {
        if (id == null) throw new x("no tweet id");
        Schedulers.io().scheduleDirect(() -> {
            Runnable answer;
            try {
                m_2<w> result = new m_2<>(tweet(new JSONObject(fetch(id))));
                answer = () -> cb.d(result);
            } catch (Exception e) {
                x error = new x(e.toString());
                answer = () -> cb.c(error);
            }
            new Handler(Looper.getMainLooper()).post(answer);
        });
    }

    private static String fetch(long id) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("tweet.api.url", "https://api.twitter.com/1.1/")
                + "statuses/show.json?id=" + id + "&tweet_mode=extended").openConnection();
        try {
            if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
            return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } finally {
            c.disconnect();
        }
    }

    private static w tweet(JSONObject o) throws JSONException {
        w t = new w();
        t.C = o.getLong("id");
        t.U = o.has("full_text") ? o.getString("full_text") : o.optString("text");
        JSONObject u = o.optJSONObject("user");
        if (u != null) {
            t.X = new a0();
            t.X.U = u.optString("profile_image_url_https");
            t.X.b0 = u.optString("name");
        }
        t.y = entities(o.optJSONObject("extended_entities"));
        t.y_2 = entities(o.optJSONObject("entities"));
        return t;
    }

    private static j entities(JSONObject o) throws JSONException {
        if (o == null) return null;
        j e = new j();
        JSONArray media = o.optJSONArray("media");
        for (int i = 0; media != null && i < media.length(); i++) {
            JSONObject m = media.getJSONObject(i);
            n_2 n = new n_2();
            n.G = m.optString("type");
            n.C = m.optString("media_url_https");
            JSONObject info = m.optJSONObject("video_info");
            if (info != null) {
                n.H = new f0();
                n.H.v = new ArrayList<>();
                JSONArray vs = info.optJSONArray("variants");
                for (int k = 0; vs != null && k < vs.length(); k++) {
                    f0.a_2 v = new f0.a_2();
                    v.u = vs.getJSONObject(k).optString("content_type");
                    v.v = vs.getJSONObject(k).optString("url", null);
                    n.H.v.add(v);
                }
            }
            if (e.d == null) e.d = new ArrayList<>();
            e.d.add(n);
        }
        return e;
    }
}
