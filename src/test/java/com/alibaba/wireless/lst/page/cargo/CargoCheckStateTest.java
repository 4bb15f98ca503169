package com.alibaba.wireless.lst.page.cargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.wireless.lst.page.cargo.data.CargoState;
import com.alibaba.wireless.lst.page.cargo.data.CargoStateWrapper;
import com.alibaba.wireless.lst.page.cargo.items.CargoGroupHeaderItem;
import com.alibaba.wireless.lst.page.cargo.items.CargoItem;

/** The cart's checked state: kept per cart way, emptied on clearing (logout), and rolled up to group headers. */
@RunWith(RobolectricTestRunner.class)
public class CargoCheckStateTest {

    @After
    public void reset() {
        CargoStateWrapper.hashMap.clear();
    }

    @Test
    public void clearingEmptiesTheCheckedIdsOfEveryCartWayButRemovingDropsTheState() {
        CargoState cart = CargoStateWrapper.getInstance(CargoPresenter.CargoWayEnum.PURCHASECARGO).addCartId("k1");
        CargoState recommended = CargoStateWrapper.getInstance(CargoPresenter.CargoWayEnum.RECOMMANDCARGO).addCartId("k2");

        CargoStateWrapper.clearCargoState();

        assertSame(cart, CargoStateWrapper.getInstance(CargoPresenter.CargoWayEnum.PURCHASECARGO));
        assertTrue(cart.getCartIds().isEmpty());
        assertTrue(recommended.getCartIds().isEmpty());

        CargoStateWrapper.removeCargoState(CargoPresenter.CargoWayEnum.PURCHASECARGO);
        assertFalse(cart == CargoStateWrapper.getInstance(CargoPresenter.CargoWayEnum.PURCHASECARGO));
    }

    @Test
    public void aGroupIsCheckedOnlyWhenAllItsItemsAre() {
        CargoPresenter presenter = new CargoPresenter(RuntimeEnvironment.getApplication());
        CargoGroupHeaderItem header = new CargoGroupHeaderItem();
        header.companyId = "g1";
        CargoItem first = new CargoItem("g1", "k1");
        CargoItem second = new CargoItem("g1", "k2");
        presenter.items.addAll(Arrays.asList(header, first, second));

        presenter.applyCheckedState(Arrays.asList(first), 2, true);
        assertFalse(header.checkedState);
        assertFalse(presenter.viewState.allChecked);

        presenter.applyCheckedState(Arrays.asList(second), 2, true);
        assertTrue(header.checkedState);
        assertTrue(presenter.viewState.allChecked);

        // Edit mode (1) keeps its own selection and leaves the order selection alone.
        presenter.applyCheckedState(Arrays.asList(first), 1, true);
        assertFalse(header.defaultChecked);
        assertFalse(presenter.viewState.allCheckedEdit);
        assertTrue(header.checkedState);
        assertEquals(1, presenter.viewState.mode);
    }
}
