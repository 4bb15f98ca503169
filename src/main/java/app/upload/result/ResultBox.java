/*
 * Wraps one upload emission: a file URL on success, or null for a progress update.
 */
package app.upload.result;

public class ResultBox<T> {

    public final T value;

    // Progress updates carry no value.
    public ResultBox(int progress) {
        this.value = null;
    }

    public ResultBox(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

}
