// Stand-in for WebRTC's FileVideoCapturer (org.webrtc, shipped inside the ARTC SDK): frames from a
// raw video file instead of the camera. The file is opened (a missing one fails with IOException);
// with no media engine here no frame is decoded or delivered.
package org.webrtc;

import android.content.Context;

import com.taobao.artc.video.DummySurfaceRender;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileVideoCapturer implements VideoCapturer {
    private RandomAccessFile file;

    public FileVideoCapturer(String path) throws IOException {
        file = new RandomAccessFile(path, "r");
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, org.webrtc.CapturerObserver observer) {
    }

    @Override
    public void startCapture(int width, int height, int fps, int outputFormat) {
    }

    @Override
    public void stopCapture() {
    }

    @Override
    public void dispose() {
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException ignored) {
        }
        file = null;
    }

    @Override
    public void setVideoContentMirror(boolean mirror) {
    }

    @Override
    public void setFaceParam(float shavedFace, float thinFace, float longFace, float lowerJaw, float bigEye, float mouthWidth) {
    }

    @Override
    public void setBeautyParam(float buffing, float whitening) {
    }

    @Override
    public void enableBeautyProcess(boolean enable) {
    }

    @Override
    public void enableShapeProcess(boolean enable) {
    }

    @Override
    public void setDummyRender(DummySurfaceRender render) {
    }
}
