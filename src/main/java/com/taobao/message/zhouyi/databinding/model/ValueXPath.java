/*
 * Wraps a path expression made of dot and bracket segments, keeps those segments for iteration,
 * and answers whether one path lies on or under another. Equality and hashing go by the expression
 * text.
 */
package com.taobao.message.zhouyi.databinding.model;

import com.taobao.message.zhouyi.databinding.util.StringUtil;

import java.util.Iterator;

public class ValueXPath implements Iterable<String> {

    /**
     * ROOT is matched by identity in cross, so every path crosses it.
     */
    public static final ValueXPath ROOT  = new ValueXPath("");

    public String express;
    public String[] paths;

    public ValueXPath(String express){
        this.express = express;
        // A null expression leaves paths null, and the iterator then reports no segments.
        if (express != null) {
            this.paths = StringUtil.split(express, ".[]");
        }
    }

    public boolean cross(String par) {
        return cross(new ValueXPath(par));
    }

    public class StringArrayIterator implements Iterator<String> {

        public int idx = 0;
        public final int size;

        public StringArrayIterator() {
            this.size = paths != null ? paths.length : 0;
        }

        @Override
        public boolean hasNext() {
            return idx < size;
        }

        @Override
        public String next() {
            return paths[idx++];
        }

        @Override
        public void remove() {

        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof String) {
            return o.equals(express);
        } else if (o instanceof ValueXPath) {
            return ((ValueXPath)o).express.equals(this.express);
        }
        return false;
    }

    public String getParentPath() {
        // Only dots count: "a.b.c" gives "a.b", while "a[0]" has no dot and gives the empty
        // string.
        int index = this.express.lastIndexOf(".");
        if (index < 0) {
            return "";
        }
        return this.express.substring(0, index);
    }

    @Override
    public int hashCode() {
       return  this.express.hashCode();
    }

    public boolean cross(ValueXPath other) {
        if (other == ROOT) {
            return true;
        }
        // Prefix test on segment boundaries: "a.b" and "a[0]" cross "a", "ab" does not.
        if (!express.startsWith(other.express)) {
            return false;
        }
        // Traced: for "a.b" against "a", len is 1 and charAt(1) is '.', so the result is true. For
        // "ab" against "a", the next char is 'b', so it is false. An empty other expression always
        // crosses.
        int len = other.express.length();
        if (len == 0 || len == express.length()) {
            return true;
        }
        char next = express.charAt(len);
        return next == '.' || next == '[';
    }

    /**
     * Only a leading "$" counts; a "$" later in the expression does not.
     */
    public boolean isNeedParse() {
        return express.startsWith("$");
    }

    @Override
    public Iterator<String> iterator() {
       return new StringArrayIterator();
    }


    public String[] paths() {
        return  this.paths;
    }

    public String value() {
        return this.express;
    }

}
