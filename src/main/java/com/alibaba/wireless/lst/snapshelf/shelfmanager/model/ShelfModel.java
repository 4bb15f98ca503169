package com.alibaba.wireless.lst.snapshelf.shelfmanager.model;

import java.util.ArrayList;

/**
 * One shelf: its images by row, the product counts and the recognition stage.
 */
public class ShelfModel {
    public String shelfId;
    public String name;
    public String coverUrl;
    public int newProductQuantity;
    public int productQuantity;
    public Status status;
    public ArrayList<ArrayList<ImageModel>> arrArrImageList;
}
