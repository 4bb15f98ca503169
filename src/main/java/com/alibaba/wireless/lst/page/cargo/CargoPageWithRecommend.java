package com.alibaba.wireless.lst.page.cargo;

/**
 * The cart tab page of the older cart, with the recommendation list that the cart helper asks for
 * when the new cart page is switched off. It shows the cart as CargoPage does.
 */
public class CargoPageWithRecommend extends CargoPage {
}
