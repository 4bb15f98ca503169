/*
 * Supplies ready-made converters for two exact target types: the raw data object and Void. The
 * types are compared by identity, so subclasses or parameterized types fall through. Any other
 * type makes getConverter return null.
 */
package network.convert;

import com.tmall.ighw.apicenter.APICenter;
import com.tmall.ighw.apicenter.ResponseException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import mtopsdk.mtop.domain.MtopResponse;

import net.ellazo.Converter2;

import org.json.JSONObject;

public class ResponseConverterFactory extends Converter2.ConverterFactory {

    @Override
    public Converter2<MtopResponse, ?> getConverter(Type type, Annotation[] annotations, APICenter apiCenter) {
        // Matches only the org.json JSONObject class, not the fastjson one used elsewhere.
        if (type == JSONObject.class) {
            return JsonObjectConverter.INSTANCE;
        }

        if (type == Void.class) {
            return VoidConverter.INSTANCE;
        }

        return null;
    }

    /**
     * Shares a stateless singleton; returns the data object unchanged.
     */
    public static final class JsonObjectConverter implements Converter2<MtopResponse, JSONObject> {
        public static final JsonObjectConverter INSTANCE = new JsonObjectConverter();

        @Override
        public JSONObject convert(MtopResponse response) throws ResponseException {
            JSONObject result = response.getDataJsonObject();
            if (result == null) {
                // A response without data fails rather than yielding null.
                throw new ResponseException(response);
            }
            return result;
        }
    }

    public static final class VoidConverter implements Converter2<MtopResponse, Void> {
        public static final VoidConverter INSTANCE = new VoidConverter();

        /**
         * Ignores the response entirely; always yields null.
         */
        @Override
        public Void convert(MtopResponse response) {
            return null;
        }
    }
}
