/*
 * Shows a page that lets the current user join a group chat whose id comes from the launching
 * intent's extras or, failing that, from its URI query. onCreate resolves the group and
 * group-member services, binds the views, subscribes to the view model's member list and then
 * fetches the group from the server. When the group arrives, bindView either sends a user who is
 * already a member straight to the chat page or fills in the join page. The join button may run a
 * verification step first, then joinGroupRemote asks the member service to add the user and opens
 * the chat on success. A progress mask covers the page during each request and is hidden by
 * bindView or by showToastInMain.
 */
package com.taobao.message.groupchat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.RxObservable;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.compat.shopgroup.GlobalBuyEnterGroupBusiness;
import com.taobao.message.groupchat.component.groupjoin.GroupChatConfigPresenter;
import com.taobao.message.groupchat.component.groupjoin.GroupUsersOverviewWidgetPresenter;
import com.taobao.message.groupchat.component.groupjoin.grid.GridOverviewWidget;
import com.taobao.message.groupchat.model.GroupMemberVO;
import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.message.groupchat.model.GroupVOConvert;
import com.taobao.message.groupchat.util.GroupTargetUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.TBButtonType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class GroupJoinActivity extends MessageBaseActivity {


    public static final String TAG = "GroupJoinActivity";
    public Button  mJoinGroup;
    public TUrlImageView mHeadImg;
    public TUrlImageView mHeadImgSmall;
    public TIconFontTextView mBackBtn;
    /**
     * Created with the activity so that onCreate can subscribe to its contact list before bindView
     * calls init with the loaded group.
     */
    public GroupChatConfigPresenter mViewModel = new GroupChatConfigPresenter();
    public TextView mGroupHeadName;
    public TextView mGroupBarName;
    public GridOverviewWidget mGroupUsersOverview;
    /**
     * Stays null until initLogoData runs, which happens only for a user who is not yet a member,
     * so the list subscriber checks it before use.
     */
    public GroupUsersOverviewWidgetPresenter mGroupUsersOverviewPresenter;
    /**
     * Assigned inside the group-list callback before bindView is posted, and read later by the
     * join button's click handler.
     */
    public GroupVO mGroup;
    public View mMaskView;
    /**
     * Filled by getParams and may remain null when neither the extras nor the URI carry a groupId.
     */
    public String mGroupId;
    public String mIdentifier;
    /**
     * Holds the member-list subscription made in onCreate and is disposed in onDestroy.
     */
    public CompositeDisposable subscription = new CompositeDisposable();
    public IGroupServiceFacade groupServiceFacade;
    public IGroupMemberServiceFacade groupMemberServiceFacade;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_group_join);
        mIdentifier = getIdentifier();
        // Both services are resolved before initData, which needs the group service at once; the
        // member service is only needed when the join button is pressed.
        groupServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentifier, "im_cc").getGroupService();
        groupMemberServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,TaoIdentifierProvider.getIdentifier(), "im_cc").getGroupMemberService();
        // initView must come first because initData shows mMaskView, which initView looks up.
        initView();
        initData();
        // Each list change retitles the bar with the member count and updates the overview
        // summary, e.g. 12 members give "群组信息(12)" and "12人"; events are observed on the main
        // thread because they touch views.
        subscription.add(RxObservable.transform2(mViewModel.getContactList())
                                   .observeOn(AndroidSchedulers.mainThread())
                                   .subscribe(new Consumer<ListChangedEvent<GroupMemberVO>>() {
                                       @Override
                                       public void accept(ListChangedEvent<GroupMemberVO> event) throws Exception {
                                           mGroupBarName.setText("群组信息" + "(" + event.getList().size() + ")");
                                           if (mGroupUsersOverviewPresenter != null) {
                                               mGroupUsersOverviewPresenter.getData().overviewSummary
                                                       .set(event.getList().size() + "人");
                                           }
                                       }
                                   }));
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops list-change events from reaching views after the activity is destroyed.
        subscription.dispose();
    }

    /**
     * The bundle extra wins; the URI is read only when the extras gave no groupId, so an
     * empty-string extra is kept and does not fall back.
     */
    private void getParams(Intent intent) {
        getParamsFromBundle(intent);
        if (mGroupId == null) {
            getParamsFromUrl(intent);
        }
    }

    private void getParamsFromBundle(Intent intent){
        if (intent != null ){
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mGroupId = bundle.getString("groupId");
            }
        }
    }
    private void getParamsFromUrl(Intent intent) {
        if (intent != null){
            Uri uri = intent.getData();
            if (uri != null){
                try {
                    // A parse failure is logged and leaves mGroupId unchanged.
                    mGroupId = Uri.parse(uri.toString()).getQueryParameter("groupId");
                }catch (Exception e){
                    MessageLog.e(TAG,e);
                }
            }
        }
    }
    /**
     * getParams must run before the request, since it fills mGroupId. The mask stays visible until
     * bindView hides it or an error toast does. An empty or null result shows the error toast,
     * which also hides the mask.
     */
    private void initData(){
        getParams(getIntent());
        mMaskView.setVisibility(View.VISIBLE);
        // Requests only the one target built from mGroupId and bypasses any cached copy via
        // FORCE_REMOTE.
        groupServiceFacade.listGroupWithGroupIds(Arrays.asList(Target.obtain(mGroupId)), FetchStrategy.FORCE_REMOTE, new DataCallback<List<Group>>() {
            @Override
            public void onData(List<Group> groups) {

                if (groups == null || groups.isEmpty()) {
                    showToastInMain("获取群信息失败");
                } else {
                    // Only the first returned group is used; the conversion runs on the callback
                    // thread and the view work is posted to the main looper.
                    mGroup = GroupVOConvert.modelToVO(groups.get(0));
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            bindView(mGroup);
                        }
                    });
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String s, String s1, Object o) {
                MessageLog.e(TAG, "onGetGroupInfoFailed");
                showToastInMain("获取群信息失败");
            }
        });
    }

    private void bindView(GroupVO group){
        if (group == null){
            return;
        }
        // Hidden before the membership check so the mask is gone whichever branch follows.
        mMaskView.setVisibility(View.GONE);

        //如果已经在群里，则直接打开群窗口
        List<String> memberIds = GroupTargetUtil.userTargetListToUserIdList(group.members);
        // A user already in the group is sent to the chat page with the groupId extra and this
        // page finishes, so the join page is never drawn for them.
        if (memberIds.contains(AccountContainer.getUserId(mIdentifier))){
            Bundle bundle = new Bundle();
            bundle.putString("groupId", mGroup.targetId);
            Nav.from(this).withExtras(bundle).toUri("http://tb.cn/n/im/chat");
            finish();
            return;
        }

        //如果没有在群里，则渲染加群界面
        initLogoData();
        mViewModel.init(group, null, AccountContainer.getUserId(mIdentifier) , mIdentifier);
        mHeadImg.setImageUrl(group.avatarURL);
        mHeadImgSmall.setImageUrl(group.avatarURL);
        mGroupHeadName.setText(group.displayName);
    }

    private void initLogoData(){
        mGroupUsersOverviewPresenter = new GroupUsersOverviewWidgetPresenter(this, mViewModel);
        // All settings are written to the presenter's data before the widget receives the
        // presenter in initData.
        mGroupUsersOverviewPresenter.getData().overviewTitle = "群成员";
        mGroupUsersOverviewPresenter.getData().spanCount = 5;
        mGroupUsersOverviewPresenter.getData().maxRowCount = 1;
        mGroupUsersOverviewPresenter.getData().isItemRoundRect = true;
        mGroupUsersOverviewPresenter.getData().plusButtonVisible.set(false);
        mGroupUsersOverviewPresenter.getData().minusButtonVisible.set(false);
        // Converts 18 dp to pixels for the device density, e.g. 36 px at density 2.
        mGroupUsersOverviewPresenter.getData().itemSpaceInPixel = DisplayUtil.dip2px(getApplication(), 18);
        // The same presenter serves as the widget's data source and its event listener.
        mGroupUsersOverview.initData(mGroupUsersOverviewPresenter);
        mGroupUsersOverview.setEventListener(mGroupUsersOverviewPresenter);
    }

    /**
     * 初始化view
     */
    private void initView(){
        mJoinGroup = (Button)findViewById(R.id.group_config_join);
        mMaskView = findViewById(R.id.group_chat_progressLayout);
        mHeadImg = (TUrlImageView)findViewById(R.id.group_head_iv);
        // Applies a half-transparent black filter over the large header image.
        mHeadImg.setColorFilter(Color.parseColor("#7F000000"));
        mHeadImgSmall = (TUrlImageView)findViewById(R.id.group_head_small);
        mGroupHeadName = (TextView)findViewById(R.id.group_head_name);
        mGroupBarName = (TextView)findViewById(R.id.group_bar_name);
        mGroupUsersOverview = (GridOverviewWidget)findViewById(R.id.chat_log_list);

        mJoinGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Groups that need verification call VerifyWhenEnter first; any data result goes
                // on to join, and an error shows a dialog instead.
                if (GlobalBuyEnterGroupBusiness.isVerifyWhenEnterGroup(mGroup)) {
                    GlobalBuyEnterGroupBusiness.VerifyWhenEnter(mGroup.targetId, AccountContainer.getUserId(mIdentifier), new DataCallback<Set<String>>() {
                        @Override
                        public void onData(Set<String> data) {
                            joinGroupRemote();
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(String errorCode, String errorDesc, final Object data) {

                            new TBMaterialDialog.Builder(GroupJoinActivity.this)
                                    .content(errorDesc)
                                    .positiveText(TextUtils.isEmpty((String) data) ? "确定" : "帮助")
                                    .positiveType(TBButtonType.NORMAL)
                                    .negativeText("取消")
                                    .negativeType(TBButtonType.NORMAL)
                                    .onPositive(new TBMaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                                            if (!TextUtils.isEmpty((String) data)) {
                                                Nav.from(GroupJoinActivity.this).toUri((String) data);
                                            }
                                        }
                                    }).build().show();
                        }
                    });

                } else {
                    joinGroupRemote();
                }
            }
        });
        mBackBtn = (TIconFontTextView)findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The mask is shown before the id check, so an empty group id shows the "加群失败" toast, which
     * hides the mask, and returns. On success the user is sent to the chat and this screen finishes. A
     * false, null or error result shows the "加群失败" toast, which also hides the mask.
     */
    private void joinGroupRemote(){
        // The mask is shown before the id check, so the early failure path still relies on
        // showToastInMain to hide it.
        mMaskView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(mGroupId)){
            showToastInMain("加群失败");
            return;
        }
        // The joining user target is built from the current account id, and the group target from
        // mGroupId.
        groupMemberServiceFacade.joinGroup(Target.obtain("3",AccountContainer.getUserId(mIdentifier)),
                Target.obtain(mGroupId), null, new DataCallback<Boolean>() {
                    @Override
                    public void onData(Boolean data) {
                        // A null Boolean is checked before unboxing so it falls to the failure
                        // toast rather than throwing.
                        if (data != null && data){
                            Bundle bundle = new Bundle();
                            bundle.putString("groupId",mGroupId);
                            Nav.from(GroupJoinActivity.this).withExtras(bundle).toUri("http://tb.cn/n/im/chat");
                            finish();
                        }
                        else {
                            showToastInMain("加群失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String s, String s1, Object o) {
                        showToastInMain("加群失败");
                    }
                });
    }

    /**
     * 在主线程显示toast
     * @param showText
     */
    private void showToastInMain(final String showText){
        // Posted to the main looper because it is called from data callbacks that may run on other
        // threads; it hides the mask before showing the text.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setDownState();
                TBToast.makeText(GroupJoinActivity.this, showText).show();
            }
        });
    }

    /**
     * 停止加载动画
     */
    public void setDownState(){
        // Called from showToastInMain, so every failure toast also removes the progress mask.
        mMaskView.setVisibility(View.GONE);
    }
}
