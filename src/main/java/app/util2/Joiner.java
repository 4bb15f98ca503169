/*
 * Joins an iterator's items into one string with a separator between them. Each item can first be
 * mapped through a function; withMapper sets it on this instance and returns the same Joiner for
 * chaining.
 */
package app.util2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;

import rx.functions.Func1;

/**
 * @Description 链式调用，可连接集合
 */

public class Joiner {
    public String separator;
    public Func1<Object, String> mapper;

    public Joiner(@NonNull String separator) {
        this.separator = separator;
    }

    public Joiner withMapper(Func1<Object, String> mapper) {
        this.mapper = mapper;
        return this;
    }

    @Nullable
    public String join(@NonNull Iterator iterator) {
        // The builder is created lazily, so an empty iterator returns null rather than an empty
        // string.
        StringBuilder builder = null;
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (builder == null) {
                builder = new StringBuilder();
            }
            else {
                // The separator goes before every item except the first; for example, a, b, c with
                // "," gives "a,b,c".
                builder.append(separator);
            }
            if (mapper!=null){
                // The mapper runs after the separator is placed; a null item or mapped value is
                // appended as the text null.
                next= mapper.call(next);
            }
            builder.append(next);
        }
        return builder == null ? null : builder.toString();
    }
}
