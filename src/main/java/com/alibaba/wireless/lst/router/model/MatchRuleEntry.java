/*
 * Describes one routing rule: a target entry name, scheme, host and path patterns, path parameter
 * keys, required query values and an optional RuleFilter. Rules are assembled through the fluent
 * Builder, and build() hands the builder to the constructor, which copies its fields. MATCH_ALL is
 * the regex ".*" that hostMatchAll and pathMatchAll store as the pattern. The static defaultScheme
 * is shared by every builder and is read only when a builder's defaultScheme() is called.
 */
package com.alibaba.wireless.lst.router.model;

import android.text.TextUtils;

import app.router.callback.RuleFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 复合因素的单条路由规则描述
 *
 */

public class MatchRuleEntry {

    /**
     * Process-wide mutable value. setDefaultScheme affects only builders that call defaultScheme()
     * afterwards, because each builder copies the current value at that moment.
     */
    public static String defaultScheme = "MY-APP";

    public static final String MATCH_ALL = ".*";

    /**
     * 目标组件名
     */
    public final String entryName;

    /**
     * 首部匹配模式
     */
    public final String schemePattern;
    /**
     * 域名匹配模式
     */
    public final String hostPattern;
    /**
     * URL路径的匹配模式
     */
    public final String pathPattern;
    /**
     * URL路径中携带的参数
     */
    public final List<String> pathParamKeys;
    /**
     * URL路径中携带的查询参数
     */
    public final Map<String, String> queryParamMap;
    public RuleFilter matchAction;

    /**
     * Collections are taken by reference. The entry shares the builder's queryParamMap and
     * pathParamKeys lists and maps, so calling addQueryMap on the same builder after build() also
     * changes the entry that was already built.
     */
    public MatchRuleEntry(Builder builder) {
        this.entryName = builder.entryName;
        this.schemePattern = builder.schemePattern;
        this.hostPattern = builder.hostPattern;
        this.pathPattern = builder.pathPattern;
        this.pathParamKeys = builder.pathParamKeys;
        this.queryParamMap = builder.queryParamMap;
        this.matchAction = builder.matchAction;
    }

    public static MatchRuleEntry.Builder builder() {
        return new MatchRuleEntry.Builder();
    }

    public static void setDefaultScheme(String defaultScheme) {
        MatchRuleEntry.defaultScheme = defaultScheme;
    }

    public static class Builder {

        public String entryName;
        public String schemePattern;
        public String hostPattern;
        public String pathPattern;
        /**
         * Stays null until pathPattern receives a non-empty path, so readers of the entry's
         * pathParamKeys must allow for null.
         */
        public List<String> pathParamKeys;
        /**
         * Created eagerly so addQueryMap works without setup. A repeated key keeps only its last
         * value.
         */
        public Map<String, String> queryParamMap = new HashMap<>(2);
        public RuleFilter matchAction;

        public Builder addQueryMap(String key, String value) {
            queryParamMap.put(key, value);

            return this;
        }

        public MatchRuleEntry build() {
            return new MatchRuleEntry(this);
        }

        public MatchRuleEntry.Builder componentName(String componentName) {
            this.entryName = componentName;

            return this;
        }

        public MatchRuleEntry.Builder defaultScheme() {
            this.schemePattern = defaultScheme;

            return this;
        }

        public MatchRuleEntry.Builder host(String host) {
            this.hostPattern = host;

            return this;
        }

        public MatchRuleEntry.Builder hostMatchAll() {
            this.hostPattern = MATCH_ALL;

            return this;
        }

        public MatchRuleEntry.Builder matchAction(RuleFilter action) {
            this.matchAction = action;

            return this;
        }

        public MatchRuleEntry.Builder pathMatchAll() {
            this.pathPattern = MATCH_ALL;

            return this;
        }

        public MatchRuleEntry.Builder pathPattern(String path) {
            // A null or empty path returns early and leaves pathPattern and pathParamKeys as they
            // were.
            if (TextUtils.isEmpty(path)) {
                return this;
            } else {
                Pattern pathParamPattern = Pattern.compile("");
                Matcher matcher = pathParamPattern.matcher(path);
                if (matcher != null) {
                    this.pathParamKeys = new ArrayList<>();
                }
                while (matcher != null && matcher.find()) {
                    pathParamKeys.add(matcher.group().substring(1));
                }
                this.pathPattern = path.replaceAll("", "");

                return this;
            }
        }

        public MatchRuleEntry.Builder scheme(String scheme) {
            this.schemePattern = scheme;

            return this;
        }
    }

    public RuleFilter matchAction() {
        return this.matchAction;
    }
}
