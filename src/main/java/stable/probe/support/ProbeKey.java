package stable.probe.support;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class ProbeKey implements Comparable<ProbeKey> {
    public String name;
    public int code;

    public ProbeKey(int probeCode) {
        code = probeCode;
    }

    public ProbeKey(int probeCode, String probeName) {
        code = probeCode;
        name = probeName;
    }

    @Override
    public int compareTo(@NonNull ProbeKey o) {

        // Never returns a negative value, so this is only an equality test and breaks sort order
        // contracts.
        if (code != o.code) {
            return 1;
        }

        // A missing name on either side never counts as equal, even with matching codes.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(o.name)) {
            return 1;
        }

        if (name.equals(o.name)) {
            return 0;
        }

        return 1;
    }

    @NonNull
    @Override
    public String toString() {
        return name + " | " + code;
    }
}
