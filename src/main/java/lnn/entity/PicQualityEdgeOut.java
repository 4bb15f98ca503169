package lnn.entity;

/**
 * The picture-quality result: the class index the model voted for and the frame it came from.
 */
public class PicQualityEdgeOut {

    public int index;

    public Image image;

    /**
     * The frame of the winning result, as it was handed in.
     */
    public static class Image {
        public byte[] datas;
        public int width;
        public int height;
        public boolean yuv;
        public int previewFormat;
        public int rotation;
    }
}
