package user.sdk.init;

import static org.junit.Assert.assertEquals;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.config.Environment;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.platform.core.EnvEnum;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The member sign-in SDK starts against the app's server environment (daily is the SDK's TEST,
 * prepare its PRE) and, once started, sets up Alipay sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberSdkInitJobTest {

    private final EnvEnum before = AliAppConfig.get().getEnvEnum();

    @After
    public void restore() {
        AliAppConfig.get().setEnvEnum(before);
    }

    private Environment initUnder(EnvEnum env) {
        AliAppConfig.get().setEnvEnum(env);
        MemberSdkInitJob.init(RuntimeEnvironment.getApplication());
        return AliMemberSDK.environment;
    }

    @Test
    public void appEnvironmentMapsToTheSdkOne() {
        assertEquals(Environment.TEST, initUnder(EnvEnum.DAILY));
        assertEquals(Environment.PRE, initUnder(EnvEnum.PREPARE));
        assertEquals(Environment.ONLINE, initUnder(EnvEnum.ONLINE));
        assertEquals("RSA2", SNSAuth.configs.get(SNSPlatform.PLATFORM_ALIPAY).sign_type);
    }
}
