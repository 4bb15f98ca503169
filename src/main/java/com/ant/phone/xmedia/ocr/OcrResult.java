package com.ant.phone.xmedia.ocr;

/**
 * What the OCR engine read in one frame: its return code and text, and the images it cut (the
 * thumbnail, the region of interest and its crop, as ARGB pixels with their sizes).
 */
public class OcrResult {
    public int retCode;
    public String recognizeResult;
    public int thumbnailWidth;
    public int thumbnailHeight;
    public int[] argb;
    public int roiWidth;
    public int roiHeight;
    public int[] roiargb;
    public int cropRoiWidth;
    public int cropRoiHeight;
    public int[] cropRoiArgb;
}
