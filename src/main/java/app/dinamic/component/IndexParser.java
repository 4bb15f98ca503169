package app.dinamic.component;

/**
 * Lenient conversion of expression arguments: numbers pass through, anything else is parsed from
 * its text. A null or unparsable value gives null (toText gives "" for null).
 */
public class IndexParser {

    public static Long toLong(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(value.toString().trim());
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    public static Long parseLong(Object value) {
        return toLong(value);
    }

    public static Integer toInteger(Object value) {
        Long l = toLong(value);
        return l == null ? null : l.intValue();
    }

    public static Integer parseInteger(Object value) {
        return toInteger(value);
    }

    public static Integer parseIndex(String value) {
        return toInteger(value);
    }

    public static String toText(Object value) {
        return value == null ? "" : value.toString();
    }
}
