/*
 * Contract for turning raw response bytes into an object of a requested result class.
 */
package app.observable;

public interface ResponseParser {
    Object syncPaser(byte[] response, Class resultClass);
}
