/*
 * Host contract offering dismiss and a fixed shared key constant.
 */
package widget.common;

public interface CommonViewHost {
    int key = generateCommonViewKey();

    static int generateCommonViewKey() {
        return 1457213140;
    }

    void dismiss();
}
