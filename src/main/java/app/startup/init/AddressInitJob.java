/*
 * Startup task that picks one of two actions by login state: logged-out users still on the default
 * address code get an address sync, and logged-in users get a level query.
 */
package app.startup.init;

import android.content.Context;

import com.alibaba.wireless.user.UserInfo;

import app.account.UserManager;
import app.home.startup.AddressSync;
import app.home.startup.LevelQueryTask;
import initengine.task.StartupTask;
import app.service3.ServiceManager;

public class AddressInitJob implements StartupTask {

    @Override
    public void init(Context context) {
        AddressSync addressSync = new AddressSync();
        UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
        if (!userManager.isLogin()) {
            // Any path other than the default skips the sync entirely.
            String path = userManager.getUserInfo().getAddressCodePath();
            if (UserInfo.DEFAULT_ADDRESS_CODE.equals(path)) {
                addressSync.syncAddress();
            }
        } else {
            LevelQueryTask.getInstance().queryLevel();
        }
    }
}
