package com.alibaba.wireless.lst.snapshelf.shelfmanager.model;

import java.util.ArrayList;

/**
 * One page of the shelf list with the totals over all shelves.
 */
public class ShelfListModel {
    public int page;
    public int newProductQuantity;
    public int productQuantity;
    public int shelfQuantity;
    public ArrayList<ShelfModel> arrShelfModel;
}
