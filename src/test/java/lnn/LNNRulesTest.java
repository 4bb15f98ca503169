package lnn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lnn.compoment.LNNPicQualityDataAdapterComponent;
import lnn.data.LNNDataStream;
import lnn.entity.PicQualityEdgeInput;
import lnn.helper.PicQualityDataCacheConvertUtil;
import lnn.scene.MeldeNixPicQuliatyScene;
import lnn.setting.LNNSceneConfig;
import lnn.setting.LNNSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the picture-quality scene rests on: the input check of its data component, the order
 * of its graph, the frame entity's fields and the per-scene remote config.
 */
@RunWith(RobolectricTestRunner.class)
public class LNNRulesTest {

    private static LNNDataStream stream(Object in) {
        LNNDataStream s = new LNNDataStream();
        s.in = in;
        return s;
    }

    private static void assertRejected(Object in) {
        try {
            new LNNPicQualityDataAdapterComponent("data").process(stream(in));
            fail("accepted " + in);
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void dataComponentRejectsAnythingButANonEmptyListOfFrames() {
        assertRejected("not a list");
        assertRejected(new ArrayList<>());
        assertRejected(Arrays.asList("not a frame"));

        List<Object> frames = new ArrayList<>();
        frames.add(PicQualityDataCacheConvertUtil.convertToPhotoTaskEventEntity(true, null, 17, new byte[4], 2, 3, 90));
        LNNDataStream out = new LNNPicQualityDataAdapterComponent("data").process(stream(frames));
        assertSame(frames, ((PicQualityEdgeInput<?>) out.out).events);
    }

    @Test
    public void frameEntityKeepsHeightBeforeWidthAndOnlyPreviewBytesAreYuv() {
        PicQualityEdgeInput.ImageRecognitionEventEntity preview =
                PicQualityDataCacheConvertUtil.convertToPhotoTaskEventEntity(false, null, 17, new byte[4], 640, 480, 90);
        assertEquals(480, preview.height);
        assertEquals(640, preview.width);
        assertEquals(90, preview.rotation);
        assertTrue(preview.yuv);
        assertFalse(PicQualityDataCacheConvertUtil.convertToImageRecognitionEventEntity(true, new byte[4], null, 256, 1, 1, 0).yuv);
    }

    @Test
    public void sceneGraphRunsDataBeforeQualityAndIgnoresRepeats() {
        MeldeNixPicQuliatyScene scene = new MeldeNixPicQuliatyScene();
        scene.graph().addComponent("meldenix_pic_quality_data");
        List<String> names = new ArrayList<>();
        for (String name : scene.graph()) {
            names.add(name);
        }
        assertEquals(Arrays.asList("meldenix_pic_quality_data", "meldenix_pic_quality"), names);
        assertFalse(scene.isLoad());
        scene.load();
        assertTrue(scene.isLoad());
    }

    @Test
    public void sceneConfigIsReadPerSceneAndMissingOnesAreNull() {
        OrangeConfig.getInstance().putConfigs(LNNSetting.SCENE_CONFIG_GROUPNAME, Collections.<String, String>emptyMap());
        assertNull(LNNSetting.loadConfigOfScene("Meldenix_Pic_Quality"));

        OrangeConfig.getInstance().putConfig(LNNSetting.SCENE_CONFIG_GROUPNAME, LNNSetting.SCENE_CONFIG_KEY,
                "{\"Meldenix_Pic_Quality\":\"{\\\"degrade\\\":true}\"}");
        LNNSceneConfig config = LNNSetting.loadConfigOfScene("Meldenix_Pic_Quality");
        assertTrue(config.degrade);
        assertNull(LNNSetting.loadConfigOfScene("BusinessLicense"));
    }
}
