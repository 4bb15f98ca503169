package androidx.databinding;

/**
 * Stand-in for androidx.databinding.ObservableFloat (databinding-runtime, an AAR not served here): holds a
 * float and notifies its callbacks when set to another value.
 */
public class ObservableFloat extends BaseObservable {
    private float mValue;

    public ObservableFloat() {
    }

    public ObservableFloat(float value) {
        mValue = value;
    }

    public float get() {
        return mValue;
    }

    public void set(float value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
