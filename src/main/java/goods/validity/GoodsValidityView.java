package goods.validity;

import java.util.List;

import e.a.a.c.a_2;

/**
 * Receives the validity list items, or an error message when loading fails.
 */
public interface GoodsValidityView {
    void updateContentView(List<a_2> items);

    void onError(String msg);
}
