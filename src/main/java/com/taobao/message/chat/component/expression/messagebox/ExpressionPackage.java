/*
 * A package of expressions that fastjson maps from the short JSON keys shown. It holds the grid
 * shape and a page count equal to the list size divided by cells per page, rounded up. The
 * constructors and setColumAndRow recompute the page count from the list. Fields deserialised
 * separately are not re-derived from one another.
 */
package com.taobao.message.chat.component.expression.messagebox;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.uikit.media.expression.Expression;
import com.taobao.message.uikit.media.expression.ExpressionTable;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 网络数据下载下载的表情包
 */
public class ExpressionPackage implements IMTOPDataObject {


    @JSONField(name = "col")
    public int COLUMN_NUM = 8;  // 多少列

    @JSONField(name = "row")
    public int ROW_NUM = 3; // 行数

    /**
     * This is evaluated once from the initial 8x3 grid, giving 24. Afterwards only setColumAndRow
     * keeps it in step with the column and row values.
     */
    @JSONField(name = "every")
    public int COUNT_PER_PAGE = COLUMN_NUM * ROW_NUM;  //!! 如果变动COLUMN_NUM，或者ROW_NUM，或者需要补齐 第一个条目的情况

    @JSONField(name = "page")
    public int PAGE_NUM;


    @JSONField(name = "cid")
    @NonNull
    public String id = "default";


    @JSONField(name = "tag")
    public String tag;

    /**
     * 类型
     */
    @JSONField(name = "type")
    public int type = 0;


    @JSONField(name = "list")
    @NonNull
    public List<Expression> list = new ArrayList<Expression>();

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "desc")
    public String description;

    @JSONField(name = "resUrl")
    public String zipUrl;

    @JSONField(name = "icon")
    public String icon;

    @JSONField(name = "icon_bar")
    public String icon4Bar;

    public ExpressionPackage() {
        // The no-argument form serves deserialisation, with an empty list, a null icon and the id
        // "default".
        this(new ArrayList<Expression>(), (String) null, "default");
    }

    public int getCOLUMN_NUM() {
        return COLUMN_NUM;
    }

    public int getCountPerPage() {
        return COUNT_PER_PAGE;
    }


    @DrawableRes
    public int getIconResInt() {

        try {
            // The icon is treated as a table index. A null or non-numeric icon, or any failed
            // lookup, falls back to entry 0's resource.
            int index = Integer.valueOf(icon);
            return ExpressionTable.getExpressionMap().get(index).localResInt;
        } catch (Exception e) {
            return ExpressionTable.getExpressionMap().get(0).localResInt;
        }

    }

    public ExpressionPackage(@NonNull List<Expression> list, String icon, @NonNull String id) {
        this(list, icon, id, null, null);
    }

    public ExpressionPackage(@NonNull List<Expression> list, String icon, @NonNull String id, String name, String description) {
        this.list = list;
        this.icon = icon;
        this.id = id;
        this.name = name;
        this.description = description;
        // This works out the ceiling. For example, 50 items at 24 per page gives 2 full pages plus
        // a remainder of 2, so 3 pages. An empty list gives 0 pages.
        int count = list.size() / COUNT_PER_PAGE;
        PAGE_NUM = list.size() % COUNT_PER_PAGE > 0 ? count + 1 : count;
    }


    public int getPageCount() {
        return PAGE_NUM;
    }

    public void setColumAndRow(int colum, int row){
        this.COLUMN_NUM = colum;
        this.ROW_NUM = row;
        // Both column and row must be positive. A zero product makes the division below throw. For
        // example, a 7x3 grid with 46 items gives 21 per page and 3 pages.
        COUNT_PER_PAGE = colum * row;
        int count = list.size() / COUNT_PER_PAGE;
        PAGE_NUM = list.size() % COUNT_PER_PAGE > 0 ? count + 1 : count;
    }

}
