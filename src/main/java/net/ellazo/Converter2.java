/*
 * Converts one value into another, for instance a raw response into a body object, and may fail
 * with ResponseException.
 */
package net.ellazo;

import com.tmall.ighw.apicenter.APICenter;
import com.tmall.ighw.apicenter.ResponseException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 把 F 转换为 T
 */
public interface Converter2<F, T> {
    T convert(F value) throws ResponseException;

    /**
     * The base factory declines every type; subclasses override getConverter for the types they
     * can convert.
     */
    abstract class ConverterFactory {

        /**
         * 返回能处理该类型的 Converter2<MtopResponse, ?>，不能处理时返回 null。
         */
        public Converter2<MtopResponse, ?> getConverter(Type type,
                                                       Annotation[] annotations, APICenter apiCenter) {
            return null;
        }
    }
}
