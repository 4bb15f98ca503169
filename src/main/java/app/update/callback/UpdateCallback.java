package app.update.callback;

import androidx.annotation.Nullable;

/**
 * The callback interface after task execution, status code handling
 *
 * @param <T> the result type
 */
public interface UpdateCallback<T> extends ResultCallback<T> {

    void handleStatus(@Nullable StatusInfo info);

    class StatusInfo {

        public String code, message;

        public StatusInfo(String code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            return "code: " + code + ", " + "msg= " + message;
        }
    }
}
