package com.taobao.message.chat.component.expression;

import java.util.List;

/**
 * An expression package as the expression service gives it: its id and roam id, name, grid
 * (rows, columns, pages), bar icon and expressions.
 */
public class ExpressionPackageBo {
    public Long pid;
    public String roamId;
    public String name;
    public int row;
    public int colunm;
    public int pageCount;
    public int barIconRes;
    public String barIconUrl;
    public List<ExpressionBo> list;
}
