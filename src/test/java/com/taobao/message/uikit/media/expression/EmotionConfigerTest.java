package com.taobao.message.uikit.media.expression;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.IConfigCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The second emotion set is used by the share of the "USE_EMOTION_V3" data config out of 10000:
 * all of it always, none or a value that is no number never.
 */
@RunWith(RobolectricTestRunner.class)
public class EmotionConfigerTest {

    private static void share(final String value) {
        ConfigManager.getInstance().setConfigCenter(new ConfigManager.DefaultConfigCenter() {
            @Override
            public String getDataConfig(String key, String defaultValue) {
                return "USE_EMOTION_V3".equals(key) ? value : defaultValue;
            }
        });
    }

    @After
    public void tearDown() {
        ConfigManager.getInstance().setConfigCenter(null);
    }

    @Test
    public void shareOfTheDataConfigDecides() {
        share("10000");
        assertTrue(EmotionConfiger.INSTANCE.useEmotionV2());
        share("0");
        assertFalse(EmotionConfiger.INSTANCE.useEmotionV2());
        share("all");
        assertFalse(EmotionConfiger.INSTANCE.useEmotionV2());
        ConfigManager.getInstance().setConfigCenter(null);
        assertFalse(EmotionConfiger.INSTANCE.useEmotionV2());
    }
}
