package com.taobao.message.chat.component.expression.base;

import java.util.List;

/**
 * One package (tab) of the expression panel: its expressions laid out in pages of row x colunm
 * cells, and the icon of its tab.
 */
public class ExpressionPackageVO {
    public Long pid;
    public String roamId;
    public String name;
    public int row;
    public int colunm;
    public int pageCount;
    public int barIconRes;
    public String barIconUrl;
    public List<ExpressionVO> list;
}
