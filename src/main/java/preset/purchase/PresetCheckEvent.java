/*
 * An event posted when a user toggles the check box of one preset row.
 */
package preset.purchase;

import com.alibaba.wireless.lst.page.preset.pojo.PurchasePreset;

public class PresetCheckEvent {

    public boolean checked;

    public PurchasePreset preset;

    public PresetCheckEvent() {

    }
}
