package androidx.databinding;

/**
 * Stand-in for androidx.databinding.ObservableByte (databinding-runtime, an AAR not served here): holds a
 * byte and notifies its callbacks when set to another value.
 */
public class ObservableByte extends BaseObservable {
    private byte mValue;

    public ObservableByte() {
    }

    public ObservableByte(byte value) {
        mValue = value;
    }

    public byte get() {
        return mValue;
    }

    public void set(byte value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
