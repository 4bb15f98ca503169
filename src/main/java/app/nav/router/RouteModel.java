/*
 * Concrete RoutingModel with no additions, created wherever a route request is built.
 */
package app.nav.router;

import com.alibaba.wireless.lst.router.model.RoutingModel;

public class RouteModel extends RoutingModel {

}
