// Stand-in for the Alibaba uploader SDK (shipped obfuscated as d.v.a.f_2): one upload task.
package d.v.a;

import java.util.Map;

public interface f_2 {
    String getBizType();

    String getFilePath();

    String getFileType();

    Map<String, String> getMetaInfo();
}
