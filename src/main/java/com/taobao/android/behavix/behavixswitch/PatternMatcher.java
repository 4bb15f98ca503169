package com.taobao.android.behavix.behavixswitch;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Matches a whole text against a configured regular expression; a pattern that does not compile
 * matches nothing.
 */
public class PatternMatcher {

    private final Pattern pattern;

    public PatternMatcher(String regex) {
        Pattern compiled;
        try {
            compiled = regex == null ? null : Pattern.compile(regex);
        } catch (PatternSyntaxException e) {
            compiled = null;
        }
        pattern = compiled;
    }

    public boolean match(String content) {
        return pattern != null && content != null && pattern.matcher(content).matches();
    }
}
