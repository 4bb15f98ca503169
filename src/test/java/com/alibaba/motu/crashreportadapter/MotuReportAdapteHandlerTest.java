package com.alibaba.motu.crashreportadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.alibaba.motu.crashreportadapter.module.AdapterBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Business exceptions handed to the crash-report adapter go to the error reporter when the
 * sending config lets their business type through.
 */
@RunWith(RobolectricTestRunner.class)
public class MotuReportAdapteHandlerTest {
    public Context context;
    public AdapterConfig config = AdapterConfig.getInstance();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        BizErrorReporter.getInstance().clear();
        // Draws 1..10000, so a limit of 10000 always lets a type through.
        config.min = 1;
        config.context = null;
        config.lastReadTimestamp = null;
        config.readContentCache = null;
        config.setConfigListener(() -> "ORDER^10000&TRACE^0");
    }

    @After
    public void tearDown() {
        config.min = 0;
        config.adapterController = null;
        config.lastReadTimestamp = null;
        config.readContentCache = null;
        BizErrorReporter.getInstance().clear();
    }

    public static AdapterExceptionModule module(String type) {
        AdapterExceptionModule module = new AdapterExceptionModule();
        module.customizeBusinessType = type;
        module.aggregationType = com.alibaba.motu.crashreportadapter.module.AggregationType.CONTENT;
        module.exceptionCode = "E1";
        module.exceptionId = "id-1";
        module.exceptionDetail = "order submit failed";
        module.exceptionArg1 = "arg";
        return module;
    }

    @Test
    public void anAllowedBusinessExceptionIsReported() {
        Throwable failure = new IllegalStateException("boom");
        AdapterExceptionModule module = module("ORDER");
        module.throwable = failure;
        new MotuReportAdapteHandler().adapter(context, module);

        assertEquals(1, BizErrorReporter.getInstance().sent().size());
        BizErrorModule sent = BizErrorReporter.getInstance().sent().get(0);
        assertEquals("ORDER", sent.businessType);
        assertEquals(AggregationType.CONTENT, sent.aggregationType);
        assertEquals("E1", sent.exceptionCode);
        assertEquals("id-1", sent.exceptionId);
        assertEquals("order submit failed", sent.exceptionDetail);
        assertEquals("arg", sent.exceptionArg1);
        assertSame(failure, sent.throwable);
    }

    @Test
    public void blockedUntypedOrOtherModulesAreNotReported() {
        MotuReportAdapteHandler handler = new MotuReportAdapteHandler();
        handler.adapter(context, module("TRACE"));
        handler.adapter(context, module(null));
        handler.adapter(context, new AdapterBase());
        handler.adapter(context, null);
        assertTrue(BizErrorReporter.getInstance().sent().isEmpty());
    }
}
