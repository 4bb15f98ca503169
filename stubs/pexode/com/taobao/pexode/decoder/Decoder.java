// Stand-in for the Pexode image decoder library (com.taobao.pexode.decoder.Decoder): a decoder of one or more image formats.
package com.taobao.pexode.decoder;

import com.taobao.pexode.mimetype.MimeType;

public interface Decoder {
    boolean canDecode(MimeType type);
}
