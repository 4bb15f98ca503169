/*
 * Declares one method that reports an int total of valid children.
 */
package app.meldenix.callback;

public interface ChildCounter {
    public int getTotalValidChild();
}
