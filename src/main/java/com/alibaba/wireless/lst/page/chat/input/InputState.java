/*
 * Four input modes, KEYBOARD, VOICE, MORE and NONE, as plain constants with no fields.
 */
package com.alibaba.wireless.lst.page.chat.input;

public enum InputState {
    KEYBOARD,
    VOICE,
    MORE,
    NONE,
}
