/*
 * Holds an ordered chain of template nodes and builds a page view by handing a TemplateModel and
 * the rest of the iterator to the first node. Before rendering, it activates A/B test tracks,
 * reports a page appearance when the config names a page, and converts tab and listWithHeader
 * models with their adapters. The model comes either from the configured TemplateParser or from an
 * Observable whose results are rendered on the main thread. Data binding, refresh and clearing
 * reach only the first node directly.
 */
package app.template.view;

import android.content.Context;
import android.view.View;

import app.tracking2.PageTracker;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;

import template.convert.ListHeaderAdapter;
import template.convert.TabTemplateAdapter;

import d.c.f.e0.w.d.callback.TemplateNode;
import d.c.f.e0.w.d.callback.TemplateParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class TemplateContainer {

    public List<TemplateNode> children = new ArrayList<>();

    public String pageName;
    public String spm;
    public Map<String,String> spmProperties;

    /**
     * Must be set before the no-argument createView is called, since that method parses through
     * it.
     */
    public TemplateParser loader;

    public View createView(Context context){
        return createView(context, loader.parse(context,null));
    }

    public void destroy() {
        // The loop breaks after one iteration, so only the head node is refreshed; an empty list
        // does nothing.
        for (TemplateNode i : children) {
            i.refresh();
            break;
        }
    }

    /**
     * Each emitted model is rendered on the main thread, where views are built, and yields one
     * view.
     */
    public Observable<View>  createViewAsync(final Context context, Observable<TemplateModel> loader){
        return loader
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<TemplateModel, Observable<View>>() {
                    @Override
                    public Observable<View> call(TemplateModel templateModel) {
                        return Observable.just(createView(context,templateModel));
                    }
                });

    }

    public View createView(Context context, TemplateModel root) {
        // Requires a non-null root, which is read here before any null check.
        String dataTracks = root.dataTracks;
        if(dataTracks != null && !dataTracks.isEmpty()){
            UTABTest.activateServer(root.dataTracks,null);
        }
        if(root.config != null){
            pageName = (String) root.config.get("pageName");
            spm = (String) root.config.get("spm");
            spmProperties = (Map) root.config.get("spmProperties");
            // Page tracking starts only when pageName is set; spm and the properties may still be
            // null.
            if(pageName != null){
                PageTracker.PageInfo2 pageInfo2 = PageTracker.enterPage(this);
                pageInfo2.setPageName(pageName);
                pageInfo2.setSpmCount(spm);
                pageInfo2.putAllProperties(spmProperties);
                pageInfo2.pageAppear();
            }
        }
        // The tab conversion runs first; if its result has type listWithHeader, it is converted
        // again.
        if(root!=null&&"tab".equals(root.type))
            root = TabTemplateAdapter.convert(context,root);
        if(root!=null&&"listWithHeader".equals(root.type))
            root = ListHeaderAdapter.convert(context,root);

        // The head receives the rest of the iterator, so the order of children is the render chain
        // order; with no children, null is returned.
        Iterator<TemplateNode> iter = children.iterator();
        if (iter.hasNext()) {
            TemplateNode head = iter.next();
            return head.renderWithChain(context, root, iter);
        }
        return null;
    }

    public String getSpm() {
        return spm;
    }

    public void bindData(Object data){
        Iterator<TemplateNode> iter = children.iterator();
        if (iter.hasNext()) {
            TemplateNode head = iter.next();
            head.setData(data);
        }
    }

    public void setLoader(TemplateParser loader){
        this.loader = loader;
    }

    public TemplateContainer addChild(TemplateNode templateNode){
        children.add(templateNode);
        return this;
    }

    public void release() {
        // Breaks after the first node, so only the head is cleared.
        for (TemplateNode i : children) {
            i.clear();
            break;
        }
    }

    public void setPriority(int index) {
        // Unlike the other methods, this visits every node and forwards the index to each
        // TemplateViewBuilder.
        for (TemplateNode node : children) {
            if (node instanceof TemplateViewBuilder) {
                ((TemplateViewBuilder) node).dispatchIndex(index);
            }
        }
    }

    public String getPageName() {
        return pageName;
    }
}
