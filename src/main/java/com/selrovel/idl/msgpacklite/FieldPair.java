/*
 * Pair of two nullable values with value equality, a hash built from both elements and a
 * "{first,second}" string form.
 */
package com.selrovel.idl.msgpacklite;

public class FieldPair<FIRST, SECOND> {
    public final FIRST  first;
    public final SECOND second;

    public FieldPair(FIRST first, SECOND second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Checks for equality of two objects, treating nulls as valid values.
     */
    public static boolean equal(Object aThis, Object aThat) {
        // True for the same reference, both null included; otherwise aThis.equals decides, so a
        // null aThis against a non-null value gives false.
        return aThis == aThat || aThis != null && aThis.equals(aThat);
    }

    @Override
    public boolean equals(Object aThat) {
        if (!(aThat instanceof FieldPair<?, ?>)) {
            return false;
        }
        FieldPair<?, ?> that = (FieldPair<?, ?>) aThat;
        return equal(this.first, that.first) && equal(this.second, that.second);
    }

    @Override
    public int hashCode() {
        // The hash is 17 times the sum of both hashes, with null as 0; hashes 2 and 3 give 85 in
        // either order.
        int firstHash = (first == null) ? 0 : first.hashCode();
        int result = firstHash * 17;
        int secondHash = (second == null) ? 0 : second.hashCode();
        result = result + secondHash * 17;

        return result;
    }

    @Override
    public String toString() {
        return String.format("{%s,%s}", first, second);
    }
}
