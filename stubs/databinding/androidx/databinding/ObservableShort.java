package androidx.databinding;

/**
 * Stand-in for androidx.databinding.ObservableShort (databinding-runtime, an AAR not served here): holds a
 * short and notifies its callbacks when set to another value.
 */
public class ObservableShort extends BaseObservable {
    private short mValue;

    public ObservableShort() {
    }

    public ObservableShort(short value) {
        mValue = value;
    }

    public short get() {
        return mValue;
    }

    public void set(short value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
