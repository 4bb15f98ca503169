package com.taobao.messagesdkwrapper.messagesdk.model.condition;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One condition of a search: a column (by key or by a subclass's index), the operator and the
 * value it is compared with.
 */
@Keep
public class ConditionItemExpression implements Serializable {
    public String key;
    public int op;
    public Object value;
}
