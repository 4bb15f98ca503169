package app.update.callback;

import androidx.annotation.Nullable;

public interface ResultCallback<T> {

    /**
     * Known issues: The return may be null, but if you are sure the return is not empty when Nullable is applied,
     * You can also use NotNull annotation
     * @param result the result, may be null
     */
    void onResult(@Nullable T result);
}
