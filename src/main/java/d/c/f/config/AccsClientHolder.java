/*
 * Declares a Service2 service that holds an ACCSClient through a getter and setter.
 */
package d.c.f.config;

import com.taobao.accs.ACCSClient;

import app.service3.Service2;

public interface AccsClientHolder extends Service2 {

    ACCSClient getClient();

    void setClient(ACCSClient accsClient);
}
