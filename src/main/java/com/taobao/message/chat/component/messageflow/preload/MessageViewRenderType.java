/*
 * Fixes the four message alignments to the ints 1–4, which MessageViewRenderPool uses as the low
 * bits of its keys, and maps those ints back to constants.
 */
package com.taobao.message.chat.component.messageflow.preload;

import com.taobao.message.kit.util.Env;

public enum MessageViewRenderType {
    NONE(1),
    LEFT(2),
    RIGHT(3),
    CENTER(4);

    public int type;

    MessageViewRenderType(int type) {
        this.type = type;
    }

    public int getValue() {
        return this.type;
    }

    /**
     * Unknown values throw in debug builds and fall back to NONE otherwise; for example,
     * valueOf(5) returns NONE in a release build.
     */
    public static MessageViewRenderType valueOf(int type) {
        switch (type) {
            case 1: {
                return NONE;
            }
            case 2: {
                return LEFT;
            }
            case 3: {
                return RIGHT;
            }
            case 4: {
                return CENTER;
            }
            default: {
                if (Env.isDebug()) {
                    throw new IllegalArgumentException("Hi，兄弟，type参数传错了！");
                } else {
                    return NONE;
                }
            }
        }
    }
}
