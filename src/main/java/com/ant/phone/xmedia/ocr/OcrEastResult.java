package com.ant.phone.xmedia.ocr;

/**
 * One text box the OCR engine found: its text, confidence and four corners (x, y pairs, in
 * pixels of the crop).
 */
public class OcrEastResult {
    public String recognizeResult;
    public float recognizeConf;
    public float[] boxCoord;
}
