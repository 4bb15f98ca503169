package com.taobao.message.kit.jsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVCoreSettings;

import app.util3.AppContext;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.JSEngine;
import com.taobao.message.kit.jsi.bean.JSICallback;
import com.taobao.message.kit.jsi.manage.JSIManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The JSI engine starts only once the UC core is ready: until then the start waits for the core's
 * event; when it comes and the engine library cannot be loaded, the start fails with "002", and a
 * context asked for without an engine fails the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class JSIManagerTest {

    private static <T> JSICallback<T> recorder(final List<String> answers) {
        return new JSICallback<T>() {
            @Override
            public void onSuccess(T result) {
                answers.add("success");
            }

            @Override
            public void onFail(String errCode, String errMsg) {
                answers.add(errCode + " " + errMsg);
            }
        };
    }

    @After
    public void tearDown() {
        WVCoreSettings.getInstance().setCoreEventCallback(null);
    }

    @Test
    public void engineWaitsForUcCoreThenFailsWithoutLibrary() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        List<String> answers = new ArrayList<>();
        JSIManager.INSTANCE.initialize(context, JSIManagerTest.<JSEngine>recorder(answers));
        shadowOf(JSIManager.INSTANCE.getHandler().getLooper()).idle();
        assertTrue("no UC core yet: nothing answered", answers.isEmpty());
        assertNotNull(WVCoreSettings.getInstance().coreEventCallback);

        WVCoreSettings.getInstance().coreEventCallback.onUCCorePrepared();
        shadowOf(JSIManager.INSTANCE.getHandler().getLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals("002 EXCEPTION_HAPPENED", answers.get(0));
        assertNull(JSIManager.INSTANCE.getMJSEngine());

        List<String> contextAnswers = new ArrayList<>();
        JSIManager.INSTANCE.createNewContext(context, "MSG_CARD", "https://example.com/card.js?a=1",
                JSIManagerTest.<JSContext>recorder(contextAnswers), new java.util.HashMap<String, String>());
        shadowOf(JSIManager.INSTANCE.getHandler().getLooper()).idle();
        assertEquals("002 EXCEPTION_HAPPENED", contextAnswers.get(0));
    }
}
