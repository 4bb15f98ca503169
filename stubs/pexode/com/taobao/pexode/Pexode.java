// Stand-in for the Pexode image decoder library (com.taobao.pexode.Pexode): installed decoders and the byte pool; the formats that
// the platform's BitmapFactory decodes are always supported.
package com.taobao.pexode;

import android.content.Context;

import com.taobao.pexode.decoder.Decoder;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.pexode.mimetype.MimeType;
import com.taobao.phenix.bytes.BytesPool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Pexode {
    private static final List<Decoder> DECODERS = new CopyOnWriteArrayList<>();
    private static volatile BytesPool bytesPool;
    private static volatile Context context;

    public static void installDecoder(Decoder decoder) {
        if (decoder != null && !DECODERS.contains(decoder)) {
            DECODERS.add(decoder);
        }
    }

    public static boolean canSupport(MimeType type) {
        if (type == DefaultMimeTypes.JPEG || type == DefaultMimeTypes.PNG
                || type == DefaultMimeTypes.WEBP || type == DefaultMimeTypes.WEBP_A) {
            return true;
        }
        for (Decoder decoder : DECODERS) {
            if (decoder.canDecode(type)) {
                return true;
            }
        }
        return false;
    }

    public static void setBytesPool(BytesPool pool) {
        bytesPool = pool;
    }

    public static void prepare(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
