package lnn.entity;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

/**
 * The picture-quality input: the list of frames (ImageRecognitionEventEntity) to check together.
 */
public class PicQualityEdgeInput<T> {

    public List<T> events;

    public PicQualityEdgeInput(List<T> events) {
        this.events = events;
    }

    /**
     * One frame: raw bytes (a YUV preview frame, or a taken photo when onlyTakePhoto is set) or a
     * bitmap set after construction, with its size, format and rotation.
     */
    public static class ImageRecognitionEventEntity {
        public boolean onlyTakePhoto;
        public Context context;
        public byte[] datas;
        public int height;
        public int width;
        public int previewFormat;
        public int rotation;
        /** Raw bytes of a preview frame are YUV; a taken photo or a bitmap is RGB. */
        public boolean yuv;
        public Bitmap bitmap;

        public ImageRecognitionEventEntity(boolean onlyTakePhoto, Context context, byte[] datas, int height,
                                           int width, int previewFormat, int rotation) {
            this.onlyTakePhoto = onlyTakePhoto;
            this.context = context;
            this.datas = datas;
            this.height = height;
            this.width = width;
            this.previewFormat = previewFormat;
            this.rotation = rotation;
            this.yuv = !onlyTakePhoto && datas != null;
        }
    }
}
