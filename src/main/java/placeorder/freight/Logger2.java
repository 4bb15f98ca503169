/*
 * View callbacks receiving a built freight adapter or a load failure.
 */
package placeorder.freight;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public interface Logger2 {
    void showContent(FlexibleAdapter adapter);

    void errorByMemoryRecovery(String msg);


}
