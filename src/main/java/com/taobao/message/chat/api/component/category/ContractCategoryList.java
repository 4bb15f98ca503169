package com.taobao.message.chat.api.component.category;

import com.taobao.message.container.common.mvp.BaseState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contract of the conversation category list: its props (which tree node it lists, extra rows) and
 * its states (loading, normal, empty; load-more footer; a page resume).
 */
public class ContractCategoryList {

    public static class Props {
        /**
         * The tree node whose children the list shows.
         */
        public String modelCode;
        /**
         * No shimmer while the first data loads.
         */
        public boolean isNoShimmerHead;
        /**
         * Extra rows placed among the conversations by their index rule.
         */
        public List<Item> addons = new ArrayList<>();
    }

    /**
     * An extra row: its component name, its data and where it goes (index: type "time" or "order",
     * value, anchor, condition, priority).
     */
    public static class Item {
        public String name;
        public Map<String, Object> ext = new HashMap<>();
        public Map<String, Object> index = new HashMap<>();
    }

    public static class State extends BaseState {
        public boolean isFooter;
        public boolean onResume;

        public State(String state, boolean isFooter) {
            this.state = state;
            this.isFooter = isFooter;
        }

        public State(boolean onResume) {
            this.onResume = onResume;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ContractCategoryList.State)) {
                return false;
            }
            ContractCategoryList.State other = (ContractCategoryList.State) o;
            return isFooter == other.isFooter && onResume == other.onResume
                && (state == null ? other.state == null : state.equals(other.state));
        }

        @Override
        public int hashCode() {
            return (state == null ? 0 : state.hashCode()) * 4 + (isFooter ? 2 : 0) + (onResume ? 1 : 0);
        }
    }
}
