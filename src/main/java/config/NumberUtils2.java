/*
 * Parses an integer string, returning the default for null, malformed or out-of-range input.
 */
package config;

public class NumberUtils2 {
    @Deprecated
    public static int parseIntOrDefault(String numberString, int defaultValue) {
        try {
            return Integer.parseInt(numberString);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
