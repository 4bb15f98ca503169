// Stand-in for the Pexode image decoder library (com.taobao.pexode.mimetype.MimeType): an image format by name.
package com.taobao.pexode.mimetype;

public class MimeType {
    private final String name;

    public MimeType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
