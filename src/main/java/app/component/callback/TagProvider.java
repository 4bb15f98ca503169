/*
 * Declares a single method that returns a string tag; CargoActionItem, for example, always returns
 * "-1".
 */
package app.component.callback;

/**
 * 提供一个标签
 */
public interface TagProvider {
    String getTag();
}
