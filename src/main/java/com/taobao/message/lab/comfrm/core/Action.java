package com.taobao.message.lab.comfrm.core;

/**
 * A named signal with optional data, made with {@link Build}, that the runtime passes through the
 * transformers and effects.
 */
public class Action {

    private final String name;
    private final Object data;

    private Action(String name, Object data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

    public static class Build {
        private final String name;
        private Object data;

        public Build(String name) {
            this.name = name;
        }

        public Build data(Object data) {
            this.data = data;
            return this;
        }

        public Action build() {
            return new Action(name, data);
        }
    }
}
