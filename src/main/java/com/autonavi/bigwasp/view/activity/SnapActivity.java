/*
 * Shows an example-and-capture screen whose content depends on the integer "type" extra (22, 23 or
 * 24), then hands back the path of a photo taken with the camera or picked from the gallery.
 * onCreate restores the pending photo path, inflates the layout and calls initViews to fill texts,
 * images, theme colours and click handlers, then sizes views from the screen width; for type 22 it
 * also registers an orientation listener that keeps the latest heading. snapButton and snapButton1
 * go through launchCamera, which fixes photoPath and uses the page type as request code, with a
 * camera permission round trip on M and later, while snapButton2 opens the gallery with request
 * code 25. onActivityResult then either posts a LicenseImageInfo message to the shared handler
 * (type 22) or sets a result Intent for the caller, and finishes in every RESULT_OK branch.
 */
package com.autonavi.bigwasp.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.apis.utils.core.b_2;
import com.autonavi.bigwasp.R;
import com.autonavi.bigwasp.module.LicenseImageInfo;
import com.autonavi.bigwasp.utils.AppConfig;
import com.autonavi.bigwasp.utils.HandlerUtils;
import com.autonavi.bigwasp.utils.StatusBarUtils;
import com.autonavi.gdorientationlib.GDOrientationManager;
import com.autonavi.gdorientationlib.GDOrientationRegisterListener;
import com.autonavi.gdorientationlib.model.GDOrientationResult;

import java.io.File;

public class SnapActivity extends Activity {

    private ImageButton backButton = null;
    private TextView hintText = null;
    private TextView hintTitle = null;
    private TextView hintTitle1 = null;
    private TextView hintTitle2 = null;
    private TextView hintDesc = null;
    private TextView hintDesc1 = null;
    private TextView hintDesc2 = null;
    private ImageView hintImage = null;
    private ImageView hintImage1 = null;
    private ImageView hintImage2 = null;
    private Button snapButton = null;
    private Button snapButton1 = null;
    private Button snapButton2 = null;
    private GDOrientationManager orientationManager = null;
    private GDOrientationRegisterListener orientationListener = null;
    private RelativeLayout titleLayout;
    private TextView titleView;
    /**
     * Target file of the current camera capture, set by launchCamera and read back in
     * onActivityResult; it is saved and restored across recreation so the result can still be
     * reported.
     */
    private String photoPath = null;
    /**
     * Latest value from the orientation listener, written only while type 22 is registered and
     * copied into LicenseImageInfo.direction for camera results; stays 0 otherwise.
     */
    private double heading = 0d;
    /**
     * Page type from the intent, defaulting to 22 like the intent lookup; it picks the layout
     * content, is reused as the camera request code and chooses the result path.
     */
    private int pageType = 22;
    /**
     * Only consulted for type 22, where it decides which of snapLayout and snapLayout1 stays
     * visible.
     */
    private boolean fromAlbum = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity may be destroyed while the camera app is in front, so the path chosen
        // before launching it is recovered here before any result arrives.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }

        setContentView(R.layout.bigwasp_upload_image);
        // Portrait is requested after setContentView; initViews runs next and is what sets
        // pageType, so the type 22 check further down sees the intent value.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            // Any exception from initViews or from the sizing below is caught together, so a
            // failure in initViews also skips all width adjustments.
            initViews();
            WindowManager wm = (WindowManager) this
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(dm);
                // Widths here are in the units of widthPixels divided by density, with 40 reserved
                // for the side margins and 11 as the gap between the two side-by-side buttons.
                int layoutMargin = 20*2;
                int snapMarginBetwenLayout = 11;
                // Example: widthPixels 1080 at density 3.0 gives 360, minus 40 leaves 320, which
                // every full-width view below passes to b_2.a.
                int maxImageWidth = (int) (dm.widthPixels/dm.density) - layoutMargin;
                // Each view is null-checked because the layout may not contain every id; the three
                // images and three descriptions get the same full width.
                if(hintImage != null){
                    RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)hintImage.getLayoutParams();
                    layoutParam.width = b_2.a(maxImageWidth,this);
                    hintImage.setLayoutParams(layoutParam);
                }
                if(hintImage1 != null){
                    RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)hintImage1.getLayoutParams();
                    layoutParam.width = b_2.a(maxImageWidth,this);
                    hintImage1.setLayoutParams(layoutParam);
                }
                if(hintImage2 != null){
                    RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)hintImage2.getLayoutParams();
                    layoutParam.width = b_2.a(maxImageWidth,this);
                    hintImage2.setLayoutParams(layoutParam);
                }

                //文本
                if(hintDesc != null){
                    RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)hintDesc.getLayoutParams();
                    layoutParam.width = b_2.a(maxImageWidth,this);
                    hintDesc.setLayoutParams(layoutParam);
                }
                if(hintDesc1 != null){
                    RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)hintDesc1.getLayoutParams();
                    layoutParam.width = b_2.a(maxImageWidth,this);
                    hintDesc1.setLayoutParams(layoutParam);
                }
                if(hintDesc2 != null){
                    RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)hintDesc2.getLayoutParams();
                    layoutParam.width = b_2.a(maxImageWidth,this);
                    hintDesc2.setLayoutParams(layoutParam);
                }
                // snapLayout is looked up again here since initViews keeps it only as a local
                // variable.
                RelativeLayout snapLayout = (RelativeLayout) findViewById(R.id.snapLayout);
                if(snapLayout != null){
                    RelativeLayout.LayoutParams snapLayoutParam = (RelativeLayout.LayoutParams)snapLayout.getLayoutParams();
                    snapLayoutParam.width = b_2.a(maxImageWidth,this);
                    snapLayout.setLayoutParams(snapLayoutParam);
                }
                // Both half-width buttons get (maxImageWidth - 11) / 2 with integer division, so
                // 320 gives 309 / 2 = 154.
                if(snapButton1 != null){
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)snapButton1.getLayoutParams();
                    lp.width = b_2.a((maxImageWidth-snapMarginBetwenLayout)/2,this);
                    snapButton1.setLayoutParams(lp);
                }
                if(snapButton2 != null){
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)snapButton2.getLayoutParams();
                    lp.width = b_2.a((maxImageWidth-snapMarginBetwenLayout)/2,this);
                    // The second button starts one button width plus the gap from the left, so
                    // with 320 the margin value is 154 + 11 = 165, placing it right after the
                    // first button.
                    lp.leftMargin = b_2.a((maxImageWidth-snapMarginBetwenLayout)/2 + snapMarginBetwenLayout,this);
                    snapButton2.setLayoutParams(lp);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Only type 22 records heading, so only that type creates and registers the orientation
        // manager; onDestroy uses the same check to unregister.
        if(pageType == 22){
            orientationManager = new GDOrientationManager(this);
            orientationListener = new GDOrientationRegisterListener(){
                @Override
                public void onRegistSuccess() {
                }

                @Override
                public void onRegistError(int i) {
                }

                @Override
                public void onOrientationChanged(GDOrientationResult gdOrientationResult) {
                    // Only the first element of the result array is kept, overwriting heading on
                    // every callback; the registration and accuracy callbacks are left empty.
                    heading = gdOrientationResult.getResult()[0];
                }

                @Override
                public void onAccuracyLow(String s) {
                }
            };
            orientationManager.registOrientationDegressListener(orientationListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters with the same listener instance registered in onCreate, skipped when the
        // manager was never created.
        if(pageType == 22){
            if(orientationManager != null){
                orientationManager.unRegistOrientationDegressListener(orientationListener);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore at the top of onCreate under the same "photoPath" key.
        outState.putString("photoPath", photoPath);
    }

    private void initViews() {
        Intent intent = getIntent();
        // Read here, not in onCreate, so pageType keeps its default until initViews runs.
        pageType = intent.getIntExtra("type",22);
        // The album flag matters only in the type 22 branch below.
        fromAlbum = intent.getBooleanExtra("album",false);
        hintText = (TextView) findViewById(R.id.hintText);
        hintTitle = (TextView) findViewById(R.id.hinttitle);
        hintTitle1 = (TextView) findViewById(R.id.hinttitle1);
        hintTitle2 = (TextView) findViewById(R.id.hinttitle2);
        hintDesc = (TextView) findViewById(R.id.hinttitledes);
        hintDesc1 = (TextView) findViewById(R.id.hinttitledes1);
        hintDesc2 = (TextView) findViewById(R.id.hinttitledes2);
        hintImage = (ImageView) findViewById(R.id.hintImage);
        hintImage1 = (ImageView) findViewById(R.id.hintImage1);
        hintImage2 = (ImageView) findViewById(R.id.hintImage2);
        RelativeLayout snapLayout = (RelativeLayout) findViewById(R.id.snapLayout);
        RelativeLayout snapLayout1 = (RelativeLayout) findViewById(R.id.snapLayout1);
        titleView = (TextView)findViewById(R.id.imagetitle);

        // Type 22 shows all three title, description and image groups; types 23 and 24 hide
        // descriptions, and 24 also hides the second and third groups.
        if(pageType == 22){
            hintText.setText("\u4e3a\u786e\u4fdd\u5feb\u901f\u901a\u8fc7\u5ba1\u6838\uff0c\u9700\u8981\u60a8\u73b0\u573a\u62cd\u6444\u95e8\u5e97\u7167\uff08\u7981\u6b62\u7ffb\u62cd\u53ca\u591c\u95f4\u6a21\u5f0f\uff09\u4e14\u5305\u542b\u4ee5\u4e0b\u4fe1\u606f");
            hintTitle.setText("\u5ba4\u5916\u5165\u53e3\u53ca\u62db\u724c");
            hintDesc.setText("\u5982\u95e8\u5e97\u4e34\u8857\uff0c\u8bf7\u6b63\u9762\u62cd\u6444\uff0c\u9700\u542b\u76d6\u5b8c\u6574\u7684\u6b63\u95e8\u5165\u53e3\u53ca\u62db\u724c");
            hintImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bigwasp_shopface1));
            hintTitle1.setText("\u5ba4\u5185\u5165\u53e3\u53ca\u62db\u724c");
            hintDesc1.setText("\u5982\u95e8\u5e97\u5728\u697c\u5185/\u5ba4\u5185\uff0c\u9700\u542b\u76d6\u5b8c\u6574\u7684\u5e97\u94fa\u5165\u53e3\u53ca\u62db\u724c\uff08\u53ef\u4f53\u73b0\u5e97\u94fa\u540d\u79f0\u6216\u5546\u6807\uff09");
            hintImage1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bigwasp_shopface2));
            hintTitle2.setText("\u5468\u8fb9\u4fe1\u606f");
            hintDesc2.setText("\u62cd\u7167\u5e97\u94fa\u5468\u8fb9\u4fe1\u606f\uff08\u4e34\u4fa7\u5e97\u94fa\u6216\u5efa\u7b51\uff09\uff0c\u53ef\u8f85\u52a9\u5ba1\u6838");
            hintImage2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bigwasp_shopface3));
            // With the album flag snapLayout1 is hidden and snapLayout stays; without it
            // snapLayout is hidden instead. Types 23 and 24 always hide snapLayout1.
            if(fromAlbum){
                snapLayout1.setVisibility(View.GONE);
            }else{
                snapLayout.setVisibility(View.GONE);
            }
        }else if(pageType == 23){
            // Only types 23 and 24 change the title text; type 22 keeps whatever the layout
            // defines.
            if (titleView != null) {
                titleView.setText("\u8425\u4e1a\u6267\u7167\u793a\u4f8b");
            }
            hintText.setText("\u8bf7\u786e\u4fdd\uff1a\n\u7167\u7247\u9700\u65b9\u5411\u6b63\u786e\uff0c\u65e0\u503e\u659c\u3001\u65e0\u6296\u52a8\n\u7167\u7247\u9700\u5305\u542b\u8425\u4e1a\u6267\u7167\u5b8c\u6210\u8fb9\u6846\uff0c\u5e76\u4e14\u4fdd\u8bc1\u6587\u5b57\u6e05\u6670\u53ef\u89c1\u3001\u9732\u51fa\u56fd\u5fbd");
            hintTitle.setText("\u8425\u4e1a\u6267\u7167");
            hintDesc.setVisibility(View.GONE);
            hintImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bigwasp_license1));
            hintTitle1.setText("\u4f01\u4e1a\u6cd5\u4eba\u8425\u4e1a\u6267\u7167");
            hintDesc1.setVisibility(View.GONE);
            hintImage1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bigwasp_license2));
            hintTitle2.setText("\u4e2a\u4f53\u5546\u4e1a\u6237\u8425\u4e1a\u6267\u7167");
            hintDesc2.setVisibility(View.GONE);
            hintImage2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bigwasp_license3));
            snapLayout1.setVisibility(View.GONE);
        }else if(pageType == 24){
            if (titleView != null) {
                titleView.setText("\u8eab\u4efd\u8bc1\u6b63\u9762\u7167\u793a\u4f8b");
            }
            hintText.setText("\u8bf7\u4f7f\u7528\u624b\u673a\u6a2a\u5c4f\u62cd\u6444\u60a8\u7684\u8eab\u4efd\u8bc1\u7167\u7247\uff0c\u4fdd\u8bc1\u7167\u7247\u4e2d\u5305\u542b\u5b8c\u6574\u7684\u8eab\u4efd\u4fe1\u606f\uff08\u4eba\u7269\u4e94\u5b98\u548c\u6587\u5b57\u4fe1\u606f\u6e05\u6670\uff09");
            hintTitle.setText("\u8eab\u4efd\u8bc1\u793a\u4f8b\u56fe");
            hintDesc.setVisibility(View.GONE);
            hintImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bigwasp_indentify));
            hintTitle1.setVisibility(View.GONE);
            hintDesc1.setVisibility(View.GONE);
            hintImage1.setVisibility(View.GONE);
            hintTitle2.setVisibility(View.GONE);
            hintDesc2.setVisibility(View.GONE);
            hintImage2.setVisibility(View.GONE);
            snapLayout1.setVisibility(View.GONE);
        }
        // Each theme colour call is wrapped on its own so a failure on one button does not stop
        // the next buttons from being found and wired.
        backButton = (ImageButton) findViewById(R.id.backbtn);
        snapButton = (Button) findViewById(R.id.snapbtn);
        try{
            snapButton.setBackgroundColor(AppConfig.getThemeColor());
        }catch (Exception e){
            e.printStackTrace();
        }
        snapButton1 = (Button) findViewById(R.id.snapbtn1);
        try{
            snapButton1.setBackgroundColor(AppConfig.getThemeColor());
        }catch (Exception e){
            e.printStackTrace();
        }
        snapButton2 = (Button) findViewById(R.id.snapbtn2);
        try{
            snapButton2.setBackgroundColor(AppConfig.getThemeColor());
        }catch (Exception e){
            e.printStackTrace();
        }
        // snapButton and snapButton1 both start a camera capture, so both results come back with
        // pageType as request code.
        snapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCamera();
            }
        });
        snapButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCamera();
            }
        });
        // The gallery pick uses request code 25, which onActivityResult handles separately from
        // the camera page types.
        snapButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The result Intent's data URI is what case 25 in onActivityResult converts into a
                // file path.
                startActivityForResult(intent, 25);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Title bar styling is optional; any exception in this block is swallowed, leaving the
        // colours from the layout.
        titleLayout = (RelativeLayout)findViewById(R.id.title);
        try {
            int colorInt = AppConfig.getTitleBarColor();
            // A colour of 0 is treated as not configured, so neither the title bar nor, below, the
            // status bar is recoloured.
            if(colorInt != 0){
                if(titleLayout != null)
                    titleLayout.setBackgroundColor(colorInt);
            }
            String colorStr = AppConfig.getTitleStyle();
            // Style "0" uses the bigwasp_back icon with black title text and "1" the white
            // variants; other values and missing views change nothing.
            if(!TextUtils.isEmpty(colorStr)){
                if(backButton != null && titleView != null){
                    if(colorStr.equals("0")){
                        backButton.setBackgroundResource(R.drawable.bigwasp_back);
                        titleView.setTextColor(getResources().getColor(R.color.bigwasp_colorBlack));
                    }else if(colorStr.equals("1")){
                        backButton.setBackgroundResource(R.drawable.bigwasp_back_white);
                        titleView.setTextColor(getResources().getColor(R.color.bigwasp_colorWhite));
                    }
                }
            }
            // The status bar takes the title bar colour only when the flag equals "1" and that
            // colour is non-zero.
            String statusColor = AppConfig.getStatusBarColorFlag();
            if(!TextUtils.isEmpty(statusColor) && statusColor.equals("1")){
                if(colorInt != 0){
                    StatusBarUtils.setStatusBarColor(this,colorInt);
                }
            }
            // Flag "1" calls setStatusBarMode with false and "0" with true; empty or other values
            // leave the mode untouched.
            String stausLightColorDark = AppConfig.getStatusBarLightFlag();
            if(!TextUtils.isEmpty(stausLightColorDark)){
                if(stausLightColorDark.equals("1")){
                    StatusBarUtils.setStatusBarMode(this,false);
                }else if(stausLightColorDark.equals("0")){
                    StatusBarUtils.setStatusBarMode(this,true);
                }
            }
        } catch (Exception e) {
        }

    }

    private void launchCamera(){
        // create Intent to take a picture and return control to the calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Each call makes a new timestamped name, so a relaunch after a permission grant
        // overwrites photoPath with a fresh path.
        photoPath = AppConfig.getStorageDir(this)+"/bigwasp/"+String.valueOf(System.currentTimeMillis() + ".jpeg");
        File file = new File(photoPath); // create a file to save the image
        Uri fileUri;
        // From N on, file URIs handed to another app are rejected by the platform, so a
        // FileProvider URI under this package's authority is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(this, this.getPackageName() + ".bigwasp.fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name
        // Before M the camera permission is granted at install, so the capture starts directly;
        // from M on it is checked at runtime and otherwise requested with code 256.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                startActivityForResult(intent, pageType);
            }else {
                // 权限被拒绝
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA}, 256);
            }
        } else {
            startActivityForResult(intent, pageType);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only code 256 is handled here; other codes go to the superclass.
        if (requestCode == 256) {
            // An empty grantResults array counts as denied; on grant launchCamera runs again from
            // the start, building a new path and intent.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            }else {
                // 用户拒绝授权。
                Toast.makeText(SnapActivity.this, "相机权限禁用了。请务必开启相机权", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored and the activity stays open.
        if (resultCode == RESULT_OK) {
            // Cases 22, 23 and 24 come from launchCamera, which uses pageType as request code; 25
            // comes from the gallery button.
            switch (requestCode){
                case 22: {
                    Handler handler = HandlerUtils.getHandler();
                    if (handler != null) {
                        LicenseImageInfo licenseImageInfo = new LicenseImageInfo();
                        // photoPath is the file handed to the camera, restored from saved state if
                        // the activity was recreated.
                        licenseImageInfo.filePath = photoPath;
                        // Camera results carry the last recorded heading and source type 2;
                        // gallery results in case 25 use direction 0 and source type 0.
                        licenseImageInfo.direction = heading;
                        licenseImageInfo.extraInfo = AppConfig.getExtraInfo();
                        licenseImageInfo.sourceType = 2;
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        message.obj = licenseImageInfo;
                        handler.sendMessage(message);
                    }
                    // Finishes even when no handler is available, in which case the result is
                    // dropped.
                    finish();
                    break;
                }
                // Types 23 and 24 return the same extras, the camera path and type 2, through
                // setResult with code 1.
                case 23: {
                    Intent licenseIntent = new Intent();
                    licenseIntent.putExtra("filePath", photoPath);
                    licenseIntent.putExtra("type", 2);
                    setResult(1, licenseIntent);
                    finish();
                    break;
                }
                case 24: {
                    Intent idIntent = new Intent();
                    idIntent.putExtra("filePath", photoPath);
                    idIntent.putExtra("type", 2);
                    setResult(1, idIntent);
                    finish();
                    break;
                }
                // Reached only when the gallery pick returns RESULT_OK; the data Intent is
                // expected to carry the picked image URI.
                case 25: {
                    Uri uri = data.getData();
                    // The gallery result goes to the shared handler for type 22 and to setResult
                    // for any other type, mirroring the camera cases.
                    if(pageType == 22){
                        Handler handler = HandlerUtils.getHandler();
                        if (handler != null) {
                            LicenseImageInfo licenseImageInfo = new LicenseImageInfo();
                            // The content URI from the gallery is turned into a file path by
                            // AppConfig.getPathFromUri before sending.
                            licenseImageInfo.filePath = AppConfig.getPathFromUri(this,uri);
                            licenseImageInfo.direction = 0;
                            licenseImageInfo.extraInfo = AppConfig.getExtraInfo();
                            licenseImageInfo.sourceType = 0;
                            Message message = handler.obtainMessage();
                            message.what = 2;
                            message.obj = licenseImageInfo;
                            handler.sendMessage(message);
                        }
                        finish();
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("filePath", AppConfig.getPathFromUri(this,uri));
                        intent.putExtra("type", 0);
                        setResult(1, intent);
                        finish();
                    }
                    break;
                }
            }
        }
    }
}
