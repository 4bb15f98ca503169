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

        // Orders by code first, then by name.
        if (code != o.code) {
            return Integer.compare(code, o.code);
        }

        // A missing name sorts before a present one; two missing names count as equal.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(o.name)) {
            return Boolean.compare(!TextUtils.isEmpty(name), !TextUtils.isEmpty(o.name));
        }

        return name.compareTo(o.name);
    }

    @NonNull
    @Override
    public String toString() {
        return name + " | " + code;
    }
}
