/*
 * Builds lists of category models from a content tree and sends them as section events through one
 * shared pipe that callers observe via modelPipe. A refresh lists the project's nodes in tree "1",
 * turns each into a CategoryModel, and for section-type models also lists and converts that node's
 * children before emitting. The first refresh for a project also subscribes to the tree's event
 * bus, sampled by DynamicTimeSampleTransformer, so each sampled tree event triggers the same full
 * reload into the pipe. release tears down the pipe and the disposable set.
 */
package com.taobao.message.chat.component.category;

import android.annotation.SuppressLint;

import com.taobao.message.chat.component.category.model.CategoryModel;
import com.taobao.message.chat.util.DynamicTimeSampleTransformer;
import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.facade.TreeOpFacadeInterface;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PureModelCategory implements IModelCategory {

    public static final String TAG = "PureModelCategory";

    public static final String TREE_ID = "1";

    /**
     * Sampling interval used by DynamicTimeSampleTransformer, passed both as its starting value
     * and returned by the supplier function, so the supplier reads the current value of this
     * static each time it is applied.
     */
    public static long sTimeSpan = 300;

    public static long sRebaseTimeSpan = 1500;

    public Pipe<ModelCategory.SectionEvent> mPipe = new Pipe<>();

    public CompositeDisposable mDisposables = new CompositeDisposable();

    //just to avoid many event register in the list
    public Map<String, Boolean> mListen2Event = new ConcurrentHashMap<>(2);

    @Override
    public Observable<ModelCategory.SectionEvent> modelPipe() {
        return mPipe.getObservable();
    }

    @SuppressLint("CheckResult")
    @Override
    public void refresh(final String identifier, final String project) {
        final TreeOpFacadeInterface treeOpFacade = TreeOpFacade.identifier(identifier);
        // Only the first refresh for a given project subscribes to the event bus; later calls with
        // the same project skip straight to the direct load below.
        if (mListen2Event.get(project) == null) {
            mListen2Event.put(project, true);
            treeOpFacade.eventBus(TREE_ID, project, 2).compose(
                new DynamicTimeSampleTransformer<>(new Function<Void, Long>() {
                    @Override
                    public Long apply(Void aVoid) throws Exception {
                        return sTimeSpan;
                    }
                }, sTimeSpan)).flatMap(new Function<TreeEvent, Observable<ModelCategory.SectionEvent>>() {
                @Override public Observable<ModelCategory.SectionEvent> apply(TreeEvent event) throws Exception {
                    // Each sampled event reloads the whole project list rather than applying the
                    // event itself; flatMap lets several reloads run at once, so their emissions
                    // may interleave.
                    return fetchFullModels(identifier, treeOpFacade, project);
                }
            }).subscribeWith(mPipe);
        }
        // Every refresh, the first included, also emits one immediate full load, independent of
        // tree events.
        fetchFullModels(identifier, treeOpFacade, project).subscribeWith(mPipe);
    }

    private Observable<ModelCategory.SectionEvent> fetchFullModels(final String identifier, final TreeOpFacadeInterface treeFacade, final String project) {
        return treeFacade.list(TREE_ID, project).flatMap(new Function<List<ContentNode>, Observable<List<CategoryModel>>>() {
                @Override
                public Observable<List<CategoryModel>> apply(List<ContentNode> contentNodes) throws Exception {
                    return convert(contentNodes, identifier, treeFacade, project);
                }
            }).map(new Function<List<CategoryModel>, ModelCategory.SectionEvent>() {
                @Override
                public ModelCategory.SectionEvent apply(List<CategoryModel> categoryModels) throws Exception {
                    // Each emitted event carries the complete model list, built anew by this load.
                    return new ModelCategory.SectionEvent(categoryModels, 2, 0, categoryModels.size());
                }
            });
    }

    private Observable<List<CategoryModel>> convert(final List<ContentNode> contentNodes, final String identifier, final TreeOpFacadeInterface treeOpFacade, final String project) {
        final List<CategoryModel> categoryModels = new ArrayList<>();
        List<Observable<?>> subClassify = new ArrayList<Observable<?>>();
        for (ContentNode contentNode : contentNodes) {
            CategoryModel model = tran2Model(contentNode);
            if (model != null) {
                model.context = contentNode;
                categoryModels.add(model);
                // Only section-type models fetch children; other models stay leaves.
                if ("component.message.category.section".equals(model.component)) {
                    subClassify.add(processSectionContent(identifier, model, contentNode, treeOpFacade, project));
                }
            }
        }
        // Adding this ready source means zip always has at least one input, so a list with no
        // sections still emits once. With three nodes of which one is a section, zip waits for
        // that section's child list, then emits the same categoryModels list, now holding the
        // filled-in section.
        subClassify.add(Observable.just(categoryModels));
        return Observable.zip(subClassify, new Function<Object[], List<CategoryModel>>() {
            @Override
            public List<CategoryModel> apply(Object[] objects) throws Exception {
                return categoryModels;
            }
        });
    }

    @SuppressLint("CheckResult")
    private Observable<List<CategoryModel>> processSectionContent(final String identifier, final CategoryModel categoryModel, final ContentNode contentNode, final TreeOpFacadeInterface treeOpFacade, final String project) {
        //deal with category model which is section
        return fetchFullContentModels(identifier, categoryModel, contentNode, treeOpFacade);
    }

    private Observable<List<CategoryModel>> fetchFullContentModels(final String identifier, final CategoryModel categoryModel, final ContentNode contentNode, final TreeOpFacadeInterface treeOpFacade) {
        // The child list is requested only when this stream is subscribed, inside flatMap.
        return Observable.just(categoryModel).flatMap(new Function<CategoryModel, Observable<List<ContentNode>>>() {
            @Override
            public Observable<List<ContentNode>> apply(CategoryModel categoryModel) throws Exception {
                // The section node's id stands in for the project argument, listing its direct
                // children.
                return treeOpFacade.list(TREE_ID, contentNode.getNodeId());
            }
        }).map(new Function<List<ContentNode>, List<CategoryModel>>() {
            @Override
            public List<CategoryModel> apply(List<ContentNode> contentNodes) throws Exception {
                // Stores the children on the section model itself; this side effect is how the
                // list returned by convert's zip ends up holding them.
                categoryModel.categoryModels = tran2Model(contentNodes);
                return categoryModel.categoryModels;
            }
        });
    }

    public static CategoryModel tran2Model(ContentNode contentNode) {
        CategoryModel categoryModel = new CategoryModel(contentNode.getViewMap());
        categoryModel.context = contentNode;
        return categoryModel;
    }

    /**
     * Children are converted one level only: no nested section gets its own children loaded here.
     */
    public static List<CategoryModel> tran2Model(List<ContentNode> contentNodes) {
        List<CategoryModel> categoryModels = new ArrayList<>();
        for (ContentNode contentNode : contentNodes) {
            CategoryModel model = tran2Model(contentNode);
            categoryModels.add(model);
        }
        return categoryModels;
    }

    public void release() {
        // Disposing the pipe stops further events from reaching observers of modelPipe.
        mDisposables.dispose();
        mPipe.dispose();
    }
}
