// Stand-in for mtopsdk.mtop.domain.IMTOPDataObject (Alibaba MTOP SDK): marks a request or response
// data object; a request object's API_NAME, VERSION, NEED_ECODE, NEED_SESSION fields name the API and
// its other fields are the request parameters.
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}
