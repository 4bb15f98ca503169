/*
 * Displays live chat messages in a scrolling list hosted as the only page of a ViewPager. The
 * constructor builds one InteractiveLayout and hands it to a one-page adapter. addMessage passes
 * each message to that layout, which appends it to the list adapter and then scrolls to the newest
 * entry.
 */
package com.alibaba.wireless.liveshow.livechatting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.legacy.widget.Space;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.wireless.liveshow.R;
import com.alibaba.wireless.liveshow.livechatting.model.LiveMessage;

import live.chat.MessageAdapter;

public class LiveInteractiveView extends ViewPager {

    public InteractiveLayout interactiveLayout;

    public LiveInteractiveView(Context context) {
        super(context);
        initLayout(context);
    }

    public LiveInteractiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }


    /**
     * Runs from both constructors, so interactiveLayout is set before addMessage can be called.
     */
    public final void initLayout(Context context) {
        interactiveLayout = new InteractiveLayout(context);
        setAdapter(new MessagePagerAdapter(interactiveLayout));
    }

    public void addMessage(LiveMessage message) {
        interactiveLayout.addMessage(message);
    }

    /**
     * Never consumes touches, so the pager does not drag by itself; unconsumed events go back up
     * to the parent views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * The page content, a ListView bound to a MessageAdapter. Every constructor inflates the same
     * layout before initViews so the list id can be found.
     */
    public static class InteractiveLayout extends RelativeLayout {

        public ListView messageList;
        public MessageAdapter messageAdapter;

        public InteractiveLayout(Context context) {
            super(context);
            inflate(context, R.layout.layout_interactive_page_item, this);
            initViews();
        }

        public InteractiveLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            inflate(context, R.layout.layout_interactive_page_item, this);
            initViews();
        }

        public InteractiveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            inflate(context, R.layout.layout_interactive_page_item, this);
            initViews();
        }

        public final void initViews() {
            messageList = findViewById(R.id.rv_messages);
            messageAdapter = new MessageAdapter(getContext());
            messageList.setAdapter(messageAdapter);
        }

        /**
         * Targets the last row, so with 5 messages it scrolls to position 4; an empty list is left
         * alone.
         */
        public final void scrollToLatest() {
            int count = messageAdapter.getCount();
            if (count > 0) {
                messageList.smoothScrollToPosition(count - 1);
            }
        }

        /**
         * Scrolls after adding, so the count read in scrollToLatest already includes the new
         * message.
         */
        public void addMessage(LiveMessage message) {
            messageAdapter.addMessage(message);
            scrollToLatest();
        }
    }

    /**
     * Pager adapter that always reports one page, backed by the single view passed in.
     */
    public static class MessagePagerAdapter extends PagerAdapter {

        public View contentView;

        public MessagePagerAdapter(View contentView) {
            this.contentView = contentView;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(contentView);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View createView;
            if (position == 0) {
                createView = contentView;
            } else {
                createView = new Space(container.getContext());
            }
            container.addView(createView);
            return createView;
        }
    }

}
