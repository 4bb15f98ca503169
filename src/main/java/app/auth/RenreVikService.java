/*
 * Network service contract for checking, binding and unbinding an account, each reporting its
 * result through a NetCallback.
 */
package app.auth;

import app.observable.NetCallback;
import app.service3.Service2;

public interface RenreVikService extends Service2 {
    /**
     * 查询是否绑定支付宝账户
     */
    void findMember(NetCallback callback);

    /**
     * 绑定支付宝账户
     */
    void bindAccount(String alipayNo, NetCallback callback);

    /**
     * 解除绑定支付宝账户
     */
    void unbindAccount(NetCallback callback);
}
