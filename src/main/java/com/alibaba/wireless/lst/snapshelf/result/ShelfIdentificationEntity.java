package com.alibaba.wireless.lst.snapshelf.result;

import java.util.List;

/**
 * A shelf's recognition result: the products found on it.
 */
public class ShelfIdentificationEntity {

    public static class Product {
        public String productName;
        public String productUrl;
        public int facingCount;
        /** Where the product stands in the spliced shelf image. */
        public List<Integer> productCoordinate;
    }
}
