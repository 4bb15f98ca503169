package com.taobao.message.lab.comfrm.core;

/**
 * Base of every component state of the component framework; a state is replaced, not changed, so
 * the runtime sees a change by identity.
 */
public class State {
}
