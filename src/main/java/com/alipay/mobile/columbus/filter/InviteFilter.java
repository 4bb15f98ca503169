package com.alipay.mobile.columbus.filter;

import android.app.Activity;

/**
 * The host app's veto on a survey invitation: false keeps the invitation from showing.
 */
public interface InviteFilter {
    boolean filter(Activity activity, String questionId, String inviteStyle);
}
