package xnn;

/**
 * Stand-in for the xNN engine's result (xnn.XNNResult): what a model run gives back (labels, their
 * confidences, positions, tensor shape and output).
 */
public class XNNResult {
    public int retCode;
    public String objectName;
    public int labelNums;
    public float[] confArray;
    public float[] posArray;
    public int[] shape;
    public float[] predictOutput;
}
