/*
 * Declares a Service2 service initialised with a Context through init2 and queried with isReady.
 */
package d.c.f.config;

import android.content.Context;

import app.service3.Service2;

public interface Initializable extends Service2 {

    void init2(Context context);

    boolean isReady();

}
