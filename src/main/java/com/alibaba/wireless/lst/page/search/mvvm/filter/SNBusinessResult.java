package com.alibaba.wireless.lst.page.search.mvvm.filter;

import java.util.ArrayList;

/**
 * One filter group of a search or category offer list ("snBusinessResult" in the offers answer):
 * a titled group of options of one type ("brand", "category", "static" for the fixed options, or a
 * feature), shown in rowCount rows while collapsed. fromFilter marks a group shown in the filter
 * panel rather than in the top bar.
 */
public class SNBusinessResult {

    public static final String TYPE_BRAND = "brand";
    public static final String TYPE_CATEGORY = "category";

    public String type;
    public Title title;
    public ArrayList<SNItem> values;
    public int rowCount;
    public boolean fromFilter;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isTypeBrand() {
        return TYPE_BRAND.equals(type);
    }

    public boolean isTypeCategory() {
        return TYPE_CATEGORY.equals(type);
    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public ArrayList<SNItem> getValues() {
        return values;
    }

    public void setValues(ArrayList<SNItem> values) {
        this.values = values;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /** The group's title: the id it is sent under and the name shown. */
    public static class Title {
        public String id;
        public String name;
    }

    /** One option of a group; selected follows the user's choice. */
    public static class SNItem {
        public String id;
        public String name;
        public String type;
        public boolean selected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
