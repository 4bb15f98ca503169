/*
 * Builds one query condition on a group-member column. index selects the column from the constants
 * below, and value, op and key come from ConditionItemExpression.
 */
package com.taobao.messagesdkwrapper.messagesdk.group.model.condition;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.condition.ConditionItemExpression;

import java.io.Serializable;

@Keep
public class ConditionItemGroupMember extends ConditionItemExpression implements Serializable {

    /**
     * Valid values for index, numbered 1 to 6. The no-argument constructor leaves index at 0,
     * which none of these constants uses.
     */
    public static final int GROUPMEMBER_COLUMN_INDEX_GROUPID = 1;
    public static final int GROUPMEMBER_COLUMN_INDEX_NICKNAME = 2;
    public static final int GROUPMEMBER_COLUMN_INDEX_GROUPROLE = 3;
    public static final int GROUPMEMBER_COLUMN_INDEX_TARGETID = 4;
    public static final int GROUPMEMBER_COLUMN_INDEX_ACCOUNTTYPE = 5;
    public static final int GROUPMEMBER_COLUMN_INDEX_DISPLAYNAME = 6;

    public int index;
    public int getIndex() {
        return index;
    }
    public ConditionItemGroupMember(){
        super();
    }
    /**
     * Leaves op at whatever default the superclass sets.
     */
    public ConditionItemGroupMember(int index, Object v){
        super();
        this.index = index;
        this.value = v;
    }
    /**
     * Delegates to the two-argument constructor first, so index and value are set before op.
     */
    public ConditionItemGroupMember(int index, Object v, int op){
        this(index, v);
        this.op = op;
    }

    /**
     * Prints key as well, although no constructor in this class assigns it.
     */
    @Override
    public String toString() {
        return "ConditionItemGroupMember{" +
                "index=" + this.index +
                ", op=" + this.op +
                ", key='" + this.key + '\'' +
                ", value=" + this.value +
                '}';
    }
}
