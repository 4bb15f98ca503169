// Stand-in for the Alibaba uploader SDK (sdk.uploader.api.UploadRequest, one upload task): the
// exported name of d.v.a.f_2, which the app's other callers use; one type under both names.
package sdk.uploader.api;

import d.v.a.f_2;

public interface UploadRequest extends f_2 {
}
