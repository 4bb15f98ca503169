/*
 * Builds response converters that hand the parsed response JSON to an ordered chain of result
 * converters. create always puts a JsonModuleConverter that accepts raw objects at the end of the
 * chain. Each getConverter call wraps the same read-only chain in a new ChainedResponseConverter
 * for the requested type.
 */
package network.convert;

import com.alibaba.fastjson.JSONObject;
import com.tmall.ighw.apicenter.APICenter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import net.ellazo.Converter2;

public class ChainedConverterFactory extends Converter2.ConverterFactory {

    public List<ResultConverter<Object, JSONObject>> converters;

    public static ChainedConverterFactory create(List<ResultConverter<Object, JSONObject>> converters) {
        ChainedConverterFactory factory = new ChainedConverterFactory();
        // A null argument gets a fresh list; otherwise the caller's own list is appended to, so it
        // must accept add.
        if (converters == null) {
            converters = new ArrayList<>();
        }
        // Added last, so any caller-supplied converter gets the first chance at the data.
        converters.add(new JsonModuleConverter(true));

        factory.converters = Collections.unmodifiableList(converters);
        return factory;
    }

    @Override
    public Converter2<MtopResponse, ?> getConverter(Type type, Annotation[] annotations, APICenter apiCenter) {
        return new ChainedResponseConverter<Object>(type, converters);
    }
}
