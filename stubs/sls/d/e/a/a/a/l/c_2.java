package d.e.a.a.a.l;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the SLS Android SDK's HTTP helper, under its obfuscated name (d.e.a.a.a.l.c):
 * a(url) fetches the URL with a GET and answers the body as text.
 */
public class c_2 {

    public static final c_2 instance = new c_2();

    public static c_2 a() {
        return instance;
    }

    public String a(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
