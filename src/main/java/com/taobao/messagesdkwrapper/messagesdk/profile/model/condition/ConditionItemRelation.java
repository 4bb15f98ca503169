/*
 * Describes one filter condition on relation records, naming the column by an integer index and
 * taking op, key and value from ConditionItemExpression. The constants give string columns indexes
 * 1 to 8 and long columns indexes 11 to 13, on either side of the offset 10.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model.condition;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.condition.ConditionItemExpression;

/**
 * 关系查询的条件项，index指定要比较的字段
 */
@Keep
public class ConditionItemRelation extends ConditionItemExpression {

    //index，通过index来确定筛选的字段
    public int index;

    /**
     * Boundary between the index ranges: the string-column constants lie below it and the
     * long-column constants above it.
     */
    public static final int MSG_COLUMN_INDEX_LONG_OFFSET = 10;

    //targetId
    public static final int RELATION_COLUMN_INDEX_STR_TARGETID = 1;
    //targetType
    public static final int RELATION_COLUMN_INDEX_STR_TARGETTYPE = 2;
    //TargetRemarkName
    public static final int RELATION_COLUMN_INDEX_STR_TARGETREMARKNAME = 3;
    //简拼
    public static final int RELATION_COLUMN_INDEX_STR_SIMPLESPELL = 4;
    //relationType
    public static final int RELATION_COLUMN_INDEX_STR_RELATIONTYPE = 5;
    //bizType
    public static final int RELATION_COLUMN_INDEX_STR_BIZTYPE = 6;
    //Nick
    public static final int RELATION_COLUMN_INDEX_STR_NICK = 7;
    //全拼
    public static final int RELATION_COLUMN_INDEX_STR_FULLSPELL = 8;

    //isBlack
    public static final int RELATION_CLOUMN_INDEX_LONG_ISBLACK = 11;
    //modifyTime
    public static final int RELATION_CLOUMN_INDEX_LONG_MODIFYTIME = 12;
    //createTime
    public static final int RELATION_CLOUMN_INDEX_LONG_CREATETIME = 13;

    /**
     * Leaves index at 0, which matches none of the column constants, until a caller assigns one.
     */
    public ConditionItemRelation() {
    }

    public ConditionItemRelation(int index, Object value) {
        // Both branches store index and value the same way, e.g. index 12 and index 3 each keep
        // their given value unchanged.
        if (index > MSG_COLUMN_INDEX_LONG_OFFSET) {
            this.index = index;
            this.value = value;
        } else {
            this.index = index;
            this.value = value;
        }
    }

    /**
     * Sets op after the two-argument constructor stores index and value; the op code is not
     * checked here.
     */
    public ConditionItemRelation(int index, Object value, int op) {
        this(index, value);
        this.op = op;
    }


    public int getIndex() {
        return index;
    }

    /**
     * Also prints key from the superclass, which none of these constructors set.
     */
    @Override
    public String toString() {
        return "ConditionItemRelation{" +
                "index=" + index +
                ", op=" + op +
                ", key='" + key + '\'' +
                ", value=" + value +
                '}';
    }
}
