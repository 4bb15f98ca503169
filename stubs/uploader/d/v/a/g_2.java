// Stand-in for the Alibaba uploader SDK (shipped obfuscated as d.v.a.g_2): why an upload failed.
package d.v.a;

public class g_2 {
    public final String code;
    public final String subcode;
    public final String info;

    public g_2(String code, String subcode, String info) {
        this.code = code;
        this.subcode = subcode;
        this.info = info;
    }
}
