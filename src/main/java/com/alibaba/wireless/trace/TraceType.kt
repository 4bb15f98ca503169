/*
 * Groups one-letter string codes for trace events by kind: duration begin/end, complete, instant,
 * counter, async start/instant/end and flow start/step/end, each read from its enum's type
 * property.
 */
package com.alibaba.wireless.trace

class TraceType {

    enum class Duration(val type: String) {
        BEGIN("B"),
        END("E")
    }

    enum class Complete(val type: String) {
        DEFAULT("X")
    }

    enum class Instant(val type: String) {
        DEFAULT("i")
    }

    enum class Counter(val type: String) {
        DEFAULT("C")
    }


    enum class Async(val type: String) {
        START("b"),
        INSTANT("n"),
        END("e")
    }

    enum class Flow(val type: String) {
        START("s"),
        STEP("t"),
        END("f")
    }

}
