package app.core.base.widget.picker;

/**
 * A number picker's change: the number before, the button step or typed number, and the new
 * quantity.
 */
public class NumChangeEvent {

    public int inputNum;
    public int currentNum;
    public int newQuantity;

    public NumChangeEvent(int inputNum, int currentNum, int newQuantity) {
        this.inputNum = inputNum;
        this.currentNum = currentNum;
        this.newQuantity = newQuantity;
    }
}
