/*
 * Bounded history of states. popState pushes at the front and, once full, evicts from the back
 * first. lastState reads the front, and listState copies the history newest first. Example with
 * capacity 2 holding [B, A]: popState(C) removes A and gives [C, B].
 */
package com.taobao.message.container.common.mvp;

import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Keeps the most recent states, newest first, up to a fixed count.
 */
public class StateBackTracker<STATE extends BaseState> {

    public final Deque<STATE> mStates;
    public int mMaxStateNum;

    public StateBackTracker(int maxStateNum) {
        // A zero or negative capacity becomes 1, so at least one state is kept.
        if (maxStateNum <= 0) {
            maxStateNum = 1;
        }
        this.mMaxStateNum = maxStateNum;
        this.mStates = new ArrayDeque<>(maxStateNum);
    }

    @Nullable
    public STATE lastState() {
        // Returns null while the history is empty.
        return mStates.isEmpty() ? null : mStates.getFirst();
    }

    public List<STATE> listState() {
        // A copy, so callers can change it without touching the history.
        return new ArrayList<>(mStates);
    }

    public void popState(STATE state) {
        // ArrayDeque rejects null, so a null state throws here.
        if (mStates.size() >= mMaxStateNum) {
            mStates.pollLast();
        }
        mStates.addFirst(state);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (STATE state : mStates) {
            stringBuilder.append("[").append(state.toString()).append("]")
                    .append("\n").append("\n");
        }

        return stringBuilder.toString();
    }

}
