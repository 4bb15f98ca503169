/*
 * Accumulates counts and flags about how much visible content a screen holds, one view per
 * analysis() call, then classifies the screen in result(). The counters only grow across calls and
 * are never reset. Text views clear noText. Images and video or camera surfaces clear noImage.
 * Other non-container views only raise the count, and a web view in the upper quarter of the
 * screen records its load progress. result() checks its rules in a fixed order, and the first one
 * that matches decides the outcome.
 */
package com.taobao.monitor.terminator.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Keep;

import com.taobao.monitor.terminator.configure.TextConfigure;
import com.taobao.monitor.terminator.utils.ViewUtils;

import java.util.Iterator;
import java.util.Set;

@Keep
public class UiCountAnalyzer implements UiAnalyzer {

    public static final String TAG = "UiCountAnalyzer";

    public static final Set<String> BAD_CASE_FEATURE = TextConfigure.NORMAL_TEXTS;

    public int validViewCount = 0;
    public boolean isWeb = false;
    public int progress = 0;
    public boolean noText = true;
    public boolean noImage = true;
    /**
     * Once true it stays true: later texts re-check the feature list only while it is false, and a
     * true value makes result() report nothing.
     */
    public boolean isBadCase = false;
    public final boolean isSimplePage;
    /**
     * Minimum validViewCount below which result() reports too few layout elements; the boolean
     * constructor sets it to 5 in both branches.
     */
    public final int limitElementCount;

    public UiCountAnalyzer(int limitElementCount) {
        isSimplePage = false;
        this.limitElementCount = limitElementCount;
    }

    public UiCountAnalyzer(boolean isSimplePage) {
        this.isSimplePage = isSimplePage;
        if(this.isSimplePage) {
            limitElementCount = 5;
        }else{
            limitElementCount = 5;
        }
    }

    private void analysisEditContent(String text){
        if(!TextUtils.isEmpty(text)){
            isBadCase = true;
        }
    }

    /**
     * Exact, case-sensitive match against the configured texts; a null text never matches, so it
     * returns false.
     */
    private boolean hasBadCaseFeature(String text){
        Iterator iterator = BAD_CASE_FEATURE.iterator();
        String feature;
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            feature = (String)iterator.next();
        } while(!feature.equals(text));

        return true;
    }

    /**
     * Compares the view's top edge in screen coordinates with a quarter of ViewUtils.screenHeight;
     * with a 2000 px screen, a view at y = 480 counts as upper and one at y = 500 does not.
     */
    private boolean isUpperView(View view){
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        return pos[1] < ViewUtils.screenHeight / 4;
    }

    @Override
    public void analysis(View view) {


        // Invisible and gone views add nothing: no count, no flag and no web progress.
        if(view.getVisibility() != View.VISIBLE) {
            return;
        }

        String viewName = view.getClass().getSimpleName();
        if(view instanceof TextView || viewName.equals("WXTextView")){
            validViewCount ++;
            noText = false;

            String text = null;
            if(view instanceof  TextView){ //原生TextView或其子类
                if(view.hasFocus()){
                    //持有焦点的TextView，认为是isBadCase
                    isBadCase = true;
                }

                text = ((TextView) view).getText().toString();
                // A non-empty EditText marks the page as a bad case whatever its text says.
                if(view instanceof EditText){
                    analysisEditContent(text);
                }
            }else if(view.getClass().getSimpleName().equals("WXTextView")){
                CharSequence sequence = view.getContentDescription();
                if(sequence != null){
                    text = sequence.toString();
                }
            }
            // A WXTextView without a content description leaves text null, which hasBadCaseFeature
            // treats as no match.
            if(!isBadCase){
                //只有没有必触发的情况下才进行文案收集
                isBadCase = hasBadCaseFeature(text);
            }
        }else if(view instanceof ImageView){
            Drawable drawable = ((ImageView) view).getDrawable();
            if(drawable == null){
                return;
            }
            validViewCount ++;
            noImage = false;
        }else if(view instanceof VideoView){  //系统原生的播放器
            validViewCount ++;
            noImage = false;
        }else if(viewName.equals("VideoView")){
            validViewCount ++;
            noImage = false;
        }else if(viewName.equals("TMCameraPreviewView")){
            validViewCount ++;
            noImage = false;
        }else if(viewName.equals("MediaTextureView")){
            validViewCount ++;
            noImage = false;
        }else if(view instanceof SurfaceView){//有可能是播放器使用
            validViewCount ++;
            noImage = false;
        }else if(view instanceof TextureView){
            validViewCount ++;
            noImage = false;
        }else if(view instanceof ViewGroup){
           //无作用
        }else{
            validViewCount ++;
        }

        // Each later upper web view overwrites progress, so the last one visited sets the value
        // result() sees.
        if(view instanceof WebView && isUpperView(view)){
            isWeb = true;
            progress = ((WebView)view).getProgress();
        }
        if(view instanceof com.uc.webview.export.WebView && isUpperView(view)) {
            isWeb = true;
            progress = ((com.uc.webview.export.WebView)view).getProgress();
        }
        
    }

    @Override
    public UiAnalyzerResult result() {
        // Rules in order: a bad case suppresses everything; a simple page with any image is
        // accepted; a web page is judged only by progress; then empty content; then too few
        // elements.
        if(isBadCase){
            return null;
        }
        if(isSimplePage) {
            if(!noImage){
                return null;
            }
        }
        if( isWeb) {
            // For example, progress 60 reports an unfinished H5 load, while 100 returns null even
            // if the page shows nothing.
            if(progress < 100){
                return new UiAnalyzerResult("H5未加载完成", "progress:" + progress);
            }else{
                return null;
            }
        }
        if(noText && noImage){
            return new UiAnalyzerResult("无图无文字", "validViewCount:" + validViewCount);
        }
        // For example, 3 counted views against a limit of 5 report too few elements, while 5 or
        // more pass.
        if(validViewCount < limitElementCount) {
            return new UiAnalyzerResult("页面布局元素过少", "validViewCount:" + validViewCount);
        }
        return null;
    }
}
