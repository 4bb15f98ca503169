package app.dynamic.model;

import android.graphics.Bitmap;

import java.util.List;

public class CargoAddedEvent {
    public Bitmap bitmap;
    public String label;

    /**
     * offerID is not stored; only the string becomes label.
     */
    public CargoAddedEvent(long offerID, String src) {
        label = src;
    }

    public CargoAddedEvent(long offerID, List<String> src) {
    }
}
