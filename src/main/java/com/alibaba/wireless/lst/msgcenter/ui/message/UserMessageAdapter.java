/*
 * Adapts a list of UserMessage objects to RecyclerView rows, optionally followed by one trailing
 * no-more row. getItemViewType picks a row type per message: a Dinamic template with a url gets a
 * type above 10000 from the static TemplateRegistry. Otherwise displayMode or msgbox_template_type
 * selects small-image (0), image-text (1) or plain-text (2), and the trailing row is 101.
 * onCreateViewHolder turns each type back into a holder and wires a click listener and the
 * fragment's context menu. onBindViewHolder binds the message, computes its time header and stores
 * the message in the row's click_tag, which both of those read.
 */
package com.alibaba.wireless.lst.msgcenter.ui.message;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.msgcenter.repository.model.UserMessage;
import com.alibaba.wireless.lst.msgcenter.ui.R;

import app.chat.launcher.ChatTimeFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UserMessageAdapter extends RecyclerView.Adapter<AbstractUserMessageViewHolder> {
    // Hands out view types above 10000 for Dinamic templates and maps them back
    public static class TemplateRegistry {
        /**
         * Static, so ids and templates are shared by every adapter for the life of the process.
         * The first registered template gets 10001, because the counter is incremented before use.
         */
        public static int nextId = 10000;
        public static HashMap<JSONObject, Integer> objectToId = new HashMap<>();
        public static HashMap<Integer, JSONObject> idToObject = new HashMap<>();

        /**
         * Returns -1 for a null template or one without a url, which makes the caller fall back to
         * the displayMode types. Templates are matched by JSONObject equals and hashCode, so a
         * template equal to one already registered gets its old id back instead of a new one.
         */
        public static int register(JSONObject template) {
            if (template == null || TextUtils.isEmpty(template.getString("url"))) {
                return -1;
            }
            if (objectToId.containsKey(template)) {
                return objectToId.get(template);
            }
            nextId++;
            objectToId.put(template, nextId);
            idToObject.put(nextId, template);
            return nextId;
        }

        public static JSONObject lookup(int id) {
            return idToObject.get(id);
        }
    }

    /**
     * Rows 0 to size-1 are messages. When showNoMore is set, one more row at index size is the
     * no-more footer.
     */
    public ArrayList<UserMessage> messages = new ArrayList<>();
    public boolean showNoMore = false;
    public WeakReference<Fragment> fragmentRef;
    public OnItemClickListener onItemClickListener;
    public OnItemBindDataListener onItemBindDataListener;
    public String lastTimeText;

    public void setShowNoMore(boolean showNoMore) {
        this.showNoMore = showNoMore;
    }

    @Override
    public int getItemCount() {
        if (messages == null) {
            return 0;
        }
        // For example, 20 messages with showNoMore set give 21 rows, and the last of them has type
        // 101.
        return showNoMore ? messages.size() + 1 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the message count can only be the no-more row, which gets type 101.
        if (position < messages.size()) {
            UserMessage msg = messages.get(position);
            // A null entry returns -1, which onCreateViewHolder sends through its default case to
            // a small-image row.
            if (msg == null) {
                return -1;
            }
            JSONObject dinamicTemplate = null;
            if (msg.extra.containsKey("dinamicTemplate")) {
                Object obj = msg.extra.get("dinamicTemplate");
                // The template may arrive as a JSON string or as an already parsed object. A
                // string is parsed again on every call, and the type stays stable only because an
                // equal template maps back to its registered id.
                if (obj instanceof String) {
                    dinamicTemplate = JSON.parseObject((String) obj);
                } else if (obj instanceof JSONObject) {
                    dinamicTemplate = (JSONObject) obj;
                }
            }
            int viewType = -1;
            if (dinamicTemplate != null) {
                viewType = TemplateRegistry.register(dinamicTemplate);
            }
            // This branch runs when there is no template or it has no url. displayMode wins over
            // msgbox_template_type, matching ignores case, and a missing or unknown mode becomes
            // plain text (2); for example, "IMAGE_TEXT" gives 1.
            if (viewType == -1) {
                String diplayMode = (String) msg.extra.get("displayMode");
                if (TextUtils.isEmpty(diplayMode)) {
                    diplayMode = (String) msg.extra.get("msgbox_template_type");
                }
                if (!TextUtils.isEmpty(diplayMode)) {
                    switch (diplayMode.toLowerCase()) {
                        case "small_image_text":
                            viewType = 0;
                            break;
                        case "image_text":
                            viewType = 1;
                            break;
                        case "plain_text":
                            viewType = 2;
                            break;
                        default:
                            viewType = 2;
                            break;
                    }
                } else {
                    viewType = 2;
                }
            }
            return viewType;
        } else {
            return 101;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemBindDataListener(OnItemBindDataListener listener) {
        this.onItemBindDataListener = listener;
    }

    public void clear() {
        // Clears without notifying; the caller must refresh the list.
        messages.clear();
    }

    /**
     * Appends without notifying; the caller refreshes the list, as
     * UserMessageFragment.showUserMessages does.
     */
    public void addMessages(List<UserMessage> messages) {
        this.messages.addAll(messages);
    }

    /**
     * Removes each message whose id is in messageIds, using a set for lookups and the iterator to
     * delete in place, then notifies the list itself. Null or empty input on either side returns
     * without a notify.
     */
    public void removeMessages(ArrayList<String> messageIds) {
        if (messageIds == null || messageIds.isEmpty()) {
            return;
        }
        if (messages == null || messages.isEmpty()) {
            return;
        }
        Set<String> idSet = new HashSet<>(messageIds);
        Iterator<UserMessage> iter = messages.iterator();
        while (iter.hasNext()) {
            UserMessage msg = iter.next();
            if (idSet.contains(msg.messageId)) {
                iter.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Held weakly so the adapter does not keep the fragment alive. It must be set before the first
     * holder is created, because onCreateViewHolder reads it.
     */
    public void setFragment(Fragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @NonNull
    @Override
    public AbstractUserMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AbstractUserMessageViewHolder holder = null;
        // Types below 10000 are the fixed layouts. Anything else was handed out by
        // TemplateRegistry and is looked up there to rebuild its template.
        if (viewType < 10000) { // static template
            switch (viewType) {
                case 0:
                    holder = AbstractUserMessageViewHolder.SmallImageViewHolder.create(parent);
                    break;
                case 1:
                    holder = AbstractUserMessageViewHolder.ImageTextViewHolder.create(parent);
                    break;
                case 2:
                    holder = AbstractUserMessageViewHolder.PlainTextViewHolder.create(parent);
                    break;
                case 101:
                    holder = AbstractUserMessageViewHolder.NoMoreViewHolder.create(parent);
                    break;
                default:
                    holder = AbstractUserMessageViewHolder.SmallImageViewHolder.create(parent);
                    break;
            }
        } else { // dinamickit
            JSONObject template = TemplateRegistry.lookup(viewType);
            holder = AbstractUserMessageViewHolder.DinamicViewHolder.create(parent, template);
        }
        if (holder != null && holder.itemView != null) {
            // The listener reads the message from the click_tag that onBindViewHolder sets, so a
            // reused holder always reports the message it currently shows. The adapter's listener
            // field is read at click time, so a listener set later still applies.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserMessageAdapter.this.onItemClickListener != null) {
                        UserMessage msg = (UserMessage) v.getTag(R.id.click_tag);
                        if (msg != null) {
                            UserMessageAdapter.this.onItemClickListener.onItemClick(msg);
                        }
                    }
                }
            });
            // Registering the row lets a long press open the fragment's context menu, whose delete
            // item acts on this row's click_tag.
            Fragment f = fragmentRef.get();
            if (f != null) {
                f.registerForContextMenu(holder.itemView);
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractUserMessageViewHolder holder, int position) {
        // The no-more row at index size is never bound; its layout is shown as inflated.
        if (position < messages.size()) {
            UserMessage msg = messages.get(position);
            String timeHeader = null;
            // lastTimeText is the header of the last bound row. A row shows its time only when it
            // differs from the header of the nearest earlier timed row in the list, or when it is
            // the first row, so the result depends on list order, not bind order.
            if (msg.timeModified != null) {
                String tmpTimeHeader = ChatTimeFormatter.formatConversationTime(holder.itemView.getContext(), msg.timeModified);
                String prevTimeHeader = null;
                // Walks back to the nearest earlier message with a time, skipping null entries and
                // null times. Example: for headers Today, Today, Yesterday in list order, row 0
                // shows Today as the first row, row 1 hides its header because row 0 also reads
                // Today, and row 2 shows Yesterday.
                for (int i = position - 1; i >= 0 && prevTimeHeader == null; i--) {
                    UserMessage prev = messages.get(i);
                    if (prev != null && prev.timeModified != null) {
                        prevTimeHeader = ChatTimeFormatter.formatConversationTime(holder.itemView.getContext(), prev.timeModified);
                    }
                }
                if (tmpTimeHeader != null && !tmpTimeHeader.equals(prevTimeHeader) || position == 0) {
                    timeHeader = tmpTimeHeader;
                    lastTimeText = tmpTimeHeader;
                }
            }
            holder.bindMessage(msg, timeHeader);
            // Set after binding so that the click listener and the context menu read this message.
            holder.itemView.setTag(R.id.click_tag, msg);
            if (onItemBindDataListener != null) {
                onItemBindDataListener.onItemBind(msg);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(UserMessage msg);
    }

    public interface OnItemBindDataListener {
        void onItemBind(UserMessage msg);
    }
}
