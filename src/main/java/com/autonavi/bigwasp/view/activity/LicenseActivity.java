/*
 * Drives a portrait screen where the user photographs a business license and an ID card, has each
 * photo compressed and uploaded, checks or types the company and legal-person details, and submits
 * them for pre-audit. The scan text, the license area and the add-image or camera callbacks open
 * SnapActivity with request code 23 for the license or 24 for the ID card. onActivityResult
 * records which one in pendingRequestType and passes the file to compressAndSend, whose worker
 * thread posts message 6 to the main-thread handler, which then starts the matching
 * AosRequestSender upload. Replies arrive in onReceiveMessage or onFailureNotify and are sorted by
 * parcel type, and each one writes its results into the shared licenseData. The finish button
 * submits licenseData only after the license has an uploaded URL, and an accepted pre-audit sends
 * licenseData out as message 4 through HandlerUtils and closes the screen.
 */
package com.autonavi.bigwasp.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.apis.utils.core.b_2;
import com.autonavi.bigwasp.R;
import com.autonavi.bigwasp.aos.code.response.ResponseMessage;
import com.autonavi.bigwasp.aos.worker.AosRequestSender;
import com.autonavi.bigwasp.aos.worker.parcel.baseparcel.BgcSubmitPreauditParcel;
import com.autonavi.bigwasp.aos.worker.parcel.baseparcel.BgcUploadBizLicenseParcel;
import com.autonavi.bigwasp.aos.worker.parcel.baseparcel.FilesUploadParcel;
import com.autonavi.bigwasp.interactive.AddressSelectListener;
import com.autonavi.bigwasp.interactive.UploadCallback;
import com.autonavi.bigwasp.module.LicenseData;
import com.autonavi.bigwasp.module.LicenseImageInfo;
import com.autonavi.bigwasp.sdk.BWHelper;
import com.autonavi.bigwasp.utils.BigWaspConstant;
import com.autonavi.bigwasp.utils.CommonUtils;
import com.autonavi.bigwasp.utils.LoadingDialogUtils;
import com.autonavi.bigwasp.utils.HandlerUtils;
import com.autonavi.bigwasp.utils.StatusBarUtils;
import com.autonavi.bigwasp.view.PhotoGridView;
import com.autonavi.bigwasp.view.adapter.PhotoGridAdapter;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener handed to PhotoGridAdapter and is passed as the first argument to every
 * AosRequestSender call, so grid callbacks and server replies all return to this instance.
 */
public class LicenseActivity extends Activity
        implements AddressSelectListener, UploadCallback {
    private TextView scanText = null;
    private RelativeLayout licenseView = null;
    private TextView errorText = null;
    private LinearLayout verifyLayout = null;
    private PhotoGridView photoGrid = null;
    private Button finishButton = null;
    private PhotoGridAdapter photoAdapter = null;
    /**
     * Holds everything collected on this screen. onCreate replaces it with the Parcelable "data"
     * extra when present; the finish handler reads it, and an accepted pre-audit sends the whole
     * object out, so upload replies must write into this same object.
     */
    LicenseData licenseData = new LicenseData();
    private ImageButton backButton = null;
    /**
     * Target decode size for the license bitmap, set in onCreate from the license view's computed
     * width and b_2.a(231, this); both stay 0 if licenseView is missing.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Main-thread handler that receives the worker's message 6. onDestroy sets it to null so that
     * a late worker only dismisses the loading dialog instead of starting an upload.
     */
    private Handler handler;
    private TextView titleText;
    private RelativeLayout titleLayout;
    /**
     * Holds 23 or 24, whichever snap result arrived last. The handler reads it when the compressed
     * file comes back to choose the license or identity upload, so it must be set before
     * compressAndSend runs. At its default of 0 the handler does nothing.
     */
    int pendingRequestType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bigwasp_license_activity);
        // 只允许竖屏
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        // Any exception thrown during setup is only logged, which leaves the screen partly wired
        // instead of crashing it.
        try {
            initViews();
            scanText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 进入营业执照拍照界面
                    Intent intent = new Intent();
                    // SnapActivity gets the same number as the "type" extra and as the request
                    // code; onActivityResult acts on code 23 only when the result code is 1.
                    intent.putExtra("type", 23);
                    intent.setClass(LicenseActivity.this,
                            SnapActivity.class);
                    startActivityForResult(intent, 23);
                }
            });

            licenseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // A retake is offered only after a failed license upload (state 2). In every
                    // other state, tapping the shown image does nothing.
                    if(licenseData.m_iVerifyState == 2)
                    {
                        // 上次失败，拍照
                        Intent intent = new Intent();
                        intent.putExtra("type", 23);
                        intent.setClass(LicenseActivity.this,
                                SnapActivity.class);
                        startActivityForResult(intent, 23);
                    }
                }
            });

            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 根据输入信息调用审核，有结果后返回
                    EditText companyEdit = (EditText)LicenseActivity.this.findViewById(R.id.companyEdit);
                    // The fields are read again from the edit texts on each tap, so manual edits
                    // override any values filled in by recognition.
                    licenseData.m_sCompanyName = companyEdit.getText().toString().trim();
                    EditText numberEdit = (EditText)LicenseActivity.this.findViewById(R.id.numberEdit);
                    licenseData.m_sLicenseNum = numberEdit.getText().toString().trim();
                    EditText personEdit = (EditText)LicenseActivity.this.findViewById(R.id.personEdit);
                    licenseData.m_sPersonName = personEdit.getText().toString().trim();
                    EditText personNumberEdit = (EditText)LicenseActivity.this.findViewById(R.id.pNumberEdit);
                    licenseData.m_sPersonNum = personNumberEdit.getText().toString().trim();
                    // m_sLicenseOssPath is non-empty only after a successful license upload reply
                    // or when it comes in through the intent, so submission is refused until the
                    // license image is on the server. The identity photo is not checked here.
                    if(null == licenseData ||
                            TextUtils.isEmpty(licenseData.m_sPersonName) ||
                            TextUtils.isEmpty(licenseData.m_sPersonNum) ||
                            TextUtils.isEmpty(licenseData.m_sCompanyName) ||
                            TextUtils.isEmpty(licenseData.m_sLicenseNum) ||
                            TextUtils.isEmpty(licenseData.m_sLicenseOssPath))
                    {
                        // 先判断是否为空，如果不为空，再判断是否都填写完整
                        Toast.makeText(LicenseActivity.this, "资质信息不完整", Toast.LENGTH_LONG).show();
                        // 字段不完整
                        return;
                    }

                    // 校验信息
                    JSONObject params = new JSONObject();
                    // Builds {data:{qualify_info:{...}}, channel}. A JSONException is only logged,
                    // and the partly built params are still sent.
                    try {
                        JSONObject data = new JSONObject();
                        JSONObject qualifyInfo = new JSONObject();
                        qualifyInfo.put("owner_name", licenseData.m_sPersonName);
                        qualifyInfo.put("owner_card_id", licenseData.m_sPersonNum);
                        qualifyInfo.put("qualify_num", licenseData.m_sLicenseNum);
                        qualifyInfo.put("qualify_name", licenseData.m_sCompanyName);
                        qualifyInfo.put("qualify_photo_url", licenseData.m_sLicenseOssPath);
                        data.put("qualify_info", qualifyInfo);
                        params.put("data", data);
                        params.put("channel", "collection_sdk");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 提交审核
                    LoadingDialogUtils.show(LicenseActivity.this, "资质信息审核中...");
                    AosRequestSender.submitPreaudit(LicenseActivity.this, null, params);
                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            photoAdapter = new PhotoGridAdapter(this, this);
            photoAdapter.setType(21);

            photoGrid.setAdapter(photoAdapter);

            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            // Example: a screen 1080 px wide at density 3.0 gives width 360 and layoutWidth 320.
            // Every full-width view below takes b_2.a(layoutWidth, this) rather than layoutWidth
            // itself.
            int px = displayMetrics.widthPixels;
            int width = (int) (px / displayMetrics.density);
            int layoutWidth = width - 40;
            int flag = 0;
            if(null != scanText)
            {
                String text = scanText.getText().toString().trim();
                Paint tPaint = scanText.getPaint();
                int text_width = (int) tPaint.measureText(text);
                flag = b_2.a(56, this);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scanText
                        .getLayoutParams();
                // If the measured text is wider than b_2.a(56, this), the view is widened to the
                // text, and its left margin is set so the right edge sits b_2.a(20, this) pixels
                // in from the screen's right edge. Otherwise the margin is b_2.a(width - 76,
                // this).
                if (text_width > flag) {
                    layoutParams.width = text_width;
                    layoutParams.leftMargin = px - text_width - b_2.a(20, this);
                } else {
                    layoutParams.leftMargin = b_2.a(width - 56 - 20, this);
                }
                scanText.setLayoutParams(layoutParams);
            }

            if(null != findViewById(R.id.addImageText))
            {
                TextView addText = (TextView) findViewById(R.id.addImageText);
                String text = addText.getText().toString().trim();
                Paint tPaint = addText.getPaint();
                int text_width = (int) tPaint.measureText(text);
                flag = b_2.a(84, this);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addText
                        .getLayoutParams();
                // The add-image caption only grows, and only when its text is wider than b_2.a(84,
                // this); otherwise it keeps the size from the layout.
                if (text_width > flag) {
                    layoutParams.width = text_width;
                }
                addText.setLayoutParams(layoutParams);
            }

            if(null != findViewById(R.id.licensehint))
            {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.licensehint)
                        .getLayoutParams();
                layoutParams.width = b_2.a(layoutWidth, this);
                findViewById(R.id.licensehint).setLayoutParams(layoutParams);
            }

            if (null != licenseView) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) licenseView
                        .getLayoutParams();
                layoutParams.width = b_2.a(layoutWidth, this);
                // Stores the license view's final width, together with a fixed b_2.a(231, this)
                // height, as the target that showLicenseImage passes to calculateInSampleSize.
                this.imageWidth = layoutParams.width;
                this.imageHeight = b_2.a(231, this);
                licenseView.setLayoutParams(layoutParams);
            }
            if (null != errorText) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) errorText
                        .getLayoutParams();
                layoutParams.width = b_2.a(layoutWidth, this);
                errorText.setLayoutParams(layoutParams);
            }
            if (null != verifyLayout) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) verifyLayout
                        .getLayoutParams();
                layoutParams.width = b_2.a(layoutWidth, this);
                verifyLayout.setLayoutParams(layoutParams);
            }
            if (null != photoGrid) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) photoGrid
                        .getLayoutParams();
                layoutParams.width = b_2.a(layoutWidth, this);
                photoGrid.setLayoutParams(layoutParams);
            }
            if (null != photoAdapter) {

                // Two cells share a row with an 11-unit gap, and each is 3/5 as high as it is
                // wide. For layoutWidth 320 that gives (320 - 11) / 2 = 154 wide and 154 * 3 / 5 =
                // 92 high. Unlike the views above, this value is not passed through b_2.a.
                int tWidth = (layoutWidth - 11) / 2;
                int tHeight = tWidth * 3 / 5;
                photoAdapter.setItemSize(tWidth, tHeight);
            }

            // Created on the thread running onCreate, so upload requests and the UI work that
            // follows start on the main thread even though compression ran on a worker.
            handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // Message 6 is posted only by compressAndSend's worker, and it carries a
                        // LicenseImageInfo with the compressed file's path and image type.
                        case 6: {
                            LicenseImageInfo info = (LicenseImageInfo) msg.obj;
                            String licensePath = info.path;
                            int imageType = info.imageType;
                            // For 23, the license upload gets path, type and a fresh time in args,
                            // and onReceiveMessage later reads these keys back from the response.
                            // For 24, the file goes through uploadIdentityPhoto. Any other value
                            // drops the message.
                            if (pendingRequestType == 23) {
                                /* 上传营业执照图片 */
                                JSONObject uploadRequestBody = new JSONObject();
                                try {
                                    uploadRequestBody.put("channel", "collection_sdk");
                                    uploadRequestBody.put("tid", BWHelper.getInstance().getTid());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                File newUploadFile = new File(licensePath);
                                Map<String, Object> args = new HashMap<>();
                                args.put("path", licensePath);
                                args.put("type", imageType);
                                args.put("time", CommonUtils.getTime());
                                AosRequestSender.uploadBizLicense(LicenseActivity.this, args, uploadRequestBody,
                                        newUploadFile);
                            } else if (pendingRequestType == 24) {
                                /* 上传身份证图片 */
                                uploadIdentityPhoto(licensePath, imageType);
                            }

                            break;
                        }
                    }
                }
            };
            // Overwrites the default licenseData. A missing extra yields null, and the else branch
            // then installs an empty LicenseData.
            licenseData = (LicenseData) this.getIntent().getParcelableExtra("data");

            if (null != licenseData) {

                /* 分别显示以下信息：
                 * 企业名称m_sCompanyName
                 * 注册号m_sLicenseNum
                 * 法人m_sPersonName
                 * 法人身份证号码m_sPersonNum
                 * 营业执照图片路径m_sLicensePicPath
                 * 身份证照片路径m_sIndentifyPicPath
                 * 营业执照图片识别状态m_iVerifyState（0：识别成功，1：识别失败，-1：需手动填写，2：上传失败）
                 */

                String licensePath = licenseData.m_sLicensePicPath;
                String companyName = licenseData.m_sCompanyName;
                String licenseNum = licenseData.m_sLicenseNum;
                String personName = licenseData.m_sPersonName;
                String personNum = licenseData.m_sPersonNum;
                String indentifyPicPath = licenseData.m_sIndentifyPicPath;
                if (!TextUtils.isEmpty(companyName) && null != findViewById(R.id.companyEdit))
                    ((EditText) findViewById(R.id.companyEdit)).setText(companyName);
                if (!TextUtils.isEmpty(licenseNum) && null != findViewById(R.id.numberEdit))
                    ((EditText) findViewById(R.id.numberEdit)).setText(licenseNum);
                if (!TextUtils.isEmpty(personName) && null != findViewById(R.id.personEdit))
                    ((EditText) findViewById(R.id.personEdit)).setText(personName);
                if (!TextUtils.isEmpty(personNum) && null != findViewById(R.id.pNumberEdit))
                    ((EditText) findViewById(R.id.pNumberEdit)).setText(personNum);
                int state = licenseData.m_iVerifyState;

                // State 2 means the last upload failed, so the old image is not drawn and the add
                // prompt stays visible for a retake.
                if (!TextUtils.isEmpty(licensePath) && state != 2) {
                    showLicenseImage(licensePath);
                }
                // States 0 and 1 show the form without the ID-card section, and -1 shows that
                // section and restores a saved ID photo. State 2 and any other value leave the
                // form as the layout declares it.
                switch (state) {
                    case 0: {
                        showVerifyPanel(false);
                        break;
                    }
                    case 1: {
                        errorText.setText("图片识别失败");
                        showVerifyPanel(false);
                        break;
                    }
                    case -1: {
                        showVerifyPanel(true);
                        if(!TextUtils.isEmpty(indentifyPicPath))
                        {
                            addPhotoItem(indentifyPicPath, false);
                        }
                        break;
                    }
                }
            } else {
                licenseData = new LicenseData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the title back button end up here. Only the positive button
        // finishes the activity; the negative button just closes the dialog, keeping the typed
        // data.
        new AlertDialog.Builder(this).setTitle("").setMessage("返回将丢失已填写内容").setNegativeButton("不返回",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                LicenseActivity.this.finish();
            }
        }).create().show();
    }

    @Override
    protected void onDestroy() {
        // Closes any loading dialog still showing and drops queued messages, so that no handler
        // work runs against the destroyed activity.
        LoadingDialogUtils.dismiss();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        scanText = findViewById(R.id.licensescan);
        titleText = findViewById(R.id.licensetitle);
        titleLayout = findViewById(R.id.title);
        // A failure to apply the theme color is logged and skipped, so the remaining views are
        // still looked up.
        try {
            scanText.setTextColor(CommonUtils.getThemeColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        licenseView = findViewById(R.id.licenseview);
        errorText = findViewById(R.id.licenseError);
        verifyLayout = findViewById(R.id.licenseVerifyLayout);
        photoGrid = findViewById(R.id.photogroup);
        finishButton = findViewById(R.id.finishbtn);
        try {
            finishButton.setBackgroundColor(CommonUtils.getThemeColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        backButton = findViewById(R.id.backbtn);
        // Title and status-bar theming share one try block. An exception silently skips the rest
        // of that block and leaves the layout defaults in place.
        try {
            int backgroundColor = CommonUtils.getTitleBackgroundColor();
            // A title background color of 0 is treated as unset.
            if (backgroundColor != 0 && titleLayout != null)
                titleLayout.setBackgroundColor(backgroundColor);
            String textColor = CommonUtils.getTitleTextStyle();
            if (!TextUtils.isEmpty(textColor)) {
                if (null != backButton && null != titleText) {
                    // "0" selects the dark back icon with black title text, and "1" selects the
                    // white icon with white text; any other value changes nothing.
                    if (textColor.equals("0")) {
                        backButton.setBackgroundResource(R.drawable.bigwasp_back);
                        titleText.setTextColor(getResources()
                                .getColor(R.color.bigwasp_colorBlack));
                    } else if (textColor.equals("1")) {
                        backButton.setBackgroundResource(R.drawable.bigwasp_back_white);
                        titleText.setTextColor(getResources()
                                .getColor(R.color.bigwasp_colorWhite));
                    }
                }
            }
            String statusFlag = CommonUtils.getStatusBarColorFlag();
            if (!TextUtils.isEmpty(statusFlag)) {
                if (statusFlag.equals("1")) {
                    // The status bar is tinted only when the flag is "1" and a title background
                    // color exists, so the bar matches the title.
                    if (backgroundColor != 0)
                        StatusBarUtils.setStatusBarColor(LicenseActivity.this, backgroundColor);
                }
            }

            String statusMode = CommonUtils.getStatusBarTextFlag();
            if (!TextUtils.isEmpty(statusMode)) {
                // Mode "1" turns the light status bar off, mode "0" turns it on, and any other
                // value leaves it unchanged.
                if (statusMode.equals("1")) {
                    StatusBarUtils.setLightStatusBar(LicenseActivity.this, false);
                } else if (statusMode.equals("0")) {
                    StatusBarUtils.setLightStatusBar(LicenseActivity.this, true);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 根据照片识别结果展示信息填写区域
     *
     * @param visible 是否显示身份证照片区域
     */
    private void showVerifyPanel(boolean visible) {
        // Always shows the form and the finish button. The flag only decides whether the ID-card
        // section is visible or collapsed with GONE.
        if (null != verifyLayout) {
            verifyLayout.setVisibility(View.VISIBLE);
        }
        if (null != findViewById(R.id.indentifyrLayout)) {
            if (visible) {
                findViewById(R.id.indentifyrLayout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.indentifyrLayout).setVisibility(View.GONE);
            }

        }
        if (null != finishButton) {
            finishButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示营业执照图片
     */
    private void showLicenseImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath))
            return;
        // The first pass reads only the image bounds, so the sample size can be chosen before any
        // pixels are loaded.
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        bfOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bfOptions);
        bfOptions.inSampleSize = CommonUtils.calculateInSampleSize(bfOptions, imageWidth, imageHeight);

        bfOptions.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(imagePath, bfOptions);
        if (bm != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) licenseView
                    .getLayoutParams();
            int width = params.width;
            int height = params.height;
            Bitmap bitmap = null;
            // The bitmap is stretched on each axis separately to the view's layout size, so its
            // aspect ratio is not kept. For example, 1800 x 1200 into 900 x 600 scales both axes
            // by 0.5. A layout size that is zero or negative leaves the background unchanged.
            if (bm != null && width > 0 && height > 0) { // 缩放图片的尺寸
                int w = bm.getWidth();
                int h = bm.getHeight();
                Matrix matrix = new Matrix();
                float scaleWidth = (float) width / w;
                float scaleHeight = (float) height / h;
                matrix.postScale(scaleWidth, scaleHeight);
                bitmap = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
            }
            if (bitmap != null) {
                licenseView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            }
        }
        // The add prompt is hidden for any non-empty path, even when decoding returned null.
        ImageView addImage = findViewById(R.id.addImage);
        TextView addText = findViewById(R.id.addImageText);
        addImage.setVisibility(View.GONE);
        addText.setVisibility(View.GONE);
    }

    /**
     * 上传身份证照片
     */
    private boolean uploadIdentityPhoto(String licensePath, int imageType) {
        if (TextUtils.isEmpty(licensePath))
            return false;
        // The request body is {finfos:[{sourcepage, ft, hash, path}], channel, time}, where path
        // is only the file name and hash is computed from the file. Hashing or JSON errors are
        // only logged, so the entry may lack those keys.
        JSONObject uploadJsonParam = new JSONObject();
        /* 第1步 构造身份证图片的JSON对象 */
        JSONArray finfos = new JSONArray();
        File[] files = new File[]{
                new File(licensePath)
        };
        JSONObject finfo = new JSONObject();
        try {
            finfo.put("sourcepage", "2001");
            finfo.put("ft", 1);
            finfo.put("hash", CommonUtils.getFileHash(files[0]));
            finfo.put("path", files[0].getName());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finfos.put(finfo);

        /* 第2步 把finfos，channel，time存入请求体 */
        try {
            uploadJsonParam.put("finfos", finfos);
            uploadJsonParam.put("channel", "collection_sdk");
            uploadJsonParam.put("time", CommonUtils.getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /* 第3步 把args，requestBody，files三个参数传入 */
        Map<String, Object> args = new HashMap<>();
        args.put("path", licensePath);
        args.put("type", imageType);
        // The dialog is closed either in the FilesUploadParcel branch or in onFailureNotify.
        LoadingDialogUtils.show(this, "身份证图片上传审核中...");
        AosRequestSender.uploadFiles(this, args, uploadJsonParam, files);
        return true;
    }

    @Override
    public void onAddImageClick(View view) {
        // Makes the same request as openSnapCamera: the "type" extra and request code 24 mark an
        // ID-card capture.
        Intent intent = new Intent();
        intent.putExtra("type", 24);// 区别营业执照和身份证
        intent.setClass(LicenseActivity.this,
                SnapActivity.class);
        startActivityForResult(intent, 24);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,
                resultCode, data);
        // A result code of 1 is the only one treated as a captured photo. For the license, an
        // empty path stops here, before the loading dialog opens.
        if (requestCode == 23 && resultCode == 1) {
            String filePath = data.getStringExtra("filePath");
            int actionType = data.getIntExtra("type", 0);
            if (TextUtils.isEmpty(filePath))
                return;
            // Set before compressAndSend so that the handler routes this file to the license
            // upload.
            pendingRequestType = 23;
            LoadingDialogUtils.show(LicenseActivity.this, "营业执照图片上传审核中...");
            compressAndSend(filePath, actionType);
        } else if (requestCode == 24 && resultCode == 1) {
            // The ID-card path has no empty check here, because compressAndSend rejects empty or
            // missing files itself. Its loading dialog is opened later by uploadIdentityPhoto.
            String filePath = data.getStringExtra("filePath");
            int imageType = data.getIntExtra("type", 0);
            pendingRequestType = 24;
            compressAndSend(filePath, imageType);
        }
    }

    @Override
    public void onReceiveMessage(@NonNull ResponseMessage responseMessage) {
        // Replies are told apart only by parcel class: a license upload, a file upload for the ID
        // card, or a pre-audit.
        Serializable serializable = responseMessage.getParcel();
        Map<String, Object> args = responseMessage.getArgs();
        if (serializable instanceof BgcUploadBizLicenseParcel) {
            /* 营业执照图片上传结果 */
            BgcUploadBizLicenseParcel parcel = (BgcUploadBizLicenseParcel) serializable;
            String licensePath = (String) args.get("path");
            // On failure, licenseData moves to state 2 with empty picture, OSS and OCR paths. This
            // hides the form and makes a tap on the license view retake the photo.
            if (BigWaspConstant.AosCode.SUCCESS.getCode() != parcel.getCode()) {
                Toast.makeText(LicenseActivity.this, "图片上传失败请重试", Toast.LENGTH_LONG).show();
                /* 更新排版，不显示营业执照图片 */
                errorText.setText("上传失败");
                errorText.setTextColor(getResources()
                        .getColor(R.color.bigwasp_colorRed));
                errorText.setBackgroundColor(getResources()
                        .getColor(R.color.bigwasp_colorRed2));
                if (null != verifyLayout) {
                    verifyLayout.setVisibility(View.INVISIBLE);
                }
                if (null != findViewById(R.id.indentifyrLayout)) {
                    findViewById(R.id.indentifyrLayout).setVisibility(View.INVISIBLE);
                }
                if (null != finishButton) {
                    finishButton.setVisibility(View.INVISIBLE);
                }
                /* 初始化资质信息对象m_iVerifyState赋值为2，进行业务上区分 */
                licenseData.m_iVerifyState = 2;
                licenseData.m_sLicensePicPath = "";
                /* 营业执照图片其他信息赋值 */
                licenseData.m_sLicenseSnapTime = (String) args.get("time");
                licenseData.m_iLicenseImageType = (int) args.get("type");
                licenseData.m_sLicenseOssPath = "";
                licenseData.m_sLicenseOcrPath = "";
            } else {
                // Under a success code, status 1 fills the form from recognition, and status 0
                // asks for manual entry without the ID-card section. Any other status sets state
                // -1 and asks for manual entry with that section shown.
                if (parcel.getStatus() == 1) {
                    errorText.setText("识别成功，请仔细核对以下信息，如信息有误可自行修改");
                    errorText
                            .setTextColor(getResources().getColor(R.color.bigwasp_colorGreen2));
                    errorText.setBackgroundColor(0x1451CE7B);

                    if (null != parcel) {
                        EditText companyText = findViewById(R.id.companyEdit);
                        EditText codeText = findViewById(R.id.numberEdit);
                        EditText personText = findViewById(R.id.personEdit);

                        // 上传营业执照图片回调接口可以带回该图识别信息
                        String companyName = parcel.getEnt_name();
                        if (null != companyText && !TextUtils.isEmpty(companyName))
                            companyText.setText(companyName);
                        String code = parcel.getBiz_license_no();
                        if (null != codeText && !TextUtils.isEmpty(code))
                            codeText.setText(code);
                        String personName = parcel.getEnt_corp_name();
                        if (null != personText && !TextUtils.isEmpty(personName))
                            personText.setText(personName);
                        // Recognised values are stored even when they are empty, replacing what
                        // licenseData held before.
                        licenseData.m_sCompanyName = companyName;
                        licenseData.m_sLicenseNum = code;
                        licenseData.m_sPersonName = personName;
                    }
                    licenseData.m_iVerifyState = 0;
                    showVerifyPanel(false);
                } else if (parcel.getStatus() == 0) {
                    errorText.setText("图片识别失败，请手动填写如下信息");
                    errorText
                            .setTextColor(getResources()
                                    .getColor(R.color.bigwasp_colorRed));
                    errorText.setBackgroundColor(getResources().getColor(
                            R.color.bigwasp_colorRed2));
                    licenseData.m_iVerifyState = 1;
                    showVerifyPanel(false);
                } else {
                    errorText.setText("请手动填写如下信息");
                    errorText.setTextColor(getResources()
                            .getColor(R.color.bigwasp_colorRed));
                    errorText.setBackgroundColor(getResources()
                            .getColor(R.color.bigwasp_colorRed2));
                    licenseData.m_iVerifyState = -1;
                    showVerifyPanel(true);
                }
                // Whatever the status, a successful upload stores the local path, the returned URL
                // (which unlocks submission) and the OCR path.
                showLicenseImage(licensePath);
                licenseData.m_sLicensePicPath = licensePath;
                licenseData.m_sLicenseSnapTime = (String) args.get("time");
                licenseData.m_iLicenseImageType = (int) args.get("type");
                licenseData.m_sLicenseOssPath = parcel.getUrl();
                licenseData.m_sLicenseOcrPath = parcel.getOcr_file_path();
            }
            // Reached after both the success and the failure path of the license upload, so the
            // dialog closes in either case.
            LoadingDialogUtils.dismiss();
        } else if (serializable instanceof FilesUploadParcel) {

            /* 身份证图片上传结果 */
            FilesUploadParcel parcel = (FilesUploadParcel) serializable;

            boolean success = false;
            String message = "图片上传失败请重新上传";
            String imagePath = (String) args.get("path");
            // Success needs a success code and a non-null first finfos entry. That entry's URL
            // becomes the ID-card OSS path, and the photo is added to the grid as a normal item.
            if (BigWaspConstant.AosCode.SUCCESS.getCode() == parcel.getCode()) {

                List<FilesUploadParcel.FinfosBean> uploadResults = parcel.getFinfos();
                if (null != uploadResults && uploadResults.size() > 0) {
                    FilesUploadParcel.FinfosBean result = uploadResults
                            .get(0);
                    if (null != result) {
                        success = true;
                        licenseData.m_sIndentifyPicPath = imagePath;
                        licenseData.m_sIndentifySnapTime = (String) args.get("time");
                        licenseData.m_iIndentifyImageType = (int) args.get("type");
                        licenseData.m_sIndentifyOssPath = result.getUrl();
                        LoadingDialogUtils.dismiss();
                        addPhotoItem(imagePath, false);
                    }
                }
            } else {
                // Only a non-success code replaces the default text with the server's message. A
                // success code with no entries keeps the default.
                message = parcel.getMessage();
            }

            // On failure, the identity path and OSS URL are cleared, but the photo is still added
            // to the front of the grid with its error flag set.
            if (!success) {
                LoadingDialogUtils.dismiss();
                CommonUtils.showDialog(this, message, new CommonUtils.Callback() {
                    @Override
                    public void onConfirm() {

                    }
                });

                /* 添加到图片集合（标记为失败） */
                licenseData.m_sIndentifyPicPath = "";
                licenseData.m_sIndentifySnapTime = (String) args.get("time");
                licenseData.m_iIndentifyImageType = (int) args.get("type");
                licenseData.m_sIndentifyOssPath = "";
                addPhotoItem(imagePath, true);
            }
        } else if (serializable instanceof BgcSubmitPreauditParcel) {
            BgcSubmitPreauditParcel parcel = (BgcSubmitPreauditParcel) serializable;
            String message = null;

            // A verify result other than 1 counts as passing: any record id and the result go into
            // licenseData, which is posted as message 4 to the HandlerUtils handler before the
            // screen closes. A result of 1 shows the server's message, or a default when that is
            // null, and keeps the screen open.
            if (BigWaspConstant.AosCode.SUCCESS.getCode() == parcel.getCode()) {
                BgcSubmitPreauditParcel.DataBean dataBean = parcel.getData();
                if (null != dataBean) {
                    BgcSubmitPreauditParcel.DataBean.QualifyInfoBean qualifyInfoBean = dataBean.getQualify_info();
                    if (null != qualifyInfoBean) {
                        if (qualifyInfoBean.getQualify_verify_result() != 1) {
                            /* 获取记录id */
                            String recorid = qualifyInfoBean.getCert_record_id();
                            if (!TextUtils.isEmpty(recorid))
                                licenseData.m_sCertRecordId = recorid;

                            /* 获取验证结果 */
                            licenseData.m_iCertVerifyResult = qualifyInfoBean.getQualify_verify_result();
                            /* 把资质信息发给外部处理 */

                            Handler mHandler = HandlerUtils.getHandler();
                            if (null != mHandler) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = 4;
                                msg.obj = licenseData;
                                mHandler.sendMessage(msg);
                            }

                            LoadingDialogUtils.dismiss();
                            LicenseActivity.this.finish();
                            return;
                        } else {
                            message = qualifyInfoBean.getQualify_verify_msg();
                            LoadingDialogUtils.dismiss();
                            CommonUtils.showDialog(LicenseActivity.this,
                                    message == null ? "验证失败" : message, new CommonUtils.Callback() {
                                        @Override
                                        public void onConfirm() {

                                        }
                                    });
                            return;
                        }
                    }
                }
            }
            // Reached on a non-success code, or when data or qualify_info is missing.
            message = "资质审核失败，请核对所填信息";
            CommonUtils.showDialog(LicenseActivity.this, message,
                    new CommonUtils.Callback() {
                        @Override
                        public void onConfirm() {

                        }
                    });
            LoadingDialogUtils.dismiss();
            return;
        }
    }

    @Override
    public void onFailureNotify(@NonNull ResponseMessage responseMessage) {
        // Any failed request of the three kinds ends here: the loading dialog closes and
        // licenseData is left unchanged.
        b_2.c(responseMessage.toString());
        LoadingDialogUtils.dismiss();

        Toast.makeText(this, "网络出现问题，请稍后再试", Toast.LENGTH_LONG).show();
    }

    @Override
    public void openSnapCamera() {
        // 进入身份证拍照界面
        Intent intent = new Intent();
        // Matches onAddImageClick, so both entry points lead to the same ID-card capture and the
        // same code-24 result branch.
        intent.putExtra("type", 24);
        intent.setClass(LicenseActivity.this,
                SnapActivity.class);

        startActivityForResult(intent, 24);
    }

    /**
     * 压缩图片到合适大小再上传
     */
    private void compressAndSend(final String path, final int imageType) {
        // These checks run on the main thread. An empty or missing file closes the loading dialog
        // that the license branch opened and stops before any thread starts.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
            LoadingDialogUtils.dismiss();
            return;
        }

        File licenseFile = new File(path);
        if (!licenseFile.exists()) {
            Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
            LoadingDialogUtils.dismiss();
            return;
        }

        // Compression runs off the main thread. CommonUtils.compressImage is given the path and
        // 1024, and the same path is sent on, so the upload reads whatever file compressImage left
        // there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommonUtils.compressImage(path, 1024);
                // handler is null after onDestroy. In that case only the dialog is dismissed and
                // no upload starts.
                if (handler != null) {
                    Message message = Message.obtain();
                    message.what = 6;
                    LicenseImageInfo info = new LicenseImageInfo();
                    info.path = path;
                    info.imageType = imageType;
                    message.obj = info;
                    handler.sendMessage(message);
                } else {
                    LoadingDialogUtils.dismiss();
                }
            }
        }).start();
    }

    private void addPhotoItem(String filePath, boolean isErr) {
        // Empty paths are ignored. Otherwise the item is inserted at position 0 so the newest
        // photo comes first, the adapter is marked as holding an image, and the grid is refreshed.
        if(TextUtils.isEmpty(filePath))
            return;
        LicenseImageInfo info = new LicenseImageInfo();
        info.path = filePath;
        info.error = isErr;
        photoAdapter.addItem(info, 0);
        photoAdapter.setHasImage(true);
        photoAdapter.notifyDataSetChanged();
    }
}
