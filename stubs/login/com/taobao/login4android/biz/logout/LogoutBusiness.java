// Stand-in for the Taobao sign-in SDK (com.taobao.login4android.biz.logout.LogoutBusiness): the sign-out
// request of the sign-in service; there is no such service here, so signing out is Login.logout's
// clearing of the local session.
package com.taobao.login4android.biz.logout;

public class LogoutBusiness {
}
