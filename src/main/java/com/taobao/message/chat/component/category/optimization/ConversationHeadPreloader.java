/*
 * Prefetches conversation avatar images in the list just ahead of the visible rows, in the
 * direction of scrolling. Scroll events arrive through onFirstLoaded and onScrollStateChanged,
 * which pick a start position and direction. preload(int, boolean, boolean) turns that into a
 * window of maxPreload positions. preload(int, int, boolean) clips the window against
 * totalItemCount and the previous window before asking the provider for each item and requesting
 * its head image. The returned tickets are kept in queue so that a change of direction or a fling
 * can cancel them together.
 */
package com.taobao.message.chat.component.category.optimization;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.component.category.view.conversation.ConversationViewObject;
import com.taobao.message.kit.util.Env;
import com.taobao.phenix.intf.PhenixTicket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ConversationHeadPreloader implements ConversationRecyclerViewPreloadListener.OnScrollListener{

    public static final String TAG = "ConversationHeadPreloader";

    /**
     * Number of positions in one preload window.
     */
    public final int maxPreload;
    public ArrayList<PhenixTicket> queue;
    public PreloadModelProvider preloadModelProvider;

    /**
     * Clipped bounds of the last window; a forward pass starts at lastEnd so positions already
     * requested are not requested again.
     */
    public int lastStart;
    public int lastEnd;
    /**
     * Direction of the last window; when it flips, every queued ticket is cancelled first.
     */
    public boolean isIncreasing;
    public int totalItemCount;
    public int lastFirstVisible = -1;
    public Set<String> successSet = new HashSet<>();

    public ConversationHeadPreloader(int maxPreloadCount, @NonNull PreloadModelProvider provider){
        maxPreload = maxPreloadCount;
        preloadModelProvider = provider;
        queue = new ArrayList<>(maxPreloadCount);
        isIncreasing = true;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    private void cancelAll(){
        // The queue is only appended to elsewhere, so it keeps growing across windows in one
        // direction until this clears it.
        for(int q = 0; q < queue.size(); q++){
            queue.get(q).cancel();
        }
        queue.clear();
    }

    private void preloadItem(@Nullable ItemViewObject preloadItem, int position) {
        // Null and non-conversation items are skipped; the provider returns null for positions
        // outside its data despite its annotation.
        if(preloadItem==null||!(preloadItem instanceof ConversationViewObject)){
            return;
        }

        ConversationViewObject conversationViewObject = (ConversationViewObject)preloadItem;
        if(successSet.contains(conversationViewObject.headPic)){
            return;
        }
        if(TextUtils.isEmpty(conversationViewObject.headPic)) {
            return;
        }
        String url = conversationViewObject.headPic;
        // Values with the "F#" prefix are resolved through ItemViewObject.getAssetString before
        // fetching.
        if (url.startsWith("F#")) {
            url = ItemViewObject.getAssetString(conversationViewObject.headPic, Env.getApplication());
        }
        PhenixTicket ticket = ConversationHeadOptimizationHelper.getInstance().preFetchHeadImage(url, null, null, true, true, "SOURCE_CONVERSATION_LIST");
        // A null ticket is not queued, so nothing is held for it to cancel.
        if(ticket != null) {
            queue.add(ticket);
        }

    }

    private void preload(int start, boolean increasing, boolean forceReboundStart) {
        if(isIncreasing != increasing) {
            isIncreasing = increasing;
            cancelAll();
        }
        int end;
        // Example with maxPreload 20 and start 10: increasing gives end 30, decreasing gives end
        // -10.
        if(increasing) {
            end = start + maxPreload;
        } else {
            end = start - maxPreload;
        }
        preload(start, end, forceReboundStart);
    }

    private void preload(int start, int end, boolean forceReboundStart) {
        int startIndex;
        int endIndex;
        // Forward: [max(lastEnd, start), end). Example: with last window [10, 30), start 15 and
        // end 35 give [30, 35), so only 30 to 34 are fetched. Backward: [end, start), with the top
        // capped at lastStart unless forceReboundStart. Example: start 40, end 20, lastStart 30
        // gives 29 down to 20.
        if(start < end) {
            startIndex = Math.max(lastEnd, start);
            end = endIndex = end;
        }else {
            startIndex = end;
            endIndex = (forceReboundStart == true)? start : Math.min(lastStart, start);
        }
        // Clamps into [0, totalItemCount]; endIndex is not raised to 0, so an end below zero just
        // yields an empty loop.
        startIndex = Math.max(0, startIndex);
        startIndex = Math.min(totalItemCount, startIndex);
        endIndex = Math.min(totalItemCount, endIndex);
        if(start < end) {
            // Ascending when moving forward and descending when moving back, so the rows nearest
            // the screen are requested first.
            for(int i = startIndex; i < endIndex; i++) {
                preloadItem(preloadModelProvider.getPreloadItems(i), i);
            }
        } else {
            for(int i = endIndex - 1; i >= startIndex; i--) {
                preloadItem(preloadModelProvider.getPreloadItems(i), i);
            }
        }

        lastStart = startIndex;
        lastEnd = endIndex;
    }

    /**
     * isEnd reports whether a position is at the end of the list; getPreloadItems returns the item
     * at a position.
     */
    public interface PreloadModelProvider {

        boolean isEnd(int lastVisible);

        @NonNull
        ItemViewObject getPreloadItems(int position);

    }

    @Override
    public void onFirstLoaded(RecyclerView rv, int firstVisible, int visibleCount, int totalItemCount, boolean update) {
        if(!update)
            return;
        // totalItemCount must be set before preload, because the clamping reads it.
        this.totalItemCount = totalItemCount;
        preload(firstVisible + visibleCount, true, false);
        lastFirstVisible = firstVisible;
    }

    @Override
    public boolean onScrollStateChanged(RecyclerView rv, int firstVisible, int visibleCount, int totalItemCount, int state) {
        // A fling cancels every pending request; returning false tells the calling listener not to
        // store these positions.
        if(state == RecyclerView.SCROLL_STATE_SETTLING) {
            //fling, stop all preload request
            cancelAll();
            return false;
        }
        this.totalItemCount = totalItemCount;
        // At the end of the list it preloads backwards from firstVisible, not trimmed by
        // lastStart. Otherwise the direction comes from comparing with lastFirstVisible. Equal
        // positions preload nothing but still return true.
        if(preloadModelProvider.isEnd(firstVisible + visibleCount)) {
            preload(firstVisible, false, true);
        }else if(firstVisible > lastFirstVisible) {
            preload(firstVisible + visibleCount, true, false);
        }else if(firstVisible < lastFirstVisible) {
            preload(firstVisible, false, false);
        }
        lastFirstVisible = firstVisible;
        return true;
    }
}
