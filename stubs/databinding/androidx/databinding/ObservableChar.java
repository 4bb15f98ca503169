package androidx.databinding;

/**
 * Stand-in for androidx.databinding.ObservableChar (databinding-runtime, an AAR not served here): holds a
 * char and notifies its callbacks when set to another value.
 */
public class ObservableChar extends BaseObservable {
    private char mValue;

    public ObservableChar() {
    }

    public ObservableChar(char value) {
        mValue = value;
    }

    public char get() {
        return mValue;
    }

    public void set(char value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
