/*
 * A debugging console tab that shows PopLayer data stored on the device. The constructor inflates
 * a layout with three clickable rows and routes every click to onClick. onClick reads one of three
 * sources, depending on which row was tapped: the incremental config files, the enable-percent
 * preference map, or the pop-times preference map. It shows the text in a scrollable system-alert
 * dialog. Nothing is cached, so each tap reads the current stored data again.
 */
package com.alibaba.poplayerconsole.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.poplayer.info.PopIncrementalConfigsFileHelper;
import com.alibaba.poplayer.info.EvnelorInfoSharePreference;
import com.alibaba.poplayer.utils.PopLayerSharedPrererence;
import com.alibaba.poplayer.utils.Utils;
import com.alibaba.poplayerconsole.R;
import com.alibaba.poplayerconsole.lib.Window;

import java.util.Map;

public class EvneLorNativeDataView extends ScrollView implements ILogView, View.OnClickListener {

    public View mIncrementalView;
    public View mEnablePercentView;
    public View mPopTimesView;

    public EvneLorNativeDataView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Returning here leaves all three row fields null and registers no click listeners, so the
        // tab stays empty.
        if (inflater == null) {
            return;
        }
        // attachToRoot is true, so the layout root becomes this ScrollView's child, and a
        // ScrollView accepts only one direct child.
        inflater.inflate(R.layout.console_native_data, this, true);

        // These ids must exist in console_native_data; a missing id gives null, and the listener
        // calls below would throw.
        mIncrementalView = findViewById(R.id.incremental_data);
        mEnablePercentView = findViewById(R.id.enable_percent_data);
        mPopTimesView = findViewById(R.id.pop_times_data);

        // All three rows share one listener, and onClick tells them apart by view id.
        mIncrementalView.setOnClickListener(this);
        mEnablePercentView.setOnClickListener(this);
        mPopTimesView.setOnClickListener(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public String getTitle() {
        return "本地数据";
    }

    @Override
    public void update(Window window) throws Throwable {

    }

    @Override
    public void onClick(View v) {
        // The dialog is built on the application context, which has no activity window token. That
        // is why each branch sets TYPE_SYSTEM_ALERT before show.
        AlertDialog noticeDialog = new AlertDialog.Builder(getContext().getApplicationContext(), AlertDialog.THEME_HOLO_LIGHT).
                setTitle("Native Data").
                create();
        // Child views use the dialog's context so they pick up its holo light theme.
        ScrollView scrollView = new ScrollView(noticeDialog.getContext());
        LinearLayout layout = new LinearLayout(noticeDialog.getContext());
        layout.setPadding(20,20,20,20);
        TextView textView = new TextView(noticeDialog.getContext());
        textView.setTextSize(14);

        if(v.getId() == R.id.incremental_data){
            // file type 2 holds page configs, 3 holds view configs
            String pageData = Utils.getStringFromFile(PopIncrementalConfigsFileHelper.instance().getFilePath(2));
            String viewData = Utils.getStringFromFile(PopIncrementalConfigsFileHelper.instance().getFilePath(3));
            // The placeholder appears only when both files are empty. If only pageData is null,
            // string concatenation prints the word null under Page Data::.
            if(TextUtils.isEmpty(pageData) && TextUtils.isEmpty(viewData)){
                textView.setText("Configuration incremental data is null");
            }else{
                textView.setText("Page Data::\r\n" + pageData +"\n\r\n" + "View Data::\r\n" + viewData + "\n\r\n");
            }
            layout.addView(textView);
            scrollView.addView(layout);
            noticeDialog.setView(scrollView);
            noticeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            noticeDialog.show();
        }else if(v.getId() == R.id.enable_percent_data){
            Map allData = EvnelorInfoSharePreference.getAllData();
            // A null map closes nothing and shows no dialog. An empty map still serialises to {},
            // so it is displayed rather than replaced by the placeholder.
            if(null == allData){
                return;
            }
            String enablePercentData = JSON.toJSONString(allData);
            if(TextUtils.isEmpty(enablePercentData)){
                textView.setText("Configuration enable percent and other data is null");
            }else{
                textView.setText("Enable Percent Data::\r\n" + enablePercentData +"\n\r\n");
            }
            layout.addView(textView);
            scrollView.addView(layout);
            noticeDialog.setView(scrollView);
            noticeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            noticeDialog.show();
        }else if(v.getId() == R.id.pop_times_data){
            // Same flow as the enable-percent branch, but the map comes from the pop-times
            // preference store.
            Map allData = PopLayerSharedPrererence.getAllData();
            if(null == allData){
                return;
            }
            String popTimesData = JSON.toJSONString(allData);
            if(TextUtils.isEmpty(popTimesData)){
                textView.setText("Configuration pop times data is null");
            }else{
                // This label names the pop times preference store, which the text comes from.
                textView.setText("Pop Times Data::\r\n" + popTimesData +"\n\r\n");
            }
            layout.addView(textView);
            scrollView.addView(layout);
            noticeDialog.setView(scrollView);
            noticeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            noticeDialog.show();
        }
    }

    @Override
    public void destoryView(){

    }
}
