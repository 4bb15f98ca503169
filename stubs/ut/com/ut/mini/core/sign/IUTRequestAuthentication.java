// Stand-in for the UT tracking SDK (com.ut.mini.core.sign): signs upload requests.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();
}
