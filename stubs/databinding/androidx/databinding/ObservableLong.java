package androidx.databinding;

/**
 * Stand-in for androidx.databinding.ObservableLong (databinding-runtime, an AAR not served here): holds a
 * long and notifies its callbacks when set to another value.
 */
public class ObservableLong extends BaseObservable {
    private long mValue;

    public ObservableLong() {
    }

    public ObservableLong(long value) {
        mValue = value;
    }

    public long get() {
        return mValue;
    }

    public void set(long value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
