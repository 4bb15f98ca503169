/*
 * Resolves a URL string into a RoutingModel against the shared routeTable, which must be set
 * through setRouteTable before findRoute runs. findRoute walks the table's rules in list order,
 * tests each with the rule's own filter or defaultMatcher, and hands matches to buildModel; the
 * first rule that yields a model wins. buildModel extracts path and query parameters, then
 * attaches the action registered for that rule in the Router's rule table, falling back to
 * defaultAction.
 */
package app.router.rule;

import android.net.Uri;
import android.text.TextUtils;

import app.router.Router;
import app.router.callback.ModelAction;
import app.router.callback.RuleFilter;
import app.router.callback.Transformer2;

import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Matching url rule
 *
 */
public class UrlRouter implements Transformer2<String, RoutingModel> {

    public static UrlRouter instance;

    public RouteTable routeTable;


    public UrlRouter() {
    }

    /**
     * Compiles the pattern anew on each call; empty or null input yields null rather than a
     * matcher, which callers read as no match.
     */
    public static Matcher compileMatcher(String input, String pattern) {
        if(TextUtils.isEmpty(input)) {
            return null;
        }
        Pattern p = Pattern.compile(pattern);
        return p.matcher(input);
    }

    /**
     * Lazily creates the shared instance, rechecking under the class lock.
     */
    public static UrlRouter getInstance() {
        if (instance == null) {
            synchronized (UrlRouter.class) {
                if (instance == null) {
                    instance = new UrlRouter();
                }
            }
        }
        return instance;
    }

    public UrlRouter setRouteTable(RouteTable routingTable) {
        this.routeTable = routingTable;
        return this;
    }

    @Override
    public RoutingModel apply(String input) {
        return findRoute(input);
    }

    /**
     * A rule that passes its filter but whose model cannot be built, such as a path pattern with
     * too few groups, does not stop the search; the next rule is tried. Null when nothing matches.
     */
    public final RoutingModel findRoute(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        RoutingModel model = null;

        for (MatchRuleEntry entry : routeTable.getEntries()) {
            RuleFilter matchAction = entry.matchAction();
            if (matchAction == null) {
                matchAction = defaultMatcher;
            }
            if (!matchAction.matches(url, entry)) {
                continue;
            }
            model = buildModel(url, entry);
            if (model != null) {
                break;
            }
        }
        return model;
    }

    public final RoutingModel buildModel(String url, MatchRuleEntry matchRuleEntry) {
        Uri d = Uri.parse(url);
        //匹配动态参数
        Map<String, String> pathParams = null;
        // Each key in pathParamKeys takes the capture group one past its index. For pattern
        // /item/(\w+) with keys [id], path /item/42/ loses its trailing slash and gives {id=42}.
        if (!TextUtils.isEmpty(matchRuleEntry.pathPattern)) {
            Matcher result = matchPath(d.getPath(), matchRuleEntry.pathPattern);
            if (result == null || !result.find()) {
                return null;
            }
            int mcount = result.groupCount();
            pathParams = new HashMap<>(mcount);
            // More keys than groups makes group() throw, and the rule is then rejected.
            try {
                for (int j = 0; j < matchRuleEntry.pathParamKeys.size(); ++j) {
                    pathParams.put(matchRuleEntry.pathParamKeys.get(j), result.group(j + 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        Map<String, String> queryParams = null;
        if (d.getQueryParameterNames() != null) {
            queryParams = new HashMap<>(d.getQueryParameterNames().size());

            for (String key : d.getQueryParameterNames()) {
                String value = d.getQueryParameter(key);

                String mappedKey = key;
                // Names listed in queryParamMap are renamed, so a map {q=keyword} turns ?q=shoes
                // into keyword=shoes; for a repeated name only its first value is kept.
                if (!matchRuleEntry.queryParamMap.isEmpty() && matchRuleEntry.queryParamMap.containsKey(key)) {
                    mappedKey = matchRuleEntry.queryParamMap.get(key);
                }
                queryParams.put(mappedKey, value);
            }
        }

        RoutingModel routingModel = new RoutingModel();
        routingModel.uri(url);
        routingModel.setScheme(d.getScheme())
                .setHost(d.getHost())
                .setPath(d.getPath());

        routingModel.pathParams(pathParams);
        routingModel.queryParams(queryParams);

        // The action comes from the Router's rule table, not from this router's routeTable, so
        // both must hold equal rule objects for the lookup to succeed.
        ModelAction modelAction = Router.getInstance().getRuleTable().getAction(matchRuleEntry);
        if (modelAction == null) {
            modelAction = defaultAction;
        }
        routingModel.action(modelAction);
        return routingModel;
    }

    /**
     * Fallback for rules with no registered action; running it returns null.
     */
    public static ModelAction defaultAction = new ModelAction() {
        @Override
        public Void run(RoutingModel input) {
            String msg = "EMPTY_ACTION " + input.dump();
            return null;
        }
    };

    /**
     * Two empty values match; an empty pattern rejects any non-empty input, and an empty input
     * fails any non-empty pattern because compileMatcher returns null. find() accepts a match
     * anywhere, so patterns must be anchored to require a full match.
     */
    public static boolean matchPattern(String input, String pattern) {
        if (TextUtils.isEmpty(input) && TextUtils.isEmpty(pattern)) {
            return true;
        }
        if (TextUtils.isEmpty(pattern)) {
            return  false;
        }
        Matcher m = compileMatcher(input, pattern);
        return m != null && m.find();
    }

    /**
     * Dropping one trailing slash lets /a/ and /a match the same pattern.
     */
    public static Matcher matchPath(String input, String pattern) {
        if(!TextUtils.isEmpty(input) && input.endsWith("/")) {
            input = input.substring(0, input.length() - 1);
        }
        return compileMatcher(input, pattern);
    }

    /**
     * A URL passes only when scheme, host and path each match; a rule with an empty pattern
     * accepts only a missing or empty component.
     */
    public static final RuleFilter defaultMatcher = new RuleFilter() {
        @Override
        public boolean matches(String url, MatchRuleEntry entry) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            return matchPattern(scheme, entry.schemePattern)
                    && matchPattern(host, entry.hostPattern)
                    && matchPattern(path, entry.pathPattern);
        }
    };
}
