package com.taobao.message.container.common.mvp;

import android.os.Bundle;

/**
 * Works out what changed between two states, for the view to update only that part.
 */
public interface IPayloadComputer<STATE> {
    Bundle getChangePayload(STATE oldState, STATE newState);
}
