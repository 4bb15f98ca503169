package com.taobao.message.chat.component.category;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.taobao.message.chat.component.category.view.conversation.ConversationViewObject;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventDispatcher;

/**
 * The long-press menu of a conversation row: the chosen action's label goes back to the list as
 * "event.message.category.dialog.click" with the row.
 */
public class CategoryDialogController {

    public final Context mContext;
    public final String mIdentifier;
    public final IEventDispatcher mDispatcher;
    public AlertDialog mDialog;

    public CategoryDialogController(Context context, String identifier, IEventDispatcher dispatcher) {
        mContext = context;
        mIdentifier = identifier;
        mDispatcher = dispatcher;
    }

    /**
     * The actions of a row; a pinned row offers to unpin it.
     */
    public static String[] actions(ConversationViewObject item) {
        return new String[]{"删除会话", "标记已读", item.isPinned ? "取消置顶" : "置顶会话", "免打扰"};
    }

    public void onItemLongClick(final ConversationViewObject item) {
        if (mContext == null) {
            return;
        }
        final String[] actions = actions(item);
        dismiss();
        mDialog = new AlertDialog.Builder(mContext).setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BubbleEvent<ConversationViewObject> event = new BubbleEvent<>("event.message.category.dialog.click", item);
                event.strArg0 = actions[which];
                mDispatcher.dispatch(event);
            }
        }).create();
        mDialog.show();
    }

    /**
     * A list refresh starts: a menu still open belongs to the old rows, so it closes.
     */
    public void onStart(int type) {
        dismiss();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
