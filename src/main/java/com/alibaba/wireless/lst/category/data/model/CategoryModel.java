/*
 * A node of the category tree, parsed from and cached as JSON; children holds nested nodes of the
 * same type.
 */
package com.alibaba.wireless.lst.category.data.model;

import java.io.Serializable;
import java.util.List;

public class CategoryModel implements Serializable {
    public String type;
    public boolean hasLeaf;
    public String id;
    public String level;
    public String name;
    public List<CategoryModel> children;
    public String tag;

}
