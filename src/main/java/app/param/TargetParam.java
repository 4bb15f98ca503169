/*
 * Wraps one string value, set by the constructor and publicly mutable.
 */
package app.param;

public class TargetParam {

    public String value;

    public TargetParam(String value) {
        this.value = value;
    }
}
