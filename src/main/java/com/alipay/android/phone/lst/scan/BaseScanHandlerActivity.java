package com.alipay.android.phone.lst.scan;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alipay.mobile.mascanengine.MaScanResult;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * A scanning screen: the camera preview scans and each result goes through the handlers in turn. A
 * scan-for-result page hands the text back, a page given a refUrl opens it with the text, a QR code
 * opens its url, then the handlers that others added (ScanResultHandlerListWrapper). Subclasses open
 * the urls their way ({@link #router(String)}).
 */
public abstract class BaseScanHandlerActivity extends FragmentActivity implements Router {

    public CameraPreviewAndScanView scanView;
    public final ScanResultProcess scanResultProcess = new ScanResultProcess();
    public Disposable scanSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanView = new CameraPreviewAndScanView(this);
        setContentView(scanView);
        scanResultProcess.addScanResultHandler(new ScanForResultHandler(this, getIntent()));
        scanResultProcess.addScanResultHandler(new ScanResultThenNavHandler(getIntent(), this));
        scanResultProcess.addScanResultHandler(new QRScannedHandler(getIntent(), this));
        scanResultProcess.addScanResultHandlerList(ScanResultHandlerListWrapper.getScanResultHandlerList());
        scanSubscription = scanView.getScanMaResultObservable().subscribe(new Consumer<MaScanResult>() {
            @Override
            public void accept(MaScanResult maScanResult) {
                scanResultProcess.process(maScanResult);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (scanSubscription != null) {
            scanSubscription.dispose();
        }
        super.onDestroy();
    }
}
