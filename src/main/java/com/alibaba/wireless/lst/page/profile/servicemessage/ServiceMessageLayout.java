package com.alibaba.wireless.lst.page.profile.servicemessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.wireless.lst.page.profile.R;

/**
 * The service message popup of the profile page: a channel icon and a rolling line of messages,
 * laid over the page's container at a given spot.
 */
public class ServiceMessageLayout extends FrameLayout {

    public ServiceMessageLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.p_profile_service_message, this, true);
    }

    /** Shows the popup in container with its top left corner at (x, y); a second call moves it. */
    public void attach(ViewGroup container, int x, int y) {
        if (getParent() != container) {
            detach();
            container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setX(x);
        setY(y);
    }

    public void detach() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
