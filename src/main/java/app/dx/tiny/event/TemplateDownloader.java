/*
 * Gives callers an Observable that yields a DinamicX template item once the engine has it. If the
 * engine can already fetch the template, the item is emitted at once. Otherwise each subscriber's
 * emitter is queued under the template identifier and a download is requested. The notification
 * listener registered in the constructor then emits the reported item to every queued emitter for
 * its identifier, completes them and drops the list. Both sides lock on the TemplateDownloader
 * instance, so queuing and draining do not interleave.
 */
package app.dx.tiny.event;

import com.alibaba.wireless.lst.garsavex.container.GarsaVexTplManager;
import com.taobao.android.dinamicx.DinamicXEngineRouter;
import com.taobao.android.dinamicx.notification.DXNotificationResult;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TemplateDownloader {
    public DinamicXEngineRouter engineRouter;

    /**
     * Maps a template identifier to the emitters still waiting for it; subscribe creates the
     * entries and the listener removes them once they are served.
     */
    public Map<String, List<ObservableEmitter<DXTemplateItem>>> pendingEmitters = new ConcurrentHashMap<>();

    public TemplateDownloader(DinamicXEngineRouter engineRouter) {
        this.engineRouter = engineRouter;
        // Completes and clears every emitter waiting on a template the engine reports.
        engineRouter.registerNotificationListener(new IDXNotificationListener() {
            @Override
            public void onNotificationListener(DXNotificationResult dxNotificationResult) {
                synchronized (TemplateDownloader.this) {
                    if (dxNotificationResult == null) {
                        return;
                    }

                    // Items from update requests and from finished downloads are handled alike:
                    // either one settles every emitter waiting on that identifier.
                    if (dxNotificationResult.templateUpdateRequestList != null) {
                        for (int i = 0; i < dxNotificationResult.templateUpdateRequestList.size(); i++) {
                            DXTemplateItem item = dxNotificationResult.templateUpdateRequestList.get(i).item;
                            List<ObservableEmitter<DXTemplateItem>> emitterList = pendingEmitters.get(item.getIdentifier());
                            if (emitterList != null) {
                                for (ObservableEmitter<DXTemplateItem> emitter: emitterList) {
                                    if (emitter != null) {
                                        emitter.onNext(item);
                                        emitter.onComplete();
                                    }
                                }
                                // Because the list is removed after it is served, a later report
                                // for the same identifier finds no emitters, and a later
                                // subscription starts a fresh list.
                                pendingEmitters.remove(item.getIdentifier());
                            }
                        }
                    }

                    if (dxNotificationResult.finishedTemplateItems != null) {
                        for (int i = 0; i < dxNotificationResult.finishedTemplateItems.size(); i++) {
                            DXTemplateItem item = dxNotificationResult.finishedTemplateItems.get(i);
                            List<ObservableEmitter<DXTemplateItem>> emitterList = pendingEmitters.get(item.getIdentifier());
                            if (emitterList != null) {
                                for (ObservableEmitter<DXTemplateItem> emitter: emitterList) {
                                    if (emitter != null) {
                                        emitter.onNext(item);
                                        emitter.onComplete();
                                    }
                                }
                                pendingEmitters.remove(item.getIdentifier());
                            }
                        }
                    }
                }
            }
        });
    }

    public Observable<DXTemplateItem> downloadTemplate(GarsaVexTplManager.TemplateItem item) {
        // A non-null fetch result means the template is already available, so no download or
        // listener round trip is needed.
        if (engineRouter.fetchTemplate(item.templateItem) != null) {
            return Observable.just(item.templateItem);
        }

        // Nothing is queued or downloaded until subscription; each subscription adds its own
        // emitter and issues its own download request for the identifier.
        return Observable.create(new ObservableOnSubscribe<DXTemplateItem>() {
            @Override
            public void subscribe(final ObservableEmitter<DXTemplateItem> emitter) {
                synchronized (TemplateDownloader.this) {
                    String key = item.templateItem.getIdentifier();
                    List<ObservableEmitter<DXTemplateItem>> emitterList = pendingEmitters.get(key);
                    if (emitterList == null) {
                        emitterList = new ArrayList<>();
                        pendingEmitters.put(key, emitterList);
                    }
                    emitterList.add(emitter);

                    // The request is made inside the lock after the emitter is queued, so a
                    // notification for this identifier waits for the lock and then finds the
                    // emitter.
                    engineRouter.downLoadTemplates(Arrays.asList(item.templateItem));
                }
            }
        });
    }
}
