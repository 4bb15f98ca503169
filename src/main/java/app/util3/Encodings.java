package app.util3;

import java.nio.charset.Charset;

/**
 * Charsets that LineReader checks its input against.
 */
public final class Encodings {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private Encodings() {
    }
}
