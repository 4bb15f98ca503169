package lnn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ant.phone.xmedia.algorithm.Detect;
import com.taobao.orange.OrangeConfig;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import lnn.center.LNNCenterDefaultImpl;
import lnn.compoment.LNNBusinessLicenseComponent;
import lnn.compoment.LNNCargoComponent;
import lnn.data.LNNDataStream;
import lnn.entity.PicQualityEdgeOut;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The on-device model centre: scenes and their components, the remote degrade switch, and the
 * rules that turn detections into results.
 */
@RunWith(RobolectricTestRunner.class)
public class LNNCenterTest {

    private LNNCenterDefaultImpl center;

    @Before
    public void setUp() {
        LNNCenterDefaultImpl.INSTANCE = null;
        center = LNNCenterDefaultImpl.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        OrangeConfig.getInstance().putConfig("lst_nn_setting", "scene_config", null);
        center.destroy();
        LNNCenterDefaultImpl.INSTANCE = null;
    }

    private LNNDataStream processOffMainThread(final String scene) throws Exception {
        final AtomicReference<Object> out = new AtomicReference<>();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    out.set(center.syncProcess(new LNNDataStream(), scene));
                } catch (Throwable t) {
                    out.set(t);
                }
            }
        });
        worker.start();
        worker.join(10000);
        if (out.get() instanceof Throwable) {
            throw new AssertionError(out.get());
        }
        return (LNNDataStream) out.get();
    }

    @Test
    public void aDegradedSceneAnswersItsPassingResultWithoutRunningTheModel() throws Exception {
        OrangeConfig.getInstance().putConfig("lst_nn_setting", "scene_config",
                "{\"BusinessLicense\":\"{\\\"degrade\\\":true}\",\"Meldenix_Pic_Quality\":\"{\\\"degrade\\\":true}\","
                        + "\"CARGO_SCENE\":\"{\\\"degrade\\\":true}\"}");
        center.loadScene("BusinessLicense");
        center.loadScene("Meldenix_Pic_Quality");
        center.loadScene("CARGO_SCENE");

        assertEquals(LNNBusinessLicenseComponent.Result.LICENSE, processOffMainThread("BusinessLicense").in);
        assertEquals(0, ((PicQualityEdgeOut) processOffMainThread("Meldenix_Pic_Quality").in).index);
        assertNull(processOffMainThread("CARGO_SCENE").in);
    }

    @Test(expected = RuntimeException.class)
    public void processingOnTheMainThreadIsRefused() {
        center.loadScene("CARGO_SCENE");
        center.syncProcess(new LNNDataStream(), "CARGO_SCENE");
    }

    private static Detect.Result result(String label, float conf) {
        Detect.Result r = new Detect.Result();
        r.label = label;
        r.conf = conf;
        return r;
    }

    @Test
    public void aLicenceNeedsTheEmblemAndTheStampOverTheirThresholds() {
        LNNBusinessLicenseComponent component =
                new LNNBusinessLicenseComponent("BusinessLicense", RuntimeEnvironment.getApplication());
        assertEquals(LNNBusinessLicenseComponent.Result.LICENSE, component.transformResult(Arrays.asList(
                result("license", 0.9f), result("others", 0.2f), result("Guohui", 0.6f), result("Gongzhang", 0.5f))));
        assertEquals(LNNBusinessLicenseComponent.Result.NOT_COMPLETE, component.transformResult(Arrays.asList(
                result("license", 0.9f), result("others", 0.2f), result("Guohui", 0.6f), result("Gongzhang", 0.4f))));
        assertEquals(LNNBusinessLicenseComponent.Result.OTHERS, component.transformResult(Arrays.asList(
                result("license", 0.5f), result("others", 0.5f))));
        assertEquals(LNNBusinessLicenseComponent.Result.OTHERS, component.transformResult(null));
    }

    @Test
    public void theCargoModelAnswersItsBestDetection() {
        LNNCargoComponent component = new LNNCargoComponent("Cargo", RuntimeEnvironment.getApplication());
        Detect.Result sheet = result("1", 0.8f);
        assertSame(sheet, component.transformResult(Arrays.asList(result("0", 0.3f), sheet)));
        assertNull(component.transformResult(null));
    }
}
