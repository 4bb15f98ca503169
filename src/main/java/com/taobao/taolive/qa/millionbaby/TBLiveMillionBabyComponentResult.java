/*
 * Result card for a user who has been eliminated, built from an Answer. A result line reports how
 * many questions were answered correctly and, when that number is positive, how many other players
 * were eliminated as well. The sponsor tip uses host text when it is configured, otherwise a
 * built-in text. When sponsors are present, the tip is replaced by a sponsor count and one
 * clickable SponsorView is added per sponsor. The share and continue buttons forward to the
 * controller's onShare and onDismiss.
 */
package com.taobao.taolive.qa.millionbaby;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taolive.qa.R;
import com.taobao.taolive.qa.millionbaby.Model.Answer;
import com.taobao.taolive.qa.millionbaby.Model.Sponsor;
import com.taobao.taolive.qa.millionbaby.utils.NumberUtils;
import com.taobao.taolive.qa.millionbaby.utils.UserTrackUtils;
import com.taobao.taolive.qa.millionbaby.view.SponsorView;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAContact;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAManager;

import java.util.List;

public class TBLiveMillionBabyComponentResult extends TBLiveMillionBabyComponent {
    public LinearLayout mSponsorLayout;
    public TextView mTvSponsorTip;
    public Button mShareButton;
    public TextView mTvResultTip;
    public TextView mTvContinue;
    /**
     * Kept from the model so each click listener can read its own sponsor's link and shop id.
     */
    public List<Sponsor> mSponsors;

    public TBLiveMillionBabyComponentResult(Context context, TBLiveMillionBabyController controller, Object object) {
        super(context, controller, object);
        initView();
        // initView must run first because initData writes into the text views and the sponsor
        // layout found there.
        initData();
    }

    private void initData() {
        if (mObject == null) {
            return;
        }
        if (mObject instanceof Answer) {
            Answer answer = (Answer) mObject;
            String resultTips = null;
            // The number of correct answers is one less than the question where the user was
            // eliminated. For example, sequence 3 gives "2" plus the formatted totalCount4Loser in
            // the first template. Sequence 1 gives 0 and the second template, which has no count.
            int sequence = answer.sequence - 1;
            if (sequence > 0) {
                String seq = String.valueOf(sequence);
                String cnt = NumberUtils.formatOnLineNumber(mContext, answer.totalCount4Loser);
                resultTips = getResources().getString(R.string.taolive_qa_out_result1, seq, cnt);
            } else {
                resultTips = getResources().getString(R.string.taolive_qa_out_result2, String.valueOf(sequence));
            }
            // The formatted resource string is parsed as HTML, so markup inside the template is
            // rendered, not shown as text.
            mTvResultTip.setText(Html.fromHtml(resultTips));

            //优先显示宿主配置的答错文案
            if (!showSelfDefSponsorTip()) {
                // The fallback checks the raw sequence: being out on question 1 means no question
                // was answered correctly.
                if (answer.sequence == 1) {
                    mTvSponsorTip.setText(R.string.taolive_qa_out_no_right);
                } else {
                    mTvSponsorTip.setText(R.string.taolive_qa_out_some_right);
                }
            }


            mSponsors = answer.sponsors;
            if (mSponsors != null && mSponsors.size() > 0) {
                // This replaces whatever tip was set above, including host text, whenever at least
                // one sponsor exists.
                mTvSponsorTip.setText(getResources().getString(R.string.taolive_qa_get_sponsor, "" + mSponsors.size()));
                // One SponsorView is added per sponsor, in list order; the final loop variable
                // lets each listener open its own rewardLink and track its own shopId.
                for (final Sponsor sponsor : mSponsors) {
                    SponsorView view = new SponsorView(mContext);
                    view.setImageUrl(sponsor.logoUrl);
                    view.setName(sponsor.name);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoShop(sponsor.rewardLink);
                            UserTrackUtils.trackClickShop(String.valueOf(sponsor.shopId));
                        }
                    });
                    mSponsorLayout.addView(view);
                    // The show event is tracked as each sponsor view is added, so the number of
                    // events equals the number of sponsors.
                    UserTrackUtils.trackShowShopCard(String.valueOf(sponsor.shopId));
                }
            }
        }
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.taolive_million_baby_component_result, this);
        onSetTitleBackground(R.drawable.tblive_million_baby_answer_title_normal);
        onSetTitle(getResources().getString(R.string.taolive_qa_result));
        onSetTitleColor(R.color.taoliveqa_title_red);
        mSponsorLayout = (LinearLayout) findViewById(R.id.sponsor_layout);
        mTvSponsorTip = (TextView) findViewById(R.id.sponsor_tips);
        mTvContinue = (TextView) findViewById(R.id.result_continue);
        mShareButton = (Button) findViewById(R.id.result_share_button);
        // Must run after mShareButton is found; the method's null check would otherwise silently
        // skip the custom text.
        setSelfDefShareTxt();
        mTvResultTip = (TextView) findViewById(R.id.result_tips);

        mShareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare();
            }
        });
        mTvContinue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss();
            }
        });
    }

    private void setSelfDefShareTxt() {
        TBLiveQAContact.ITBLiveQaResultView iqaResultView = TBLiveQAManager.getInstance().getIQAResultView();
        if (mShareButton != null
                && iqaResultView != null
                && !TextUtils.isEmpty(iqaResultView.qaLiveShareTitleText())) {
            // The configured text is used only when it is non-empty; otherwise the layout's own
            // label stays.
            mShareButton.setText(iqaResultView.qaLiveShareTitleText());
        }
    }

    /**
     * 设置用户答错时的自定义文案
     */
    private boolean showSelfDefSponsorTip() {
        // Returns true only when it has set the host text, so the caller knows to skip the
        // built-in tip.
        TBLiveQAContact.ITBLiveQaResultView iqaResultView = TBLiveQAManager.getInstance().getIQAResultView();
        if (iqaResultView != null && !TextUtils.isEmpty(iqaResultView.qaLiveFailTitleText())) {
            mTvSponsorTip.setText(iqaResultView.qaLiveFailTitleText());
            return true;
        }

        return false;
    }
}
