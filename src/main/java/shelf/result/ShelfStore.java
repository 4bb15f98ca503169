/*
 * Holds the selected shelf in a static field, so any code in the process can set it and read it
 * later.
 */
package shelf.result;

import com.alibaba.wireless.lst.page.barcodecargo.photo.shelf.model.ShelfIdentificationEntity;

public class ShelfStore {
    public static ShelfIdentificationEntity.ShelfEntity shelf;

    public static void setShelf(ShelfIdentificationEntity.ShelfEntity shelf) {
        ShelfStore.shelf = shelf;
    }

    public static ShelfIdentificationEntity.ShelfEntity getShelf() {
        return shelf;
    }
}
