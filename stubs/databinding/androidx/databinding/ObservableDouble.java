package androidx.databinding;

/**
 * Stand-in for androidx.databinding.ObservableDouble (databinding-runtime, an AAR not served here): holds a
 * double and notifies its callbacks when set to another value.
 */
public class ObservableDouble extends BaseObservable {
    private double mValue;

    public ObservableDouble() {
    }

    public ObservableDouble(double value) {
        mValue = value;
    }

    public double get() {
        return mValue;
    }

    public void set(double value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
