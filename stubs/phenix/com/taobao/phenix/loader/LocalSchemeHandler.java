// Stand-in for the Phenix image library (com.taobao.phenix.loader): serves the images of an app-defined URL scheme.
package com.taobao.phenix.loader;

import com.taobao.phenix.entity.ResponseData;

import java.io.IOException;

public interface LocalSchemeHandler {
    boolean isSupported(String url);

    ResponseData handleScheme(String url) throws IOException;
}
