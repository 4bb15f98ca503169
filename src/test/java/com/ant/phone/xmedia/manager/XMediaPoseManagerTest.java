package com.ant.phone.xmedia.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ant.phone.xmedia.algorithm.FaceDetectAlgorithm;
import com.ant.phone.xmedia.params.XMediaResponse;
import com.ant.phone.xmedia.preprocess.ImageProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The xMedia detectors: a mode is set up only with its models and a loaded xNN engine (absent
 * here, so setting up fails with "init xnn error" and leaves no mode), and a UI region of interest
 * maps onto the camera frame by the display rotation.
 */
@RunWith(RobolectricTestRunner.class)
public class XMediaPoseManagerTest {

    @Test
    public void aDetectorNeedsItsModelsAndTheEngine() {
        XMediaPoseManager manager = new XMediaPoseManager(RuntimeEnvironment.getApplication());

        assertFalse(manager.init(XMediaPoseManager.MODE_FACE, "license", "key", new String[0]));
        assertFalse(manager.init(XMediaPoseManager.MODE_FACE, "license", "key", new String[]{"/models/face.xnn"}));
        assertFalse(manager.init(XMediaPoseManager.MODE_NONE, "license", "key", new String[]{"/models/face.xnn"}));

        FaceDetectAlgorithm face = new FaceDetectAlgorithm();
        XMediaResponse noModel = face.init("biz", "smile", "");
        assertEquals(1001, noModel.mErrInfo.mCode);
        XMediaResponse noEngine = face.init("biz", "smile", "/models/face.xnn");
        assertEquals(1003, noEngine.mErrInfo.mCode);
        assertFalse(face.smileDetect(new int[4], 2, 2, 0, null, 0.5f));
        face.release();
    }

    @Test
    public void theRegionOfInterestFollowsTheRotation() {
        float[] ui = {0.1f, 0.2f, 0.5f, 0.25f};
        assertArrayEquals(new int[]{64, 96, 320, 120}, ImageProcessor.getNativeRoi(ui, 640, 480, 0));
        assertArrayEquals(new int[]{256, 264, 320, 120}, ImageProcessor.getNativeRoi(ui, 640, 480, 180));
        assertArrayEquals(new int[]{128, 192, 160, 240}, ImageProcessor.getNativeRoi(ui, 640, 480, 90));
        assertEquals(270, ImageProcessor.getNativeRotation(90));
        assertEquals(0, ImageProcessor.getNativeRotation(0));
        assertArrayEquals(new int[]{0, 0, 640, 480}, ImageProcessor.getNativeRoi(null, 640, 480, 45));
    }
}
