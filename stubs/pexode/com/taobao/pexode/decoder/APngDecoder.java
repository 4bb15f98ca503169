// Stand-in for the Pexode image decoder library (com.taobao.pexode.decoder.APngDecoder): the animated PNG decoder; animated images
// are decoded to their first frame by the platform here, so it adds the APNG format only.
package com.taobao.pexode.decoder;

import com.taobao.pexode.mimetype.MimeType;

public class APngDecoder implements Decoder {
    public static final MimeType APNG = new MimeType("APNG");

    @Override
    public boolean canDecode(MimeType type) {
        return type == APNG;
    }
}
