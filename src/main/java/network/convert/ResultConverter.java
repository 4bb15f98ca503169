/*
 * Turns parsed response data into a value of a given type.
 */
package network.convert;

import com.tmall.ighw.apicenter.ResponseException;

import java.lang.reflect.Type;

public interface ResultConverter<R, T> {
    R convert(Type type, T data) throws ResponseException;
}
