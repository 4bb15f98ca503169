/*
 * Presenter operations: set tracking names, add a scanned barcode, release loader callbacks.
 */
package barcode.result;

public interface ScanResultView {

    void setTracking(String pageName, String param);

    void addBarcodeItem(String barcode, boolean isLatest);

    void destroy();
}
