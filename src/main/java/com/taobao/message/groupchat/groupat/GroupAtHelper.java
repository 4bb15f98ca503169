/*
 * Tracks @-mentions in a group-chat input box. When the user types "@" it opens a member picker,
 * inserts the chosen member as a styled span followed by a space, counts how often each user is
 * mentioned, removes a whole mention on backspace, and attaches the mentioned user ids to the send
 * event. atUserMap is the shared state: processAt(userId, nick) adds to it, onDeleteChar takes
 * away from it, and handleActionSend hands its keys off and then clears it. The input component is
 * looked up by name in messageFlowWithInputOpenComponent, which must be non-null before any method
 * that writes text into the input runs.
 */
package com.taobao.message.groupchat.groupat;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.forward.ForwardingData;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.groupbiz.MemberMergeImpl;
import com.taobao.message.groupchat.R;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class GroupAtHelper {
    /**
     * Keyed by user id. Insertion order keeps the ids that reach handleActionSend in first-mention
     * order, until renewAtMap or handleActionSend replaces the map with a HashMap, which keeps no
     * order.
     */
    public Map<String, ATModel> atUserMap = new LinkedHashMap<>();
    public Context context;
    public String entityType;
    public String identity;
    public String dataSource;
    public Target target;
    /**
     * True from the moment a typed "@" starts the picker until reset() or onAtResultBack runs;
     * while it is true, handleInputTextChange returns false at once.
     */
    public AtomicBoolean atFlag = new AtomicBoolean(false);
    public AbsComponentGroup messageFlowWithInputOpenComponent;
    /**
     * Read once in the constructor; in handleInputTextChange it chooses the member-list page over
     * the older picker that needs a prefetched member list.
     */
    public boolean isNewGroupAtPage;

    public GroupAtHelper(Context context, String entityType, String identity, String dataSource, Target target,
                         AbsComponentGroup messageFlowWithInputOpenComponent) {
        this.context = context;
        this.entityType = entityType;
        this.identity = identity;
        this.dataSource = dataSource;
        this.target = target;
        this.messageFlowWithInputOpenComponent = messageFlowWithInputOpenComponent;
        // newGroupAtPage:1 新@页面，其它为原@页面
        isNewGroupAtPage = ConfigCenterManager.getConfig("message_box_switch", "newGroupAtPage","1").equalsIgnoreCase("1");
    }

    /**
     * Per-user mention record: name is the nick from the first mention and atTimes counts the
     * mentions still recorded; equals compares only name.
     */
    public static class ATModel {
        public String name;
        private ATModel() {
        }

        @Override
        public boolean equals(Object o) {
            if(this == o) return true;
            if(o == null) return false;
            if(ATModel.class != o.getClass()) return false;
            ATModel other = (ATModel)o;
            return this.name == null ? other.name == null : this.name.equals(other.name);
        }

        public int atTimes = 0;

    }

    /**
     * Marks the text of one mention and carries the user id back to onDeleteChar so the right
     * count can be lowered; a click does nothing.
     */
    public static class AtSpan extends ClickableSpan {

        public String nick;
        public String userId;

        public AtSpan(String userId, String nick) {
            this.userId = userId;
            this.nick = nick;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View view) {

        }

        /**
         * Draws the mention in a fixed colour with no underline instead of the default link look
         * of a ClickableSpan.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(0xFF3D4245);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Does nothing when the component group or its input component is missing; otherwise it
     * focuses the input and raises the keyboard.
     */
    public void restoreSoftInput() {
        if (messageFlowWithInputOpenComponent != null) {
            InputContract.IInput input = (InputContract.IInput)messageFlowWithInputOpenComponent.getComponentByName("component.message.chat.input");
            if (input != null) {
                input.requestFocus(true);
                input.showSoftInput();
            }
        }
    }

    public void processAt(String userId, String nick, boolean frombackend) {
        processAt(userId, nick, frombackend, null);
    }

    public void processAt(String userId, String nick, boolean frombackend, String codeName) {
        processAt(userId, nick);
        InputContract.IInput input = (InputContract.IInput)messageFlowWithInputOpenComponent.getComponentByName("component.message.chat.input");
        if(frombackend) {
            input.hideContentAndSoftInput();
        }
        int idx = input.getInputSelectionStart();
        insertAtSpan(input.getInputEditableText(), idx, userId, nick, codeName);
    }

    /**
     * Drops every recorded mention. Spans already in the text stay, so deleting them later finds
     * no entry and changes no count.
     */
    public void renewAtMap(){
        atUserMap = new HashMap<>();
    }

    private void insertAtSpan(Editable editable, int index, String userId, String nick, String codeName) {
        CharSequence at = getAtCharSequence(userId, nick, codeName);
        editable.insert(index, at);
        editable.insert(index+at.length(), " ");
    }

    /**
     * The span covers the whole visible text, "@"+nick or codeName, and is exclusive at both ends,
     * so text typed at either edge is not added to the mention.
     */
    private SpannableString getAtCharSequence(String userId, String nick, String codeName) {
        SpannableString span = new SpannableString("@" + nick);
        if(codeName != null) {
            span = new SpannableString(codeName);
        }
        span.setSpan(new AtSpan(userId, nick), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Backspace hook: it returns true when it has deleted a whole mention itself and false when
     * the normal one-character delete should run. It acts only when a mention is recorded and the
     * selection is empty.
     */
    public boolean onDeleteChar(Editable editable) {
        if (atUserMap.size() <= 0) {
            return false;
        }
        int cursorPos = Selection.getSelectionStart(editable);
        int selEndIndex = Selection.getSelectionEnd(editable);
        if (cursorPos != selEndIndex) {
            return false;
        }
        boolean containBlank = false;
        // Whitespace just before the cursor is treated as the mention's trailing space: the probe
        // moves back one place and, if a span ends there, the space is deleted along with the
        // span.
        if (cursorPos > 0) {
            char charAtCursor = editable.charAt(cursorPos - 1);
            if (Character.isWhitespace(charAtCursor)) {
                containBlank = true;
                cursorPos--;
            }
        } else {
            return false;
        }
        // A span that starts at cursorPos lies after the cursor; that case returns false and
        // nothing is deleted.
        AtSpan[] exs = editable.getSpans(cursorPos, cursorPos, AtSpan.class);
        int length = exs.length;
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                if (cursorPos != editable.getSpanStart(exs[i])) {
                    if (containBlank) {
                        // Example: in "hi @Bob " the span is 3–7 and the cursor is at 8. The space
                        // at 7 moves cursorPos to 7, where the span ends, so 3–8 is removed,
                        // leaving "hi ".
                        editable.replace(editable.getSpanStart(exs[i]), editable.getSpanEnd(exs[i]) + 1, "");
                    } else {
                        editable.replace(editable.getSpanStart(exs[i]), editable.getSpanEnd(exs[i]), "");
                    }
                    // After the text goes, the user's count is lowered, and the entry is dropped
                    // once it reaches zero.
                    editable.removeSpan(exs[i]);
                    if (atUserMap.containsKey(exs[i].getUserId())) {
                        atUserMap.get(exs[i].getUserId()).atTimes--;
                        if (atUserMap.get(exs[i].getUserId()).atTimes <= 0) {
                            atUserMap.remove(exs[i].getUserId());
                        }
                    }
                } else {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * With no mentions the event is left untouched; otherwise the ids are put under "atUserIds", a
     * data map is created if the event has none, and a fresh map starts the next message.
     */
    public void handleActionSend(BubbleEvent<?> event) {
        if (!CollectionUtil.isEmpty(atUserMap)) {
            if (event.data == null) {
                event.data = new HashMap<>();
            }
            event.data.put("atUserIds", new ArrayList<>(atUserMap.keySet()));
            atUserMap = new HashMap<>();
        }
    }

    public void onAtResultBack(ForwardingData forwardingData){
        atFlag.set(false);
        processAt(forwardingData.getUserId(), forwardingData.getNickName());
        InputContract.IInput input = (InputContract.IInput)messageFlowWithInputOpenComponent.getComponentByName("component.message.chat.input");
        CharSequence at = getAtCharSequence(forwardingData.getUserId(), forwardingData.getNickName(), null);
        int idx = input.getInputSelectionStart();
        if(idx < 1) {
            return;
        }
        input.getInputEditableText().replace(idx-1,idx,at);
        input.getInputEditableText().insert(idx+at.length()-1, " ");
    }

    /**
     * Supplies the component group when it is loaded after construction.
     */
    public void onComponentLoaded(AbsComponentGroup messageFlowWithInputOpenComponent){
        this.messageFlowWithInputOpenComponent = messageFlowWithInputOpenComponent;
    }
    /**
     * Text-watcher hook that returns true only when it has handled one typed "@" and started the
     * picker. before == 0 limits it to pure insertions, and count == 1 leaves out pasted text.
     */
    public boolean handleInputTextChange(String str, int start, int before, int count){
        if (atFlag.get()) {
            return false;
        }
        if (before == 0) {
            try {
                // Any exception here, such as substring going out of range, ends in a return of
                // false.
                if (str.substring(start, start + 1).equals("@") && count == 1){
                    InputContract.IInput imgInput = (InputContract.IInput) messageFlowWithInputOpenComponent.getComponentByName(
                            "component.message.chat.input");
                    // ignore an "@" typed inside an existing @ span
                    AtSpan [] ats = imgInput.getInputEditableText().getSpans(start + 1, start + 1, AtSpan.class);
                    // A span that starts right after the new "@" is a following mention, so an "@"
                    // typed just in front of a mention still opens the picker.
                    if (ats.length > 0 && imgInput.getInputEditableText().getSpanStart(ats[0]) != start+1) {
                        return false;
                    }
                    // Set before navigation so the text changes that come next are not handled
                    // again.
                    atFlag.set(true);

                    // Both branches open the picker with request code 2004. This branch passes the
                    // group id and display flags and clears atFlag as soon as navigation starts.
                    if (isNewGroupAtPage) {
                        Bundle bundle = new Bundle();
                        bundle.putString("targetId", target.getTargetId());
                        bundle.putBoolean("isEditMode", false);
                        bundle.putBoolean("isShowAddButton", false);
                        bundle.putBoolean("isAtMember", true);
                        Nav.from(context).withExtras(bundle).forResult(2004).toUri("https://tb.cn/n/im/group/chat_member_list");
                        reset();
                    } else {
                        // Older picker: the members are fetched first and collected across onData
                        // calls. The picker opens from onComplete or onError, so it still opens,
                        // without a list, when the fetch fails or returns nothing.
                        new MemberMergeImpl(identity, dataSource).getGroupAllMembersMergeName(target, null, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<GroupMember>>() {
                            List<GroupMember> groupMemberList = new ArrayList();

                            @Override
                            public void onComplete() {
                                process();
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg, Object postData) {
                                process();
                            }

                            @Override
                            public void onData(List<GroupMember> data) {
                                if (data != null && !CollectionUtil.isEmpty(data)) {
                                    groupMemberList.addAll(data);
                                }
                            }

                            private void process() {
                                Bundle bundle = new Bundle();
                                bundle.putInt("controllerType", 1);
                                if (!CollectionUtil.isEmpty(groupMemberList)) {
                                    // The cast to Serializable works because convertGroupMembers
                                    // returns an ArrayList.
                                    bundle.putSerializable("groupMemberList", (Serializable) convertGroupMembers(groupMemberList));
                                }
                                Nav.from(context).withExtras(bundle).forResult(2004).toUri("http://m.taobao.com/n/im/group/group_at");
                                reset();
                            }
                        });
                    }
                    return true;
                }

            } catch (Exception e) {
            }
        }
        return false;
    }

    private void reset(){
        atFlag.set(false);
    }

    /**
     * Turns every member except the current account into a contact, with the display name falling
     * back to the nick. The current account's own row is matched by user id and account type, and
     * when its role qualifies it adds an "#ALL" entry at the front. Its count leaves out the
     * current user, so 12 members give "(11)".
     */
    private List<MessageBoxShareContact> convertGroupMembers(List<GroupMember> groupMemberList) {
        List<MessageBoxShareContact> contacts = new ArrayList();
        String currentLoginUserId = String.valueOf(AccountContainer.getInstance().getAccount(identity).getUserId());
        String currentLoginBizType = String.valueOf(AccountContainer.getInstance().getAccount(identity).getTargetType());

        for (GroupMember groupMember : groupMemberList) {
            if (TextUtils.equals(currentLoginUserId, groupMember.getTargetId()) && TextUtils.equals(currentLoginBizType, groupMember.getAccountType())) {
                // the current user is not listed; roles 1, 2 and 4 get an "everyone" entry instead
                if (!TextUtils.equals(groupMember.getGroupRole(), "1") && !TextUtils.equals(groupMember.getGroupRole(), "2") && !TextUtils.equals(groupMember.getGroupRole(), "4")) {
                    continue;
                }
                MessageBoxShareContact allMember = new MessageBoxShareContact();
                allMember.setNick("所有人");
                allMember.setUserId("#ALL");
                allMember.setHeadIcon(R.drawable.at_all_icon);
                allMember.setContactType(1);
                allMember.setDisplayName("所有人(" + (groupMemberList.size() -1 ) + ")");
                contacts.add(0, allMember);
                continue;
            }

            MessageBoxShareContact contact = new MessageBoxShareContact();
            contact.setContactType(1);
            contact.setUserId(groupMember.getTargetId());
            contact.setHeadUrl(groupMember.getAvatarURL());
            contact.setNick(groupMember.getNickName());
            contact.setDisplayName(TextUtils.isEmpty(groupMember.getDisplayName()) ? groupMember.getNickName() : groupMember.getDisplayName());
            contact.setUpdateTime(groupMember.getModifyTime());
            contacts.add(contact);
        }
        return contacts;
    }


    /**
     * Adds one mention of userId. The nick is stored only on the first mention; later mentions
     * keep the name stored then.
     */
    public void processAt(String userId, String nick) {
        if (atUserMap.containsKey(userId)) {
            atUserMap.get(userId).atTimes++;
        } else {
            ATModel model = new ATModel();
            model.atTimes = 1;
            model.name = nick;
            atUserMap.put(userId, model);
        }
    }

    /**
     * Same flow as the ForwardingData overload, with the id and nick passed in directly.
     */
    public void onAtResultBack(String userId,String nick){
        atFlag.set(false);
        processAt(userId,nick);
        InputContract.IInput input = (InputContract.IInput)messageFlowWithInputOpenComponent.getComponentByName("component.message.chat.input");
        CharSequence at = getAtCharSequence(userId, nick, null);
        int idx = input.getInputSelectionStart();
        if(idx < 1) {
            return;
        }
        input.getInputEditableText().replace(idx-1,idx,at);
        input.getInputEditableText().insert(idx+at.length()-1, " ");
    }
}
