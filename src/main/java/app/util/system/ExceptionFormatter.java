package app.util.system;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionFormatter {
    /**
     * The same text as toStackString, under the name the track log callers use.
     */
    public static String format(Throwable throwable) {
        return toStackString(throwable);
    }

    /**
     * Returns the full stack trace as text, or null for a null throwable. If writing the trace
     * throws, the message is returned instead.
     */
    public static String toStackString(Throwable throwable) {
        PrintWriter pw = null;
        if (null == throwable) {
            return null;
        }
        try {
            StringWriter sw = new StringWriter();
            pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            return sw.toString();
        } catch (Exception e) {
            // fall back to the plain message below
        } finally {
          if (null != pw) {
              try {
                  pw.close();
              } catch (Throwable throwable1) {
                  throwable1.printStackTrace();
              }
          }
        }

        return throwable.getMessage();
    }
}
