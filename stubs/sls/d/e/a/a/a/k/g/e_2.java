package d.e.a.a.a.k.g;

/**
 * Stand-in for the SLS Android SDK's STS token credential provider, under the obfuscated name the
 * app was built against (d.e.a.a.a.k.g.e): keeps the access key, secret and security token.
 */
public class e_2 {

    public final String accessKeyId;
    public final String accessKeySecret;
    public final String securityToken;

    public e_2(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }
}
