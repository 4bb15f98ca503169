package app.dx.reminder.model;

/**
 * Pairs an int code with a Throwable; both fields are public and mutable.
 */
public class ErrorHolder {
    public int code;
    public Throwable error;

    public ErrorHolder(int code, Throwable error) {
        this.code = code;
        this.error = error;
    }
}
