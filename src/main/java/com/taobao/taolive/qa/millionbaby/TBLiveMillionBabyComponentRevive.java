/*
 * Revive card: it shows an animated image and a green title with a leaf icon, then plays sound
 * type 7 once the view is built. The image URL is the one returned by the revive-view
 * configuration in TBLiveQAManager when that value is non-null, otherwise a built-in default. It
 * takes no user input and does not read its data object.
 */
package com.taobao.taolive.qa.millionbaby;

import android.content.Context;
import android.view.LayoutInflater;

import com.taobao.taolive.qa.R;
import com.taobao.taolive.qa.millionbaby.view.UrlFrameLayout;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAContact;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAManager;

public class TBLiveMillionBabyComponentRevive extends TBLiveMillionBabyComponent {
    public UrlFrameLayout mImageView;

    public TBLiveMillionBabyComponentRevive(Context context, TBLiveMillionBabyController controller, Object object) {
        super(context, controller, object);
        initView();
        // The sound is played after initView, so it starts only once the layout and the title
        // state are in place.
        playSound(7);
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.taolive_million_baby_component_revive, this);
        mImageView =  (UrlFrameLayout) findViewById(R.id.revive_img);
        mImageView.setSkipAutoSize(true);

        // Default image, replaced when the configured revive view returns a non-null URL.
        String imgUrl = "https://static.example/tfs/revive-495-351.gif";
        TBLiveQAContact.ITBLiveQaReviveView iqaReviveView = TBLiveQAManager.getInstance().getIQAReviveView();
        if (iqaReviveView != null && iqaReviveView.qaLiveReviveGif() != null) {
            imgUrl = iqaReviveView.qaLiveReviveGif();
        }
        mImageView.setImageUrl(imgUrl);

        onSetTitleBackground(R.drawable.tblive_million_baby_answer_title_bg_green);
        onSetTitle(getResources().getString(R.string.taolive_qa_revive));
        onSetTitleImg(R.drawable.tblive_million_baby_answer_title_leaf);
    }
}
