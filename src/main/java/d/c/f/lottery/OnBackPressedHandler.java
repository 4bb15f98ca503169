/*
 * Declares one back-press callback that answers with a boolean.
 */
package d.c.f.lottery;

public interface OnBackPressedHandler {

    boolean onBackPressed();

}
