/*
 * Replaces each ${i} with args[i] in order, so a substituted value that contains a later
 * placeholder is replaced as well; null args return raw unchanged.
 */
package app.text.format;

/**
 * Placeholders are ${0}, ${1}, ... in argument order
 */
public class StringTemplate {

    public static String fillPlaceholders(String raw, String... args) {
        if (args == null) return raw;
        String result = raw;
        for(int i = 0; i < args.length; i ++) {
            result = result.replace("${" + i + "}", args[i]);
        }
        return result;
    }
}
