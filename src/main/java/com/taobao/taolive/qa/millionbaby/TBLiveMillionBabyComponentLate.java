/*
 * Card shown to a user who arrives after the quiz has started. It puts the title bar into the
 * watching state, shows an animated image, and closes through the continue button. The image URL
 * comes from the late-view configuration in TBLiveQAManager when that configuration supplies a
 * non-null value; otherwise a built-in default is used. Tracking records one show event per card
 * built.
 */
package com.taobao.taolive.qa.millionbaby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.taobao.taolive.qa.R;
import com.taobao.taolive.qa.millionbaby.utils.UserTrackUtils;
import com.taobao.taolive.qa.millionbaby.view.UrlFrameLayout;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAContact;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAManager;

public class TBLiveMillionBabyComponentLate extends TBLiveMillionBabyComponent {
    public Button mContinueButton;
    public UrlFrameLayout mLateAnimParent;

    public TBLiveMillionBabyComponentLate(Context context, TBLiveMillionBabyController controller, Object object) {
        super(context, controller, object);
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.taolive_million_baby_component_late, this);
        mContinueButton = (Button) findViewById(R.id.late_continue);
        mLateAnimParent = (UrlFrameLayout) findViewById(R.id.late_img_parent);
        // Default image, replaced below when the configured late view returns a non-null URL.
        String imgUrl = "https://static.example/tfs/late-495-351.gif";

        TBLiveQAContact.ITBLiveQaLateView iqaLateView = TBLiveQAManager.getInstance().getIQALateView();
        if (iqaLateView != null && iqaLateView.qaLiveLateGif() != null) {
            imgUrl = iqaLateView.qaLiveLateGif();
        }
        if (mLateAnimParent != null) {
            mLateAnimParent.setSkipAutoSize(true);
            mLateAnimParent.setImageUrl(imgUrl);
        }
        mContinueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is left to the controller; the card does not remove itself.
                onDismiss();
            }
        });

        // Title calls run during construction, which works only because the base constructor has
        // already stored the controller.
        onSetTitle(getResources().getString(R.string.taolive_qa_watching));
        onSetTitleColor(R.color.taoliveqa_title_watching_color);
        onSetTitleBackground(R.drawable.tblive_million_baby_answer_title_watching);

        UserTrackUtils.trackShowLateCard();
    }
}
