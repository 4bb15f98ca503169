package com.alibaba.wireless.lst.page.barcodecargo.scanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.alibaba.wireless.lst.page.barcodecargo.R;
import com.alipay.android.phone.lst.as.tool.FenviLinManager;
import com.alipay.android.phone.lst.widget.APTextureView;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.mascanengine.MaScanResult;

import app.compare.ui.ToggleListener;

/**
 * The camera tab of the barcode page: a preview under the scan frame that decodes codes and hands
 * each one to the page, one at a time (decoding pauses until the page enables it again). In the
 * barcode-only scene only bar codes are decoded. Hidden, the tab stops decoding.
 */
public class BarcodeScannerFragment extends Fragment implements ToggleListener {

    public interface OnScannerListener {
        void onScanResult(MaScanResult result, boolean isInput);

        void onBackPressed();
    }

    public boolean exchange;
    public boolean scanBarcodeScene;
    public String pageName;
    public String spm;
    public OnScannerListener onScannerListener;

    public APTextureView textureView;
    public FenviLinManager cameraManager;
    public boolean enabled = true;

    public void setExchange(boolean exchange) {
        this.exchange = exchange;
    }

    public void setScanBarcodeScene(boolean scanBarcodeScene) {
        this.scanBarcodeScene = scanBarcodeScene;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }

    public void setOnScannerListener(OnScannerListener onScannerListener) {
        this.onScannerListener = onScannerListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_barcode_scanner, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textureView = view.findViewById(R.id.surfaceView);
        view.findViewById(R.id.scanner_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onScannerListener != null) {
                    onScannerListener.onBackPressed();
                }
            }
        });

        cameraManager = new FenviLinManager(textureView, requireActivity());
        cameraManager.setPageName(pageName);
        cameraManager.setMaEngineType(scanBarcodeScene ? BQCCameraParam.MaEngineType.BAR : BQCCameraParam.MaEngineType.DEFAULT);
        cameraManager.setOnLstMaResultListener(new FenviLinManager.LstMaResultListener() {
            @Override
            public void maResult(MaScanResult[] results) {
                if (!enabled || results == null || results.length == 0 || results[0] == null) {
                    return;
                }
                enable(false);
                if (onScannerListener != null) {
                    onScannerListener.onScanResult(results[0], false);
                }
            }
        });
        cameraManager.startScan();
    }

    /**
     * Resumes (true) or pauses (false) decoding.
     */
    public void enable(boolean enable) {
        enabled = enable;
        if (cameraManager == null) {
            return;
        }
        if (enable) {
            cameraManager.restartScan();
        } else {
            cameraManager.stopScan();
        }
    }

    @Override
    public void toggle(boolean status) {
        enable(status);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cameraManager != null) {
            FragmentActivity activity = requireActivity();
            cameraManager.onStateChanged(activity, Lifecycle.Event.ON_PAUSE);
            cameraManager.onStateChanged(activity, Lifecycle.Event.ON_STOP);
            cameraManager.onStateChanged(activity, Lifecycle.Event.ON_DESTROY);
            activity.getLifecycle().removeObserver(cameraManager);
            cameraManager = null;
        }
    }
}
