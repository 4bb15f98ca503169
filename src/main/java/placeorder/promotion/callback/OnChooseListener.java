/*
 * Callback receiving the index of the option the user chose.
 */
package placeorder.promotion.callback;

public interface OnChooseListener {
    public void onChosen(int which);
}
