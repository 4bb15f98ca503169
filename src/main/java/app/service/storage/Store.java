/*
 * Key-value store contract with get and put by string key plus a clear operation.
 */
package app.service.storage;

/**
 * <p/>
 * 如果返回的值为string类型，使用{@link String#valueOf(Object)}转换一下返回值，
 * 避免cast异常
 */
public interface Store {
    Object get(String key);

    boolean put(String key, Object object);

    boolean clear();
}
