package com.alibaba.wireless.lst.page.cargo.recommandcargo;

import com.alibaba.wireless.lst.page.cargo.CargoPage;

/**
 * The cart page shown inside a recommendation flow. CargoPage leaves its refresh on cart events
 * to the host of this page, so it does not reload by itself.
 */
public class RecommandCargoPage extends CargoPage {
}
