// Stand-in for the Alibaba uploader SDK (com.uploader.export.d, the upload manager): the exported name of
// d.v.a.d_2, which the app's other callers use; one type under both names.
package com.uploader.export;

import d.v.a.d_2;

public interface d extends d_2 {
}
