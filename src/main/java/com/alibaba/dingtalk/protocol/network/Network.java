/*
 * Defines the network model shared by listeners: a Type enum with display names, a Listener for
 * change notices, and a State that pairs a type and name with a connected flag and a thread-safe
 * failure counter.
 */
package com.alibaba.dingtalk.protocol.network;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络抽象.
 */
public class Network {

    // 网络类型
    public enum Type {
        /**
         * 无线网络
         */
        WIFI("wifi"),
        /**
         * 2G 网络
         */
        _2G("2G"),
        /**
         * 3G 网络
         */
        _3G("3G"),
        /**
         * 4G 网络
         */
        _4G("4G"),
        /**
         * 其他网络
         */
        OTHER("Other"),

        /**
         * 无网络
         */
        NONE("None");

        public String name;

        Type(String name) {
            this.name = name;
        }

        /**
         * Matches the display name case-insensitively, so parse("WIFI") returns WIFI and
         * parse("None") returns NONE; an unknown or null name such as "5G" falls back to OTHER,
         * not NONE.
         */
        public static Type parse(String name) {
            for (Type type : Type.values()) {
                if (type.name.equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return OTHER;
        }
    }

    // 网络变化通知
    public interface Listener {

        /**
         * 网络发生变化，通知可用网络.
         *
         * @param state 可用网络
         */
        void onChange(State state);
    }

    public static class State {

        public Type type = Type.NONE;
        /**
         * Atomic, so concurrent incrementFailed calls each count; incrementFailed returns the new
         * total and resetFailed sets it back to zero.
         */
        public AtomicInteger failedCount = new AtomicInteger(); // 尝试连接多少次失败
        public String name;
        public boolean connected;

        public State(Type type, String name) {
            this.type = type;
            this.name = name;
        }

        public State(Type type, String name, boolean connected) {
            this.type = type;
            this.name = name;
            this.connected = connected;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof State)) {
                return false;
            }
            State state = (State)o;
            if (state != null && type == state.type && name != null && name.equals(state.name)) {
                return true;
            }
            return false;
        }

        public int incrementFailed() {
            return failedCount.incrementAndGet();
        }

        public void resetFailed() {
            failedCount.set(0);
        }

        @Override
        public String toString() {
            return "State{" +
                    "type=" + type.name +
                    ", name=" + name +
                    '}';
        }
    }
}
