package androidx.databinding;

/**
 * Stand-in for androidx.databinding.ObservableInt (databinding-runtime, an AAR not served here): holds a
 * int and notifies its callbacks when set to another value.
 */
public class ObservableInt extends BaseObservable {
    private int mValue;

    public ObservableInt() {
    }

    public ObservableInt(int value) {
        mValue = value;
    }

    public int get() {
        return mValue;
    }

    public void set(int value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
