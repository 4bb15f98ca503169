// Stand-in for the Pexode image decoder library (com.taobao.pexode.mimetype.DefaultMimeTypes): the formats the platform decodes.
package com.taobao.pexode.mimetype;

public class DefaultMimeTypes {
    public static final MimeType JPEG = new MimeType("JPEG");
    public static final MimeType PNG = new MimeType("PNG");
    public static final MimeType WEBP = new MimeType("WEBP");
    public static final MimeType WEBP_A = new MimeType("WEBP_A");
}
