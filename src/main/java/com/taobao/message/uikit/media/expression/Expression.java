package com.taobao.message.uikit.media.expression;

/**
 * One expression of a package: its id, the code it puts into a text, what it means, and its place
 * in the package (index; -1 for the delete key).
 */
public class Expression {

    public String id;
    public String value;
    public String meaning;
    public int index;

    public Expression() {
    }

    public Expression(String id, String value, String meaning) {
        this.id = id;
        this.value = value;
        this.meaning = meaning;
    }

    public Expression(int id, String value, String meaning) {
        this(String.valueOf(id), value, meaning);
    }
}
