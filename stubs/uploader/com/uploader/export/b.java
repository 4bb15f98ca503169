// Stand-in for the Alibaba uploader SDK (com.uploader.export.b, told how an upload task goes): the exported name of
// d.v.a.b_2, which the app's other callers use; one type under both names.
package com.uploader.export;

import d.v.a.b_2;

public interface b extends b_2 {
}
