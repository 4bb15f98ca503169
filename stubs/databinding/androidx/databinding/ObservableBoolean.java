package androidx.databinding;

/**
 * Stand-in for androidx.databinding.ObservableBoolean (databinding-runtime, an AAR not served here): holds a
 * boolean and notifies its callbacks when set to another value.
 */
public class ObservableBoolean extends BaseObservable {
    private boolean mValue;

    public ObservableBoolean() {
    }

    public ObservableBoolean(boolean value) {
        mValue = value;
    }

    public boolean get() {
        return mValue;
    }

    public void set(boolean value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
