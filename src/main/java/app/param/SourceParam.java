/*
 * Wraps one string value, set by the constructor and publicly mutable.
 */
package app.param;

public class SourceParam {

    public String value;

    public SourceParam(String value) {
        this.value = value;
    }
}
