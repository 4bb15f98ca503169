package com.taobao.stable.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.record.BranchElement;
import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The stable probe's combined flows: a flow starts with Start, its stages only move forward, and
 * a record of another root is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CombinedRecordOrderTest {

    private static BranchElement stage(String root, ElementCombinedType type) {
        return new BranchElement("e1", root, "branch", type);
    }

    private static void assertRefused(CombinedElement flow, BranchElement element) {
        try {
            flow.recordElement(element);
            fail("recorded " + element.eCombinedType);
        } catch (Exception expected) {
            assertTrue(expected.getMessage().startsWith("StableProbeException"));
        }
    }

    @Test
    public void flowMustStartWithStart() {
        assertRefused(new CombinedElement("e1", "root"), stage("root", ElementCombinedType.Procedure));
    }

    @Test
    public void stagesMoveForwardOnly() throws Exception {
        CombinedElement flow = new CombinedElement("e1", "root");
        flow.recordElement(stage("root", ElementCombinedType.Start));
        flow.recordElement(stage("root", ElementCombinedType.Procedure));
        assertEquals(ElementCombinedType.Procedure, flow.combinedType);
        assertRefused(flow, stage("root", ElementCombinedType.Start));
    }

    @Test
    public void recordOfAnotherRootIsRefused() {
        assertRefused(new CombinedElement("e1", "root"), stage("other", ElementCombinedType.Start));
    }
}
