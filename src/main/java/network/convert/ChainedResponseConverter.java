/*
 * Turns a response's data into the target type by offering it to each result converter in order.
 * The first non-null result wins. Every failure leaves convert as a ResponseException tied to this
 * response.
 */
package network.convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tmall.ighw.apicenter.ResponseException;

import java.lang.reflect.Type;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import net.ellazo.Converter2;

public final class ChainedResponseConverter<T> implements Converter2<MtopResponse, T> {
    /**
     * 要转换的数据类型
     */
    public final Type type;

    /**
     * 转换器列表
     */
    public final List<ResultConverter<T, JSONObject>> converters;

    public ChainedResponseConverter(Type type, List<ResultConverter<T, JSONObject>> converters) {
        this.type = type;
        this.converters = converters;
    }

    @Override
    public T convert(MtopResponse response) throws ResponseException {
        try {
            // A response without data fails at once, before any converter runs.
            org.json.JSONObject data = response.getDataJsonObject();
            if (data == null) {
                throw new ResponseException(response, new IllegalArgumentException("json data is null"));
            }
            if (converters == null || converters.isEmpty()) {
                // noop
            } else {
                // The data object is re-parsed from its string form into the JSON type the
                // converters expect.
                JSONObject json = JSON.parseObject(data.toString());
                for (ResultConverter<T, JSONObject> converter : converters) {
                    if (converter == null) continue;
                    T t = converter.convert(type, json);
                    // A converter returns null to pass the data on to the next one.
                    if (t != null) return t;
                }
            }
            // Reached when the list is empty or every converter returned null; the catch below
            // rethrows it.
            throw new ResponseException(response, new IllegalArgumentException("can not transform " + type));
        } catch (Throwable throwable) {
            if (throwable instanceof ResponseException) {
                ResponseException e = (ResponseException) throwable;
                // Converters may throw a ResponseException without a response, such as one built
                // from an error code; the response is attached before rethrowing.
                if (e.response() == null) {
                    e.setResponse(response);
                }
                throw e;
            } else {
                throw new ResponseException(response, throwable);
            }
        }
    }
}
