package app.format;

/**
 * Numbers as the template data carries them: plain decimal digits, no grouping, whatever the
 * locale ("1080", never "1,080").
 */
public class NumberFormatter {

    public static String format(int value) {
        return Integer.toString(value);
    }
}
