package com.alibaba.wireless.lst.snapshelf.train;

import java.util.List;

/**
 * One barcode's training photos; a photo's ossKey is set once it is uploaded.
 */
public class TrainItem {
    public String barcode;
    public List<Entity> trainPics;

    public static class Entity {
        public String path;
        public String ossKey;
    }
}
