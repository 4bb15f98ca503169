package com.taobao.message.groupchat.component.groupjoin;

import android.content.Context;

import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.RxObservable;
import com.taobao.message.groupchat.component.groupjoin.grid.GridOverviewWidgetPresenter;
import com.taobao.message.groupchat.component.groupjoin.grid.OverviewListItemDataObject;
import com.taobao.message.groupchat.model.GroupMemberVO;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * The member grid of a group page: one avatar cell per member of the page's contact list, as many
 * as the grid's rows hold, refilled on the main thread whenever the contact list changes.
 */
public class GroupUsersOverviewWidgetPresenter extends GridOverviewWidgetPresenter implements EventListener {
    public static final String TAG = "GroupUsersOverviewWidgetPresenter";

    public GroupChatConfigPresenter mConfigPresenter;
    public CompositeDisposable mDisposables = new CompositeDisposable();

    public GroupUsersOverviewWidgetPresenter(Context context, GroupChatConfigPresenter configPresenter) {
        super(context);
        mConfigPresenter = configPresenter;
        mDisposables.add(RxObservable.transform2(configPresenter.getContactList())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ListChangedEvent<GroupMemberVO>>() {
                    @Override
                    public void accept(ListChangedEvent<GroupMemberVO> event) throws Exception {
                        updateMembers(new ArrayList<>(mConfigPresenter.getContactList()));
                    }
                }));
    }

    public void updateMembers(List<GroupMemberVO> members) {
        int max = getMaxMemberCount();
        List<OverviewListItemDataObject> items = new ArrayList<>();
        for (GroupMemberVO member : members) {
            if (max >= 0 && items.size() >= max) {
                break;
            }
            OverviewListItemDataObject item = new OverviewListItemDataObject();
            item.type = 2;
            item.headUrl = member.avatarURL;
            item.content = member.displayName;
            item.data = member;
            items.add(item);
        }
        getListData().clear();
        getListData().addAll(items);
    }

    @Override
    public void onEvent(Event<?> event) {
        // The join page's grid only shows who is in the group; a tap on a cell leads nowhere.
        MessageLog.d(TAG, "onEvent ", event);
    }
}
