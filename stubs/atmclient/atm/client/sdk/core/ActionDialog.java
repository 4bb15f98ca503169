// Stand-in for the Tmall ATM terminal client SDK (atm.client.sdk.core.ActionDialog): decrypts the
// host's encrypted messages. The host's keys are not here, so decrypting fails and the message is
// dropped by its caller.
package atm.client.sdk.core;

import java.security.GeneralSecurityException;

public class ActionDialog {
    private static final ActionDialog INSTANCE = new ActionDialog();

    public static ActionDialog getInstance() {
        return INSTANCE;
    }

    public String decrypt(int mode, String content) throws GeneralSecurityException {
        throw new GeneralSecurityException("no ATM host key for mode " + mode);
    }
}
