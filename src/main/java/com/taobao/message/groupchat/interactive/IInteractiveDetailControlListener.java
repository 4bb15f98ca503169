package com.taobao.message.groupchat.interactive;

import com.taobao.message.groupchat.interactive.data.InteractiveDetailDomain;

/**
 * What the interactive detail page's domain (InteractiveDetailDomain) tells its page: the message
 * is ready, its title, like/comment bar and danmaku can be drawn, a like or comment went through,
 * and the overlay is to be hidden or shown. InteractiveDetailActivity implements it.
 */
public interface IInteractiveDetailControlListener {

    void handleInitInteractiveDetail();

    void handleInteractiveDetailTitle(InteractiveDetailDomain domain);

    void handleInteractiveDetailAction(InteractiveDetailDomain domain);

    void handleInteractiveDetailDanmaku(InteractiveDetailDomain domain);

    void refreshComment(InteractiveDetailDomain domain);

    void refreshLiked(InteractiveDetailDomain domain);

    void hidInteractiveDetailView();

    void showInteractiveDetailView();
}
