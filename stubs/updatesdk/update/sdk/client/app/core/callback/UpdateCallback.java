// Stand-in for the app update SDK client (update.sdk.client.app.core.callback): the result or the
// error of one update request.
package update.sdk.client.app.core.callback;

public interface UpdateCallback<T> {

    void onUpdateCompleted(T result);

    void onError(ErrorInfo errorInfo);

    class ErrorInfo {
        public final String code;
        public final String message;

        public ErrorInfo(String code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            return "code: " + code + ", msg: " + message;
        }
    }
}
