/*
 * Renders a throwable's full stack trace as a string. It falls back to the throwable's message if
 * printing fails, and returns null for null input.
 */
package util.concurrent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Throwable stack 错误帮助类
 *
 */

public class StackTraces {

    /**
     * 转换异常堆栈信息, 如遇异常, 返回 {@link Throwable#getMessage()}
     */
    public static String toStackString(Throwable t) {
        if (t == null) return null;
        StringWriter writer = null;
        PrintWriter pw = null;
        try {
            writer = new StringWriter();
            pw = new PrintWriter(writer);
            // Writes into an in-memory buffer, so the returned string is the same text
            // printStackTrace would send to a stream.
            t.printStackTrace(pw);
            return writer.toString();
        } catch (Exception e) {
            return t.getMessage();
        } finally {
            // The writer is closed after the return value has been taken from the buffer.
            IoUtils.close(pw);
        }
    }
}
