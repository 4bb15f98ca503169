package app.common.framework.alipay.member;

import android.app.Activity;

import app.auth.impl.RenreVikHelper;
import app.observable.NetCallback;

/**
 * The member's Alipay binding as the bind screen asks for it: the member query, a bind with an
 * auth code and an unbind, each through the shared RenreVikService.
 */
public class MemberQueryService extends RenreVikHelper {

    public MemberQueryService(Activity activity) {
        super(activity);
    }

    public void queryMember(NetCallback callback) {
        findMember(callback);
    }

    public void bindAlipay(String authCode, NetCallback callback) {
        bindAccount(authCode, callback);
    }

    public void unbindAlipay(NetCallback callback) {
        unbindAccount(callback);
    }
}
