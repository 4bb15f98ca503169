/*
 * Turns a TemplateModel into a view tree and binds data to it. buildView builds a container,
 * filters each component by the app's version and makes a factory view for it, using a hidden
 * Space placeholder when the component has a visibility expression. setData then runs each
 * component's data through an optional transfer class and the dsExpression and dsMapping rules
 * before binding. Data that arrives before the first build is kept in pendingData and applied once
 * the build finishes. Tagged components keep their mapped data on their view, so updateTag and
 * getTagData can read or rebind it later.
 */
package app.template.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.turbox.R;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.lst.turbox.core.model.RawModel;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;
import com.taobao.android.dinamic.expression.DinamicExpression;
import com.taobao.android.dinamic.model.DinamicParams;
import com.taobao.android.dinamic.view.ViewResult;

import app.dinamic.component.ExpressionUtil;
import app.ui.component.ComponentContainer;
import d.c.f.e0.w.d.callback.ComponentFactoryRegistry;
import d.c.f.e0.w.d.callback.ComponentViewFactory;
import d.c.f.e0.w.d.callback.ItemsListener;
import d.c.f.e0.w.d.callback.JsonViewFactory;
import d.c.f.e0.w.d.callback.PositionListener;
import d.c.f.e0.w.d.callback.Refreshable;
import d.c.f.e0.w.d.callback.TemplateNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import rx.functions.Func1;

@SuppressWarnings("unchecked")
public class TemplateViewBuilder implements TemplateNode {

    /**
     * Looks up the ComponentViewFactory for each component name. Components with no factory are
     * skipped.
     */
    public ComponentFactoryRegistry componentRegistry;

    public ComponentDataTransferLoader transferor = new ComponentDataTransferLoader();

    /**
     * Replaced on every buildView call. Until the first build it is null, and the data and refresh
     * methods return early.
     */
    public ComponentContainer viewTree;

    /**
     * Data given to setData before rendering finished; buildView applies it and then clears it.
     */
    public volatile Object pendingData;

    public boolean rendered;

    public TemplateViewBuilder(ComponentFactoryRegistry componentRegistry) {
        this.componentRegistry = componentRegistry;
    }

    /**
     * Builds the view from this node alone and does not call the remaining nodes in tail.
     */
    @Override
    public View renderWithChain(Context context, TemplateModel template, Iterator<TemplateNode> tail) {
        return buildView(context, template);
    }

    /**
     * Calls refresh on every host that is Refreshable; other hosts are left untouched.
     */
    @Override
    public void clear() {

        if (viewTree == null) {
            return;
        }

        List<ComponentContainer.ComponentEntry> entries = viewTree.getEntries();
        if (entries == null) {
            return;
        }

        for (ComponentContainer.ComponentEntry entry : entries) {
            if (entry.host instanceof Refreshable) {
                ((Refreshable) entry.host).refresh();
            }
        }
    }

    public View buildView(Context context, TemplateModel template) {
        String appVer = getAppVersion(context);

        viewTree = new ComponentContainer();

        ViewGroup containerView = ContainerFactory.createContainer(template.type, context, template);
        viewTree.setContainer(containerView);

        // Version bounds decide whether a component is dropped. For example, with app version
        // "5.2.0" and minVersion "5.3", compareVersion returns 1 because the minimum is higher, so
        // the component is filtered out.
        for (ComponentModel component : template.components) {
            boolean filtered = false;
            boolean hidden = false;
            if (component.config != null) {
                String minVersion = (String) component.config.get("minVersion");
                String maxVersion = (String) component.config.get("maxVersion");

                if (minVersion != null) {
                    int m = compareVersion(appVer, minVersion);
                    if (m > 0) {
                        filtered = true;
                    }
                }
                // maxVersion drops the component when compareVersion returns -1, that is, when the
                // app version is above the maximum. Equal versions pass both checks.
                if (!filtered && maxVersion != null) {
                    int m = compareVersion(appVer, maxVersion);
                    if (m < 0) {
                        filtered = true;
                    }
                }
                if (!filtered) {
                    String visibility = (String) component.config.get("visibility");
                    // The visibility expression is not evaluated here. Its presence alone makes
                    // the component start hidden, and setData decides later whether to show it.
                    hidden = visibility != null;
                }
            }

            if (filtered) {
                continue;
            }
            ComponentViewFactory host = componentRegistry.getFactory(component.name);
            if (host == null) {
                continue;
            }
            // The config "template" value is re-serialized and parsed into a JSONObject for the
            // factory. Parse failures are ignored and the view is still created.
            if (host instanceof JsonViewFactory) {
                JsonViewFactory jsonViewFactory = (JsonViewFactory)host;
                Object visibility = component.config.get("template");
                if (visibility != null) {
                    try {
                        JSONObject json = JSON.parseObject(JSON.toJSONString(visibility));
                        jsonViewFactory.bindJson(json);
                    } catch (Exception e) {

                    }
                }
            }
            View view;
            // A hidden component gets a GONE Space in its slot, so setData can later swap in the
            // real view at the same child index.
            if (hidden) {
                view = new Space(context);
                view.setVisibility(View.GONE);
            } else {
                view = host.createView(context, component);
            }
            viewTree.addComponent(host, view, component);
        }

        // setData runs while rendered is still false, so it stores the same data in pendingData
        // again. That is why pendingData is cleared only afterwards.
        if (pendingData != null) {
            setData(pendingData);
            pendingData = null;
        }

        rendered = true;

        return viewTree.findRootView();
    }

    /**
     * Fills up to nine numeric slots split on '.' or '_'. A token that is not a number leaves a 0
     * but still uses its slot, so "1.2.beta.4" gives 1,2,0,4. Tokens past the ninth throw inside
     * the try and are dropped.
     */
    public static long[] parseVersion(String version) {
        long[] v = new long[] {0, 0, 0, 0, 0, 0, 0, 0, 0};

        if (TextUtils.isEmpty(version)) {
            return v;
        }

        StringTokenizer t = new StringTokenizer(version, "._");
        int i = 0;
        while (t.hasMoreElements()) {
            try {
                v[i] = Long.parseLong(t.nextToken());
            } catch (Exception e) {
            }
            i++;
        }

        return v;
    }

    // 比较两个版本号大小，相等返回0，宿主版本号大返回-1，宿主版本号小返回1
    public static int compareVersion(String host, String guest) {
        // Any suffix after '-' is removed first, so "5.2.0-beta" compares as "5.2.0". Missing
        // trailing parts count as 0, so "5.2" equals "5.2.0".
        host = stripVersionSuffix(host);
        guest = stripVersionSuffix(guest);

        long[] hostVer = parseVersion(host);
        long[] guestVer = parseVersion(guest);

        for (int i = 0; i < 9; i++) {
            if (guestVer[i] > hostVer[i]) {
                return 1;
            } else if (guestVer[i] < hostVer[i]) {
                return -1;
            }
        }

        return 0;
    }

    public static String stripVersionSuffix(String version) {
        if (version == null || !version.contains("-")) {
            return version;
        }

        String[] s = version.split("-");
        if (s.length > 0) {
            version = s[0];
        }

        return version;
    }

    public static String getAppVersion(Context context) {
        try {
            final PackageManager manager= context.getPackageManager();
            final PackageInfo info= manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.getMessage();
            return "0.0.0.0";
        }
    }

    @Override
    public void setData(Object data) {
        // Before the first render the data is only stored. Execution still goes on, but returns at
        // the null viewTree check unless a tree already exists.
        if (!rendered) {
            pendingData = data;
        }
        if (viewTree == null) {
            return;
        }
        List<ComponentContainer.ComponentEntry> entries = viewTree.getEntries();
        if (entries == null) {
            return;
        }
        for (ComponentContainer.ComponentEntry entry : entries) {
            try {
                if (entry.model.config != null) {
                    String visibility = (String) entry.model.config.get("visibility");
                    // Only an entry whose view is still the Space placeholder is re-checked. Once
                    // it has been swapped for the real view, later setData calls skip this block.
                    // For a RawModel the expression sees the raw data.
                    if (visibility != null && entry.view instanceof Space) {
                        Object visibilityData = data;
                        if (visibilityData instanceof RawModel) {
                            visibilityData = ((RawModel) data).getRaw();
                        }

                        DinamicParams params =
                                new DinamicParams.Builder().withViewResult(new ViewResult("default"))
                                .withModule("default")
                                .withOriginalData(visibilityData).withDinamicContext(null).build();

                        Object visibilityResult = DinamicExpression.getValue(visibility, null, params);
                        // A null or false result leaves the placeholder in place. Any other value
                        // replaces it with the real view.
                        if (visibilityResult == null || "false".equals(String.valueOf(visibilityResult))) {
                            continue;
                        }
                        // The placeholder is removed and the real view is inserted at the same
                        // index, so component order in the container is kept.
                        int index = viewTree.getContainer().indexOfChild(entry.view);
                        viewTree.getContainer().removeViewAt(index);
                        entry.view = entry.host.createView(viewTree.getContainer().getContext(), entry.model);
                        viewTree.getContainer().addView(entry.view, index);
                    }
                }
                // Order per entry: optional transfer class, then dsExpression and dsMapping, then
                // bind. An exception in one entry is swallowed so the remaining entries still
                // bind.
                String clazzName = entry.model.transferClazz;
                Object tData = transferor.load(entry.host, clazzName, data);
                tData = transformData(entry.view, entry.model, tData);
                entry.host.bindView(entry.view, tData);
            } catch (Exception e) {

            }
        }

        // A second pass runs after every entry is bound, so each ItemsListener sees the whole
        // entry list along with its own position.
        int index = 0;
        for (ComponentContainer.ComponentEntry entry : viewTree.getEntries()) {
            try {
                if (entry.host instanceof ItemsListener) {
                    ((ItemsListener)entry.host).onItemsChanged(viewTree.getEntries(), index);
                }
            } catch (Exception e) {

            }
            index++;
        }
    }

    /**
     * Reshapes a component's data using its config. dsExpression is applied first, and dsMapping
     * then builds a new map from the result. Without either key the input is returned unchanged.
     */
    public final Object transformData(View view, ComponentModel component, Object object) {
        if (component.config == null) {
            return object;
        }
        String dsExp = (String) component.config.get("dsExpression");
        Map<String, Object> dsMap = (Map<String, Object>) component.config.get("dsMapping");
        if (dsExp == null && dsMap == null) {
            return object;
        }
        if (dsExp != null) {
            object = ExpressionUtil.evaluate(dsExp, object);
        }
        if (dsMap == null) {
            return object;
        }
        // A list result is reduced to its first element before mapping. A result that is not a map
        // starts the mapping from an empty map.
        if (object != null && object instanceof List) {
            object = ((List)object).get(0);
        }
        Map<String, Object> data = (object instanceof Map) ? (Map<String, Object>) object : null;
        Map<String, Object> clone = new HashMap<>();
        if (data != null) {
            clone.putAll(data);
        }
        Set<Map.Entry<String, Object>> set = dsMap.entrySet();
        for (Map.Entry<String, Object> entry : set) {
            Object value = entry.getValue();
            // Values starting with "@" are evaluated against the map being built. Other values,
            // such as a literal 2, are copied as is. For example, input {a:1} with mapping {b:2}
            // gives {a:1, b:2}.
            if (value != null && (value instanceof String)) {
                String val = (String) value;
                if (val.startsWith("@")) {
                    value = ExpressionUtil.evaluate(val, clone);
                }
            }
            // Null results are skipped, so a failed expression leaves any existing value for that
            // key in place.
            if (value != null) {
                clone.put(entry.getKey(), value);
            }
        }
        // Only components whose config has a "tag" keep the mapped map on their view. updateTag
        // and getTagData read it from there.
        if (component.config != null && component.config.get("tag") != null) {
            view.setTag(R.id.tag_turbox_tag_data, clone);
        }
        return clone;
    }

    /**
     * Unbinds every entry's view, passing null data. A failure in one entry does not stop the
     * rest.
     */
    @Override
    public void refresh() {
        if (viewTree == null) {
            return;
        }
        if (viewTree.getEntries() == null) {
            return;
        }
        for (ComponentContainer.ComponentEntry entry : viewTree.getEntries()) {
            try {
                entry.host.unbindView(entry.view, null);
            } catch (Exception e) {

            }
        }
    }

    /**
     * For each entry whose tag matches, reads the map stored on its view, lets updater produce a
     * new map, and rebinds the view with it. A null updater rebinds the stored map unchanged.
     */
    public void updateTag(String tag, Func1<Map<String, Object>, Map<String, Object>> updater) {
        if (tag == null) {
            return;
        }
        for (ComponentContainer.ComponentEntry entry : viewTree.getEntries()) {
            if (tag.equals(entry.tag)) {
                Object data = entry.view.getTag(R.id.tag_turbox_tag_data);
                if (updater != null) {
                    data = updater.call((Map<String, Object>) data);
                }
                entry.host.bindView(entry.view, data);
            }
        }
    }

    /**
     * Returns the stored mapped data of the first entry with a matching tag, or null if none
     * matches.
     */
    public Map<String, Object> getTagData(String tag) {
        if (tag == null) {
            return null;
        }
        for (ComponentContainer.ComponentEntry entry : viewTree.getEntries()) {
            if (tag.equals(entry.tag)) {
                Object data = entry.view.getTag(R.id.tag_turbox_tag_data);
                return (Map<String, Object>) data;
            }
        }
        return null;
    }

    /**
     * Forwards the index to every PositionListener host, each with its own view.
     */
    public void dispatchIndex(int index) {
        if (viewTree == null) {
            return;
        }
        if (viewTree.getEntries() == null) {
            return;
        }
        for (ComponentContainer.ComponentEntry entry : viewTree.getEntries()) {
            if (entry.host instanceof PositionListener) {
                ((PositionListener) entry.host).onItemClick(entry.view, index);
            }
        }
    }

    @Deprecated
    public void onDeprecatedEvent(String event) {

    }
}
