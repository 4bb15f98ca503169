// Stand-in for FlutterBoost's entry as the shrunk SDK names it (d.k.a.f0, FlutterBoost.instance()
// and open(options)): there is no Flutter engine here, so an opened route is only kept
// (opened()) and logged; no Flutter page shows.
package d.k.a;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class f0 {
    private static final f0 INSTANCE = new f0();
    private final List<j0> opened = new CopyOnWriteArrayList<>();

    public static f0 a() {
        return INSTANCE;
    }

    public void a(j0 options) {
        opened.add(options);
        Log.i("FlutterBoost", "open " + options.pageName + " (no Flutter engine)");
    }

    public List<j0> opened() {
        return opened;
    }
}
