// Stand-in for the slide SDK's default condition compare (shipped obfuscated as d.r.j.b.d_2): compares a
// rule value with the value of the client's argument, exactly or by substring.
package d.r.j.b;

public class d_2 {

    public boolean equals(String rulerValue, String argVal) {
        return rulerValue != null && rulerValue.equals(argVal);
    }

    public boolean equalsNot(String rulerVal, String argVal) {
        return !equals(rulerVal, argVal);
    }

    public boolean fuzzy(String rulerVal, String argVal) {
        return rulerVal != null && argVal != null && argVal.contains(rulerVal);
    }

    public boolean fuzzyNot(String rulerVal, String argVal) {
        return !fuzzy(rulerVal, argVal);
    }
}
