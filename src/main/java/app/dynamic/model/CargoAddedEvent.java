/*
 * Holds an offer id as a decimal string, plus a label and a bitmap; each constructor turns the
 * numeric id into text with String.valueOf.
 */
package app.dynamic.model;

import android.graphics.Bitmap;

import java.util.List;

public class CargoAddedEvent {
    public Bitmap bitmap;
    public String label;
    public String offerId;

    /**
     * The string becomes label.
     */
    public CargoAddedEvent(long offerID, String src) {
        offerId = String.valueOf(offerID);
        label = src;
    }

    /**
     * Sets only offerId, so label and bitmap stay null.
     */
    public CargoAddedEvent(long offerID, List<String> src) {
        offerId = String.valueOf(offerID);
    }
}
