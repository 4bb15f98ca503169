/*
 * Callback contract mapping a key and a context string to a bucket string.
 */
package app.bridge2;

public interface BucketProvider {
    public String getBucket(String key, String context);
}
