/*
 * MTOP data object whose model holds a single kind string.
 */
package lst.wireless.alibaba.com.cart;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CargoCount implements IMTOPDataObject {
    public static class Model {
        public String kind;
    }

    public Model model;
}
