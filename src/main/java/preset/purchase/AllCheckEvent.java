/*
 * An event that tells whether the select-all control was checked or cleared.
 */
package preset.purchase;

public class AllCheckEvent {

    public boolean checked;

    public AllCheckEvent() {

    }
}
