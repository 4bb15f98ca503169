/*
 * Feedback form with a text box and live length counter, a category picker filled from a network
 * request, image slots, and a contact line built from the account id. commit validates the input,
 * then uploadNext starts the upload of the next pending file. Once no file is pending,
 * submitFeedback sends the text, category, uploaded image urls and device details. The committing
 * flag and the shared progressDialog field link the two network callbacks to the UI.
 * categoryCallback fills typeSelectModels and may open the picker, while submitCallback clears
 * committing and finishes the activity on success.
 */
package com.alibaba.wireless.lstretailer.profile.feedback.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.lst.page.profile.R;
import com.alibaba.wireless.lstretailer.profile.feedback.data.FeedbackCategoryData;
import com.alibaba.wireless.lstretailer.profile.feedback.data.FeedbackCategoryList;
import com.alibaba.wireless.lstretailer.profile.feedback.data.FeedbackDataHelper;
import com.alibaba.wireless.lstretailer.profile.feedback.data.FeedbackSuggestData;
import com.alibaba.wireless.lstretailer.profile.feedback.model.FeedbackLogTypeCode;
import com.alibaba.wireless.lstretailer.profile.feedback.model.FeedbackSuggestionCategory;
import com.alibaba.wireless.lstretailer.profile.feedback.model.FeedbackTypeSelectModel;
import com.alibaba.wireless.lstretailer.profile.feedback.model.UploadFileWrapper;
import com.alibaba.wireless.lstretailer.util.upload.FileUploader;
import com.alibaba.wireless.widget.view.AlibabaNoView;
import com.alibaba.wireless.widget.view.commonview.CommonViewStub;

import app.ui.ServiceHolder;
import app.login.listener.LoginSessionHolder;
import app.feedback.adapter.FeedbackTypeAdapter;
import app.feedback.image.FeedbackImageHolder;
import app.core.common.business.system.AppContextHolder;
import app.core.common.business.system.AppInfo;
import app.logs.LogCenter;
import app.upload2.UploadFilesAsync;
import app.observable.AbstractNetListener;
import app.track.TrackUtils;
import app.util3.AppContext;
import app.core.base.util.BrandAuthStore;
import app.util3.DeviceIdUtil;
import d.c.f.v0.keyboard.KeyboardUtils;
import app.dialog.DialogBuilder;
import app.core.common.widget.status.ViewType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProfileFeedbackCommitView extends CommonViewStub implements View.OnClickListener, FeedbackTypeAdapter.OnItemClickListener {

    /**
     * Category code sent with every category request, both from onFinishChildInflate and from
     * onResume.
     */
    public final String categoryCode = "10000";

    public View submitButton;
    public EditText contentEdit;
    public TextView contentCountView;
    public TextView wangwangPhoneView;

    public ProgressDialog progressDialog;

    public RelativeLayout typeSelectLayout;
    public TextView typeSelectDesc;

    public DialogBuilder typeSelectDialog;
    public List<FeedbackTypeSelectModel> typeSelectModels;
    public ListView typeListView;
    public FeedbackTypeAdapter typeAdapter;

    // 已经选择的反馈类型id和title
    public long selectedTypeId;
    public String selectedTypeTitle;
    /**
     * Queue read by getUploadFileWrapper, getFeedbackImgUrl and removeImage; 3 is only the initial
     * capacity, while the three-slot limit is applied in the delete handler.
     */
    public List<UploadFileWrapper> uploadFiles = new ArrayList<>(3);
    /**
     * Set when a submit starts and cleared only in submitCallback.deliver; while it is true,
     * commit just shows a toast and returns.
     */
    public boolean committing;
    public ViewGroup imageContainer;

    public ProfileFeedbackCommitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps queue order and includes only wrappers whose ret is true, so pending or failed files
     * are left out of the submitted feedback.
     */
    private List<String> getFeedbackImgUrl() {
        List<String> recommendList = new ArrayList<>(3);
        for (UploadFileWrapper p : uploadFiles) {
            if (p.ret) {
                recommendList.add(p.url);
            }
        }
        return recommendList;
    }

    @Override
    public void onFinishChildInflate() {
        super.onFinishChildInflate();
        initViews();
        initTypeList();
        // Issued after initTypeList so typeSelectModels and typeAdapter already exist when
        // categoryCallback runs.
        FeedbackDataHelper.requestFeedbackCategory(categoryCode, categoryCallback);
    }

    @Override
    public void onClickItem(FeedbackTypeSelectModel model) {
        selectTypeModel(model);
    }

    /**
     * 当前的ww或手机或email的所有信息
     */
    private String getUIPhoneOrWWOrEmail() {
        // Stays empty when the wangwang flag is off or the id is empty or blank; the view text is
        // only written while the flag is on.
        String wwpw = "";

        if (AppContextHolder.isWangwangEnabled(mContext)) {
            String WangWangId = BrandAuthStore.getWangwangId();
            String mobile = "";
            if (TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(WangWangId) && !TextUtils.isEmpty(WangWangId.trim())) {
                String displayName = WangWangId;
                // Masks all but the first and last character, e.g. "abcd" becomes "a**d"; a
                // one-character id "x" becomes "x**".
                if (WangWangId.length() >= 2) {
                    String subFirst = displayName.substring(0, 1);
                    String subLast = displayName.substring(displayName.length() - 1, displayName.length());
                    displayName = subFirst + "**" + subLast;
                } else {
                    displayName = displayName + "**";
                }
                wwpw = String.format(mContext.getString(R.string.profile_feedback_wangwang_tip), displayName);
            }
            // 这里仅仅是显示到文本
            wangwangPhoneView.setText(wwpw);
        }
        return wwpw;
    }

    /**
     * 更新用户填写的信息
     */
    private String getUpdatePhoneOrWWOrEmail() {
        String wwpw = "";
        if (AppContextHolder.isWangwangEnabled(mContext)) {
            String WangWangId = BrandAuthStore.getWangwangId();
            String mobile = "";
            if (TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(WangWangId) && !TextUtils.isEmpty(WangWangId.trim())) {
                // Unlike getUIPhoneOrWWOrEmail, this formats the full, unmasked id.
                wwpw = String.format(mContext.getString(R.string.profile_feedback_wangwang_tip), WangWangId);
            }
            // Read before getUIPhoneOrWWOrEmail, which rewrites the view with the masked text. If
            // the trimmed view text differs from that masked text, the view text is sent instead
            // of the full id.
            String wwpwUI = wangwangPhoneView.getText().toString().trim();
            String currentWW = getUIPhoneOrWWOrEmail().toString();
            if (!wwpwUI.equals(currentWW)) {
                wwpw = wwpwUI;
            }
        }
        return wwpw;
    }

    /**
     * 返回下一个未上传成功且重试次数未满的文件
     */
    private UploadFileWrapper getUploadFileWrapper() {

        // Scans in queue order, so an earlier file is retried before later ones; a file whose
        // retryCount has reached 3 is skipped from then on.
        for (UploadFileWrapper wrapper : uploadFiles) {
            if (!wrapper.ret && wrapper.retryCount < 3) {
                return wrapper;
            }
        }

        // null tells uploadNext that nothing is left to upload.
        return null;
    }

    /**
     * Checks the model whose id matches typeModel and unchecks all others; title, colour and
     * adapter are updated only when a match is found, and the dialog is dismissed in every case.
     */
    public final void selectTypeModel(FeedbackTypeSelectModel typeModel) {
        boolean select = false;
        if (typeSelectModels != null) {
            for (FeedbackTypeSelectModel model : typeSelectModels) {
                if (model != null && typeModel != null && typeModel.getId() == model.getId()) {
                    model.setChecked(true);
                    selectedTypeId = model.getId();
                    selectedTypeTitle = model.getTitle();
                    select = true;
                } else {
                    model.setChecked(false);
                }
            }
            if (select) {
                typeSelectDesc.setText(selectedTypeTitle);
                typeSelectDesc.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                typeAdapter.notifyDataSetChanged();
            }
        }

        if (typeSelectDialog != null) {
            typeSelectDialog.dismiss();
        }
    }

    public final void findViews() {
        submitButton = findViewByID(R.id.feedback_button);
        contentEdit = (EditText) findViewByID(R.id.feedback_textview);
        imageContainer = (ViewGroup) findViewByID(R.id.feedback_img_container);
        contentCountView = (TextView) findViewByID(R.id.feedback_textview_count);
        typeSelectDesc = (TextView) findViewByID(R.id.feedback_type_select_desc);
        wangwangPhoneView = (TextView) findViewByID(R.id.feedback_textview_ww_pho);
        typeSelectLayout = (RelativeLayout) findViewByID(R.id.feedback_type_select);
    }

    /**
     * findViews must run first because the later steps use the looked-up views; addImageItem adds
     * the first empty image slot.
     */
    public final void initViews() {
        findViews();
        addImageItem();
        bindListeners();
        // Called for its side effect of filling wangwangPhoneView; the returned string is not used
        // here.
        getUIPhoneOrWWOrEmail();
    }

    public final void bindListeners() {
        submitButton.setOnClickListener(this);
        typeSelectLayout.setOnClickListener(this);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At 200 or more characters the counter turns orange and shows the overflow tip;
                // e.g. 15 characters shows the length tip formatted with 15 in grey.
                String text = contentEdit.getText().toString();
                if (text != null && text.length() > 0) {
                    if (text.length() >= 200) {
                        contentCountView.setTextColor(0xFFFF7300);
                        contentCountView.setText(R.string.profile_feedback_content_overflow_tip);
                    } else {
                        contentCountView.setTextColor(0xFFCCCCCC);
                        String format = mContext.getString(R.string.profile_feedback_content_length_tip);
                        contentCountView.setText(String.format(format, text.length()));
                    }
                } else {
                    contentCountView.setText(R.string.profile_feedback_content_zero_tip);
                }
            }
        });
    }

    /**
     * The list view and adapter are created once and reused as the custom view of every picker
     * dialog; fillCategories later hands typeSelectModels to the adapter.
     */
    public final void initTypeList() {
        typeSelectModels = new ArrayList<>();
        typeListView = new ListView(mContext);
        typeListView.setDividerHeight(0);
        typeAdapter = new FeedbackTypeAdapter();
        typeAdapter.setItemClickListener(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        typeListView.setLayoutParams(layoutParams);
        typeListView.setAdapter(typeAdapter);
    }

    /**
     * Guards run in order: a submit already running, empty text, no category chosen, then images
     * attached without a login token; only after all four pass do the upload and submit start.
     */
    public final void commit() {
        if (committing) {
            Toast.makeText(mContext, R.string.profile_feedback_is_commiting_tip, Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            Toast.makeText(mContext, R.string.profile_feedback_is_empty_tip, Toast.LENGTH_SHORT).show();
            return;
        }

        // 0 means no category has been chosen yet, so the picker opens instead of submitting.
        if (selectedTypeId == 0) {
            Toast.makeText(mContext, R.string.profile_feedback_select_type_tip, Toast.LENGTH_SHORT).show();
            selectFeedbackList();
            return;
        }

        String sessionId = LoginSessionHolder.getInstance().getLoginToken();

        // Attached images need a login token; without one the login service is enabled and this
        // tap is dropped, so the user must submit again.
        if (uploadFiles.size() > 0 && TextUtils.isEmpty(sessionId)) {
            ServiceHolder.getInstance().setLoginEnabled(true);
            return;
        }

        String commitingTip = getContext().getString(R.string.profile_feedback_commiting_status_tip);
        if (!TextUtils.isEmpty(contentEdit.getText())) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(commitingTip);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.show();
            // Set before uploadNext so a second tap during the upload hits the guard at the top.
            committing = true;
            uploadNext();
        }
    }

    /**
     * Inflated with attachToRoot false so the container's layout params apply, then added
     * explicitly; the holder is stored as the view's tag.
     */
    public final FeedbackImageHolder addImageItem() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.profile_feedback_upload_image_layout,
                imageContainer, false);

        imageContainer.addView(view);
        FeedbackImageHolder holder = FeedbackImageHolder.fromView(view);
        bindUploadItem(holder);
        view.setTag(holder);
        return holder;

    }

    public final void bindUploadItem(final FeedbackImageHolder holder) {

        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageItemClick(holder);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imagePath = holder.imagePath;
                if (!TextUtils.isEmpty(imagePath)) {
                    removeImage(imagePath);
                }
                holder.imageView.setImageDrawable(null);
                imageContainer.removeView(holder.root);

                // Puts the cleared slot back when fewer than 3 files remain and their count equals
                // the remaining children. For example, 1 file and 1 child left re-adds the slot as
                // the second child.
                if (uploadFiles.size() < 3 && uploadFiles.size() == imageContainer.getChildCount()) {
                    imageContainer.addView(holder.root);
                }
                holder.updateVisibility(View.VISIBLE);
            }
        });
    }

    public final void onImageItemClick(FeedbackImageHolder holder) {
    }

    /**
     * 非阻塞调用上传
     */
    public final void uploadNext() {

        // Starts at most one asynchronous upload per call, passing the wrapper's own listener.
        // With nothing pending it goes straight to submitFeedback, which is also the path when no
        // images were attached.
        UploadFileWrapper wrapper = getUploadFileWrapper();
        if (wrapper != null) {
            FileUploader fileUploader = new FileUploader();
            fileUploader.asyncUpload("https://images.example/album/ajax/image_upload_phone.json", LoginSessionHolder.getInstance().getMemberId(), wrapper.path, wrapper.listener);

        } else {
            submitFeedback(contentEdit.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap is reported to TrackUtils before the action runs.
        if (v.getId() == R.id.feedback_button) {
            TrackUtils.report(FeedbackLogTypeCode.FEEDBACK_BTN_SUBMIT_CONTENT);
            commit();
        } else if (v.getId() == R.id.feedback_type_select) {
            TrackUtils.report(FeedbackLogTypeCode.FEEDBACK_BTN_SELECT_TYPE);
            selectFeedbackList();
        }
    }

    @Override
    public int onCreateView() {
        return R.layout.profile_feedback_commit_layout;
    }

    /**
     * Re-requests categories only while online and while none are loaded, which covers a first
     * request that failed or returned nothing.
     */
    public void onResume() {
        if (DeviceIdUtil.isNetworkConnected(mContext)) {
            if (typeSelectModels == null || (typeSelectModels != null && typeSelectModels.size() == 0)) {
                FeedbackDataHelper.requestFeedbackCategory(categoryCode, categoryCallback);
            }
        }

        // Hides the no-network view that checkLogin may have shown earlier.
        if (DeviceIdUtil.isNetworkConnected(mContext)) {
            dismiss(ViewType.NO_NETWORK);
        }
    }

    public void onDestroy() {

        // Nulled so that a later selectFeedbackList builds a fresh dialog.
        if (typeSelectDialog != null) {
            typeSelectDialog.cancel();
            typeSelectDialog = null;
        }
        KeyboardUtils.hideSoftInput(contentEdit, mContext);
    }

    /**
     * Removes every wrapper whose path equals the argument.
     */
    public final void removeImage(String path) {

        // The iterator's remove lets entries be dropped during the walk without a
        // ConcurrentModificationException; wrappers with an empty path are never removed.
        Iterator<UploadFileWrapper> iterator = uploadFiles.iterator();
        while (iterator.hasNext()) {

            UploadFileWrapper wrapper = iterator.next();
            if (!TextUtils.isEmpty(wrapper.path) && wrapper.path.equals(path)) {
                iterator.remove();
            }

        }
    }

    /**
     * 选择反馈分类
     */
    public void selectFeedbackList() {

        //在选择分类的时候先把软键盘隐藏掉
        if (contentEdit != null && contentEdit.isFocused()) {
            KeyboardUtils.hideSoftInput(contentEdit, mContext);
        }

        //已经拿到了分类列表数据
        if (typeSelectModels != null && typeSelectModels.size() > 0) {
            // Built once and kept in typeSelectDialog; later calls only call create on the stored
            // builder.
            if (typeSelectDialog == null) {
                DialogBuilder dialog = new DialogBuilder(mActivity);
                dialog.setTitle(R.string.profile_feedback_select_type_tip);
                dialog.setButton1(R.string.profile_feedback_confirm_tip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.setCustomView(typeListView);
                dialog.setCancelable(false);
                dialog.show();
                typeSelectDialog = dialog;
            }
            typeSelectDialog.create();
            return;
        }

        if (!checkLogin()) {
            return;
        }

        //拿不到数据，展示loading
        if (progressDialog == null) {
            // Created only when the field is null; a dialog already created by commit is reused as
            // it is, with its existing message.
            progressDialog = new ProgressDialog(mContext);
            String loading = mContext.getString(R.string.profile_feedback_is_loading_category);
            progressDialog.setMessage(loading);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
        }
        // No request is made here; the dialog waits for the category request started in
        // onFinishChildInflate or onResume, whose callback dismisses it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    /**
     * @param content 内容
     * @see FeedbackDataHelper#requestFeedback(String, String, String, List, String, long, String, String, String, AbstractNetListener)
     */
    public final void submitFeedback(String content) {

        String appName = AppInfo.getAppName(mContext);

        StringBuilder builder = new StringBuilder();

        String versionName = AppContext.getVersionName();
        // Builds versionName_versionCode_label, e.g. "1.2.0", 120 and "Shop" give
        // "1.2.0_120_Shop"; a null versionName gives "_120_Shop".
        builder.append(versionName == null ? "" : versionName)
                .append("_")
                .append(AppContext.getVersionCode())
                .append("_")
                .append(AppContextHolder.getAppLabel(AppContext.getApplication()));

        String deviceTag = AppContextHolder.getDeviceTag(mContext);

        // Either the full formatted id or the other text the contact view holds; see
        // getUpdatePhoneOrWWOrEmail.
        String phoneNumberOrWW = getUpdatePhoneOrWWOrEmail();

        // Null fields become empty strings before being sent.
        String model = Build.MODEL != null ? Build.MODEL : "";
        String version = Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "";

        FeedbackDataHelper.requestFeedback(appName, content, deviceTag, getFeedbackImgUrl(), builder.toString(), selectedTypeId, phoneNumberOrWW, model, version, submitCallback);
    }

    /**
     * Tests only network connectivity: when offline it shows the no-network view with an empty
     * retry handler and returns false.
     */
    public final boolean checkLogin() {
        if (!DeviceIdUtil.isNetworkConnected(mContext)) {
            show(ViewType.NO_NETWORK).handler(new AlibabaNoView.NoViewCallBack() {
                @Override
                public void onRetry() {
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 反馈分类请求回调
     */
    public AbstractNetListener<FeedbackCategoryData> categoryCallback = new AbstractNetListener<FeedbackCategoryData>() {
        @Override
        public void deliver(Object c, FeedbackCategoryData data) {
            // Cleared first because fillCategories appends, so a repeated response would otherwise
            // duplicate entries.
            if (typeSelectModels != null) {
                typeSelectModels.clear();
            }

            if (data != null) {
                fillCategories(data);
            }
            // progressDialog is non-null once selectFeedbackList or commit has created it. It is
            // dismissed here, and the picker then opens unless one already exists or no categories
            // arrived.
            if (progressDialog != null) {
                progressDialog.dismiss();

                if (typeSelectDialog != null || typeSelectModels == null || typeSelectModels.size() <= 0) {
                    return;
                }

                DialogBuilder dialog = new DialogBuilder(mActivity);
                dialog.setTitle(R.string.profile_feedback_select_type_tip);
                dialog.setButton1(R.string.profile_feedback_confirm_tip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.setCustomView(typeListView);
                dialog.setCancelable(false);
                dialog.show();
                typeSelectDialog = dialog;
                typeSelectDialog.create();

            }
        }
    };

    /**
     * 提交反馈接口
     */
    public AbstractNetListener<FeedbackSuggestData> submitCallback = new AbstractNetListener<FeedbackSuggestData>() {

        @Override
        public void onSuccess(Object callbackContext, FeedbackSuggestData data) {
            progressDialog.dismiss();
        }

        @Override
        public void deliver(Object c, FeedbackSuggestData data) {
            // Cleared on both outcomes so that a failed submit can be retried.
            committing = false;
            progressDialog.dismiss();
            // A null payload counts as failure; on success the text is cleared, a toast is shown
            // and the hosting activity is finished.
            if (data != null) {

                // 反馈类型为10003且提交成功时，这里进行上传日志
                if (10003L == selectedTypeId && data.getModel() > 0) {
                    // getModel() is passed on to UploadFilesAsync as the suggestion id.
                    uploadLogs(data);
                }
                contentEdit.setText("");
                contentEdit.clearFocus();
                Toast.makeText(mContext, R.string.profile_feedback_commit_status_success_tip, Toast.LENGTH_SHORT).show();
                mActivity.finish();
            } else {
                Toast.makeText(mContext, R.string.profile_feedback_commit_status_fail_tip, Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Appends one FeedbackTypeSelectModel per category, copying id, and name as title; the caller
     * must clear the list first. The adapter receives the list even when nothing was added.
     */
    public final void fillCategories(FeedbackCategoryData data) {
        FeedbackCategoryList categoryList = data.getModel();

        if (categoryList != null) {
            List<FeedbackSuggestionCategory> suggestionCategories = categoryList.getSuggestionCategories();
            if (suggestionCategories != null && suggestionCategories.size() > 0) {
                for (FeedbackSuggestionCategory category : suggestionCategories) {
                    FeedbackTypeSelectModel model = new FeedbackTypeSelectModel();
                    model.setId(category.getId());
                    model.setTitle(category.getName());
                    typeSelectModels.add(model);
                }
            }
        }

        if (typeAdapter != null) {
            typeAdapter.setModels(typeSelectModels);
        }
    }

    public final void uploadLogs(FeedbackSuggestData data) {
        // 需要采集系统信息
        String sysInfo = LogCenter.getInstance().getSysInfo();
        String runtimeInfo = LogCenter.getInstance().readRtInfo();
        String logcatInfo = LogCenter.getInstance().readLogcat();

        // Maps file names to their text contents, then hands the map to UploadFilesAsync together
        // with the suggestion id from data.getModel().
        Map<String, String> uploadMap = new HashMap<>();
        uploadMap.put("rtinfo.txt", runtimeInfo);
        uploadMap.put("logcat.txt", logcatInfo);
        uploadMap.put("sysinfo.txt", sysInfo);

        long suggestionId = data.getModel();
        UploadFilesAsync uploadFilesAsync = new UploadFilesAsync(suggestionId);
        uploadFilesAsync.execute(uploadMap);
    }
}
