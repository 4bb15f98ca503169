// Stand-in for fastjson's com.alibaba.fastjson.serializer.SerializerFeature (Alibaba fastjson):
// the writer switches the project sets.
package com.alibaba.fastjson.serializer;

public enum SerializerFeature {
    BrowserCompatible,
    DisableCircularReferenceDetect,
    SortField,
    WriteNonStringKeyAsString,
    WriteSlashAsSpecial,
    WriteTabAsSpecial
}
