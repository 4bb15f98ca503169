// Stand-in for FlutterBoost's route options as the shrunk SDK names them (d.k.a.j0,
// FlutterBoostRouteOptions): the Flutter page name, its arguments and the request code, made with
// its builder (j0.b_2).
package d.k.a;

import java.util.HashMap;
import java.util.Map;

public class j0 {
    public final String pageName;
    public final Map<String, Object> arguments;
    public final int requestCode;

    j0(b_2 builder) {
        pageName = builder.pageName;
        arguments = builder.arguments;
        requestCode = builder.requestCode;
    }

    public static class b_2 {
        String pageName;
        Map<String, Object> arguments = new HashMap<>();
        int requestCode;

        public b_2 a(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public b_2 a(Map<String, Object> arguments) {
            this.arguments = arguments;
            return this;
        }

        public b_2 a(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public j0 a() {
            return new j0(this);
        }
    }
}
