// Stand-in for the Orange remote-config SDK (com.taobao.orange): the context and settings given to init.
package com.taobao.orange;

import android.content.Context;

public class GlobalOrange {
    public static Context context;
    public static OConfig config;
    public static String userId;
}
