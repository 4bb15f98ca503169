/*
 * Home page contract: a model subscribed and unsubscribed around a BadgePresenter, plus callbacks
 * for message and cargo badge counts.
 */
package com.alibaba.wireless.lstretailer.main;

import app.home.BadgePresenter;

/**
 * Desc:主页
 */
public class MainContract {

    public interface Model {
        void subscribe();

        void setPresenter(BadgePresenter presenter);

        void unsubscribe();
    }

    public static interface BadgeCallback {
        void onMsgBadgeCount(int value, boolean force);

        void onCargoBadgeCount(int value);
    }

}
