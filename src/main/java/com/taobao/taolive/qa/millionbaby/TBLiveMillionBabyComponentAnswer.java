/*
 * Question and answer card that renders either a Subject (a live question the user may answer) or
 * an Answer (the revealed result with vote counts). The constructor inflates three fixed option
 * slots and the subject text, then fills them from the model and sets the shared title, sound and
 * tracking through the inherited controller calls. A tap on a slot is accepted only while
 * mIsSelectable is true. The tap marks that slot and sends the chosen Option through selectOption.
 * The isSubmited flag makes sure at most one option is submitted per card.
 */
package com.taobao.taolive.qa.millionbaby;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.taolive.qa.R;
import com.taobao.taolive.qa.millionbaby.Model.Answer;
import com.taobao.taolive.qa.millionbaby.Model.Option;
import com.taobao.taolive.qa.millionbaby.Model.Subject;
import com.taobao.taolive.qa.millionbaby.utils.UserTrackUtils;
import com.taobao.taolive.qa.millionbaby.view.TBLiveMillionBabyProgress;

import java.util.List;

public class TBLiveMillionBabyComponentAnswer extends TBLiveMillionBabyComponent {
    public TextView mTvSubject;
    /**
     * Always three slots; options past the third are never shown or selectable.
     */
    public TBLiveMillionBabyProgress mProgresses[];
    /**
     * Question number from the model; it is stamped onto the submitted Option so the controller
     * knows which question it answers.
     */
    public int mSequence;
    /**
     * Set to true only for a Subject shown to a user who is not out, and cleared on the first
     * accepted tap.
     */
    public boolean mIsSelectable;
    public List<Option> options;
    /**
     * Separate from mIsSelectable so that selectOption also refuses a second submission when
     * called directly, not only through a tap.
     */
    public boolean isSubmited = false;

    public TBLiveMillionBabyComponentAnswer(Context context, TBLiveMillionBabyController controller, Object object) {
        super(context, controller, object);
        // initView must come first: initData writes into mTvSubject and mProgresses, which are
        // found during inflation.
        initView();
        initData();
    }

    private void initData() {
        if (mObject == null) {
            return;
        }

        if (mObject instanceof Subject) {
            Subject subject = (Subject) mObject;
            mSequence = subject.sequence;
            options = subject.options;

            // An out user sees the question as a spectator: watching title, no selection, and
            // tracking flag 1 instead of 0.
            if (isOut()) {
                onSetTitle(getResources().getString(R.string.taolive_qa_watching));
                onSetTitleColor(R.color.taoliveqa_title_watching_color);
                onSetTitleBackground(R.drawable.tblive_million_baby_answer_title_watching);
                setSelectable(false);
                UserTrackUtils.trackShowSubjectCard(String.valueOf(mSequence), 1);
            } else {
                onSetTitleBackground(R.drawable.tblive_million_baby_answer_title_normal);
                // Refreshes the pass button with the controller's current count, or "0" when there
                // is no controller.
                updatePassButton(getPassCardCount());
                setSelectable(true);
                UserTrackUtils.trackShowSubjectCard(String.valueOf(mSequence), 0);
            }
            playSound(0);

            if (!TextUtils.isEmpty(subject.atmosphereUrl)) {
                onSetContentBackground(subject.atmosphereUrl);
            }

            mTvSubject.setText(subject.title);
            if (options != null && options.size() >= 0) {
                // Bounded by both the list size and the slot count. With four options only the
                // first three titles are set; with two, the third slot keeps its layout defaults.
                for (int i = 0; i < options.size() && i < 3;i++){
                    Option option = options.get(i);
                    if (option != null) {
                        mProgresses[i].setTitle(option.title);
                    }
                }
            }
        } else if (mObject instanceof Answer) {
            Answer answer = (Answer) mObject;
            mSequence = answer.sequence;
            options = answer.options;
            mTvSubject.setText(answer.title);
            String trueAnswer = answer.answer;
            String myAnswer = answer.myAnswer;

            // Returning here still leaves the subject text set, but no title state, sound or
            // option counts are applied.
            if (trueAnswer == null || myAnswer == null) {
                return;
            }

            if (!TextUtils.isEmpty(answer.atmosphereUrl)) {
                onSetContentBackground(answer.atmosphereUrl);

            }

            // Branch order matters: being out wins over everything, so an out user sees the
            // watching title even when myAnswer matches. Next, "0" means no answer. Last, a match
            // or the value "z" counts as a pass; for example trueAnswer "b" and myAnswer "z" takes
            // the pass branch.
            if (isOut()) {
                onSetTitleBackground(R.drawable.tblive_million_baby_answer_title_watching);
                onSetTitle(getResources().getString(R.string.taolive_qa_watching));
                onSetTitleColor(R.color.taoliveqa_title_watching_color);
                playSound(5);

                UserTrackUtils.trackShowAnswerCard(String.valueOf(mSequence),"out");
            } else if (myAnswer.equals("0")) {
                onSetTitleBackground(R.drawable.tblive_million_baby_answer_title_bg_black);
                onSetTitle(getResources().getString(R.string.taolive_qa_no_answer));
                onSetTitleColor(R.color.taoliveqa_title_white);
                onSetTitleImg(R.drawable.tblive_million_baby_answer_title_wrong);
                playSound(6);

                UserTrackUtils.trackShowAnswerCard(String.valueOf(mSequence),"noanswer");
            } else if (trueAnswer.equals(myAnswer) || myAnswer.equals("z")) {
                onSetTitleBackground(R.drawable.tblive_million_baby_answer_title_bg_red);
                onSetTitle(getResources().getString(R.string.taolive_qa_pass));
                onSetTitleColor(R.color.taoliveqa_title_white);
                onSetTitleImg(R.drawable.tblive_million_baby_answer_title_right);
                playSound(5);

                UserTrackUtils.trackShowAnswerCard(String.valueOf(mSequence),"correct");
            } else {
                onSetTitleBackground(R.drawable.tblive_million_baby_answer_title_bg_black);
                onSetTitle(getResources().getString(R.string.taolive_qa_error));
                onSetTitleColor(R.color.taoliveqa_title_white);
                onSetTitleImg(R.drawable.tblive_million_baby_answer_title_wrong);
                playSound(6);
                UserTrackUtils.trackShowAnswerCard(String.valueOf(mSequence),"error");
            }

            if (options != null && options.size() >= 0) {
                for (int i = 0; i < options.size() && i < 3;i++){
                    Option option = options.get(i);
                    if (option != null) {
                        mProgresses[i].setTitle(option.title);
                        // Each bar is scaled by the same answer.totalCount, so the bars compare
                        // the share of votes across options.
                        mProgresses[i].setCount(option.selectCount, answer.totalCount);
                        // Type 1 (correct) is checked before type 2 (the user's pick). If the user
                        // chose the right option, that slot shows type 1 and every other slot
                        // shows 0.
                        if (trueAnswer.equals(option.value)) {
                            mProgresses[i].setType(1);
                        } else if (myAnswer.equals(option.value)) {
                            mProgresses[i].setType(2);
                        } else {
                            mProgresses[i].setType(0);
                        }
                    }
                }
            }
        }
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.taolive_million_baby_component_answer, this);
        mProgresses = new TBLiveMillionBabyProgress[3];
        for (int i = 0; i < 3; i++) {
            // Assumes answer_progress0 and the next two ids are consecutive integers in R, so the
            // slot index can be added to the first id.
            mProgresses[i] = (TBLiveMillionBabyProgress) findViewById(R.id.answer_progress0 + i);
            mProgresses[i].setOnClickListener(new OnProgressClickListener(i));
        }

        mTvSubject = (TextView) findViewById(R.id.answer_subject);
    }

    public class OnProgressClickListener implements OnClickListener {
        public int mIndex;

        public OnProgressClickListener(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View v) {
            if (mIsSelectable) {
                // A tap on a slot with no matching option is ignored. When options is null the
                // slot is still marked, but nothing is submitted.
                if (options != null && mIndex >= options.size()) {
                    return;
                }
                TBLiveMillionBabyProgress progress = (TBLiveMillionBabyProgress) v;
                progress.setType(2);
                progress.setSelected(true);
                // Cleared before submitting, so any later tap on any slot takes the else branch
                // instead of selecting again.
                mIsSelectable = false;
                if (options != null) {
                    Option option = options.get(mIndex);
                    if (option == null) {
                        return;
                    }
                    selectOption(option);
                }
            } else if (isOut() && mObject instanceof Subject) {
                onTitleStartAnimation();
            }
        }
    }

    /**
     * 选择答案时触发
     */
    public void selectOption(Option option) {
        // Only the first call submits; later calls return without side effects.
        if (isSubmited) {
            return;
        }
        isSubmited = true;

        // A null option is replaced by an empty Option so the question number can still be stamped
        // and sent.
        if (null == option) {
            option = new Option();
        }
        option.sequence = mSequence;
        onOptionSelected(option);
        // Submitting the "z" value also locks selection, which tapping a slot already does, and
        // records a no-answer click.
        if (option.value.equals("z")) {
            setSelectable(false);
            UserTrackUtils.trackClickNoAnswer(String.valueOf(mSequence));
        }
        // The pass button is disabled after every submission, whatever option was chosen.
        disablePassButton();
    }

    public void setSelectable(boolean selectable) {
        mIsSelectable = selectable;
    }
}
