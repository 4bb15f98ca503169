package log.sls.client.credential;

/**
 * Gives the access key the log client signs its posts with.
 */
public interface CredentialProvider {
    String getAccessKeyId();

    String getAccessKeySecret();
}
