// Stand-in for the Alibaba uploader SDK (com.uploader.export.f, one upload task): the exported name of
// d.v.a.f_2, which the app's other callers use; one type under both names.
package com.uploader.export;

import d.v.a.f_2;

public interface f extends f_2 {
}
