/*
 * Manages one download queue. add() fills defaults from the queue config, validates the request,
 * rejects duplicates by object and by unique key, and puts it in a priority waiting queue. start()
 * launches a single dispatch thread that feeds a fixed-size network pool, and onRequestFinish()
 * releases the request's bookkeeping. Unique keys live in a static set shared by every queue, so
 * one key cannot be queued twice even across queues. With autoResumeLimitReq set, requests paused
 * by a network limit are remembered and resumed together by resumeAutoResumeRequests(). Once
 * stop() shuts the executors down, add() and start() refuse work.
 */
package com.taobao.downloader.api;

import android.content.Context;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.downloader.impl.DefaultRequestListener;
import com.taobao.downloader.impl.GlobalLoader;
import com.taobao.downloader.util.DLog;
import com.taobao.downloader.util.LoaderUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * 请求队列
 */


public class RequestQueue {
    /**
     * Source of queue sequence numbers; the first queue gets 1, so a request queueSeq of 0 means
     * it is not yet bound to any queue.
     */
    public static final AtomicInteger queueCounter = new AtomicInteger(0);
    /**
     * Shared by all queues and guarded by synchronizing on the set itself; a key stays here from a
     * successful add until onRequestFinish.
     */
    public static final Set<String> uniqueKeys = new HashSet<>();//（防重）队列里的唯一key
    public static Object obj;


    static {
        // Calls the adapter's static init method by reflection once, when this class is first
        // loaded.
        LoaderUtil.invokeStaticMethod("com.taobao.downloader.adapter.TBDownloadAdapter", "init", null);
    }


    public QueueConfig config;
    /**
     * Copied from config.allowStop; stop() does nothing unless it is true.
     */
    public boolean stoppable = false;//是否可停止的

    public int queueSeq = 0;
    /**
     * Flipped once by compareAndSet in start(), so the dispatch loop is launched at most once per
     * queue.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Per-queue counter for request numbers, starting at 1.
     */
    public final AtomicInteger requestSeq = new AtomicInteger(0);

    /**
     * Guarded by synchronizing on the set; membership uses Request's equals and hashCode.
     */
    public final Set<Request> requests = new HashSet<>();//（已入队列）的所有请求
    public final Set<Request> autoResumeRequests = new HashSet<>();//（暂停）并且会（自动恢复）的请求
    /**
     * Ordered by Request's natural ordering; requests added before start() simply wait here until
     * the dispatch loop runs.
     */
    public final PriorityBlockingQueue<Request> waitingQueue = new PriorityBlockingQueue<>();//等待队列

    public final ExecutorService dispatchExecutor;//分发生产者线程池
    public final ThreadPoolExecutor networkExecutor;//网络消费者线程池

    public RequestQueue(@NonNull Context context) {
        this(context, null);
    }

    public RequestQueue(@NonNull Context context, @Nullable QueueConfig queueConfig) {
        // -99 is the marker meaning keep the config's own threadPoolSize.
        this(context, queueConfig, -99);
    }

    @Deprecated //设置threadPoolSize
    public RequestQueue(Context context, int threadPoolSize) {
        this(context, null, threadPoolSize);
    }


    public RequestQueue(Context context, QueueConfig queueConfig, int threadPoolSize) {
        //设置context
        GlobalLoader.setContext(context);
        if (GlobalLoader.context == null) {
            throw new RuntimeException("context is null");
        }
        //设置config
        if (queueConfig == null) {
            this.config = new QueueConfig.Build().build();
        } else {
            this.config = queueConfig;
        }
        // The override is applied before normalize() and validate(), so a passed size such as 3 is
        // checked like a configured one.
        if (threadPoolSize != -99) {
            this.config.threadPoolSize = threadPoolSize;
        }
        this.config.normalize();
        this.config.validate();
        this.stoppable = this.config.allowStop;
        //初始化
        queueSeq = queueCounter.incrementAndGet();
        if (DLog.isPrintLog(2)) {
            DLog.i("RequestQueue", "new", getQueueSeq(), "queueConfig", this.config);
        }
        //生产者线程池(dispatch 分发)
        dispatchExecutor = Executors.newSingleThreadExecutor(new TBThreadFactory("TBLoader-Dispatch" + queueCounter.get()));
        //消费者线程池（network 执行）
        int size = this.config.threadPoolSize;
        // Core and maximum sizes are equal and the work queue is an unbounded priority queue, so
        // the pool never grows past size, never rejects for capacity, and queued tasks wait by
        // priority rather than in arrival order.
        networkExecutor = new ThreadPoolExecutor(size, size, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(), new TBThreadFactory("TBLoader-Network" + queueSeq));
        // The keep-alive must be above zero before allowCoreThreadTimeOut(true), which throws
        // IllegalArgumentException for zero; together they let even core threads exit after 180
        // idle seconds.
        networkExecutor.setKeepAliveTime(180, TimeUnit.SECONDS);//闲置超过存活时间，则回收
        networkExecutor.allowCoreThreadTimeOut(true);
    }


    /**
     * Every thread made by one factory gets the same name.
     */
    private class TBThreadFactory implements ThreadFactory {
        public String threadName;

        public TBThreadFactory(String threadName) {
            this.threadName = threadName;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, threadName);
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    }

    public String getQueueSeq() {
        return String.valueOf(queueSeq);
    }

    //添加一个请求
    @AnyThread
    public void add(@NonNull final Request request) {
        //监测队列状态
        if (dispatchExecutor.isShutdown() || networkExecutor.isShutdown()) {
            DLog.w("RequestQueue", "add fail as queue already stop", request != null ? request.getSeq() : null, "mDispatchExecutor", dispatchExecutor.isTerminated(), "mNetworkExecutor", networkExecutor.isTerminated());
            return;
        }
        //监测请求
        if (request == null || !request.isUrlValid()) {
            DLog.e("RequestQueue", "add fail", request != null ? request.getSeq() : null, "reason", "request url is null.");
            return;
        }
        //填充请求的默认参数
        if (request.listener == null) {
            request.listener = new DefaultRequestListener();
        }
        if (TextUtils.isEmpty(request.name)) {
            request.name = config.fileNameGenerator.generate(request.url);
        }
        if (TextUtils.isEmpty(request.cachePath)) {
            request.cachePath = config.cachePath;
        }
        if (request.priority == null) {
            request.priority = Request.Priority.NORMAL;
        }
        if (request.network == null) {
            request.network = config.network;
        }
        if (request.retryPolicy == null) {
            request.retryPolicy = config.retryPolicy;
        }
        if (request.netConnection == null) {
            request.netConnection = config.netConnection;
        }
        //检查参数
        if (!request.isParamValid()) {
            request.listener.onError(-20, "param is illegal.");
            DLog.e("RequestQueue", "add fail", request.getSeq(), "reason", "param is illegal.");
            return;
        }
        //check请求状态
        if (request.getStatus() == Request.Status.PAUSED) {
            request.listener.onError(-21, "request is paused, please resume() first.");
            DLog.w("RequestQueue", "add fail", request.getSeq(), "reason", "request is paused, please resume() first.");
            return;
        }
        //check是否属于上一次队列
        if (request.queueSeq != 0 && request.queueSeq != queueSeq) {
            request.listener.onError(-22, "request is already exist last queue.");
            DLog.w("RequestQueue", "add fail", request.getSeq(), "curQueueSeq", queueSeq, "reason", "request is already exist last queue.");
            return;
        } else if (request.queueSeq == 0) {
            request.queueSeq = queueSeq; //标记为当前队列
        }
        //分配请求序号
        if (request.requestSeq == 0) {
            request.requestSeq = requestSeq.incrementAndGet();
        }
        //加入队列
        synchronized (requests) {
            if (requests.contains(request)) {
                request.listener.onError(-23, "exist another same request obj.");
                DLog.w("RequestQueue", "add fail", request.getSeq(), "reason", "exist another same request obj.");
                return;
            } else {
                requests.add(request);
            }
        }
        //关联请求和队列
        request.setRequestQueue(this);
        //重置请求和Response
        request.resetState();
        request.getResponse().reset();
        if (DLog.isPrintLog(1))
            DLog.d("RequestQueue", "add", request.getSeq(), "request", request);
        //进入等候队列
        boolean needRemove = true;
        synchronized (uniqueKeys) {
            // The key set is static, so a request with the same key in any queue blocks this one.
            if (uniqueKeys.contains(request.getUniqueKey())) {
                request.listener.onError(-23, "exist another same (url+name+path) request.");
                DLog.w("RequestQueue", "add fail", request.getSeq(), "reason", "exist another same (url+name+path) request.");
            } else {
                uniqueKeys.add(request.getUniqueKey());
                // Adding to the waiting queue inside the key lock keeps key registration and
                // enqueueing a single step.
                waitingQueue.add(request);
                needRemove = false;
            }
        }
        if (needRemove) {
            synchronized (requests) {
                requests.remove(request);
            }
        }
    }


    //start队列
    public void start() {
        //check  condition status
        if (dispatchExecutor.isShutdown() || networkExecutor.isShutdown()) {
            DLog.w("RequestQueue", "start fail", getQueueSeq(), "reason", "already stoped");
            return;
        }
        //check  condition 是否已经started
        final boolean isAtomicStarted = started.compareAndSet(false, true);
        if (!isAtomicStarted) {
            DLog.w("RequestQueue", "start fail", getQueueSeq(), "reason", "already started");
            return;
        }
        if (DLog.isPrintLog(2))
            DLog.i("RequestQueue", "start", getQueueSeq(), "threadPoolSize", networkExecutor.getCorePoolSize());
        //dispatch异步起队列
        if (config.autoResumeLimitReq) {
            ReqQueueReceiver.addReqQueue(this);
        }
        dispatchExecutor.execute(new RequestQueue$1(this));
    }

    //stop队列
    public void stop() {
        if (!stoppable) {
            DLog.w("RequestQueue", "stop", getQueueSeq(), "not allow");
            return;
        }
        DLog.w("RequestQueue", "stop", getQueueSeq(), "cann't start/add to queue again");
        if (dispatchExecutor != null) {
            // shutdownNow interrupts the dispatch thread, which ends its loop; requests still in
            // the waiting queue are never dispatched afterwards.
            dispatchExecutor.shutdownNow();
        }
        if (networkExecutor != null) {
            // shutdown lets running and already queued network tasks complete but accepts no new
            // ones.
            networkExecutor.shutdown();
        }
        if (config.autoResumeLimitReq) {
            ReqQueueReceiver.removeReqQueue(this);
        }
    }


    //请求结束
    public void onRequestFinish(Request request) {
        // Freeing the key lets a request with the same key be added again.
        synchronized (uniqueKeys) {
            uniqueKeys.remove(request.getUniqueKey());
        }
        synchronized (requests) {
            requests.remove(request);
        }
        if (config.autoResumeLimitReq) {
            synchronized (autoResumeRequests) {
                //remove出autoResumeRequests
                autoResumeRequests.remove(request);
                //如果是因为网络限制被暂停，则再次add到autoResumeRequests，等待下次重连wifi恢复
                if (request.getStatus() == Request.Status.PAUSED && request.pausedByNetworkLimit) {
                    if (DLog.isPrintLog(2))
                        DLog.i("RequestQueue", "finish", request.getSeq(), "add to auto resume list util network become to wifi.");
                    autoResumeRequests.add(request);
                }
            }
        }
    }

    //恢复全部（被系统因为网络限制暂停的）的请求
    public void resumeAutoResumeRequests() {
        if (config.autoResumeLimitReq) {
            synchronized (autoResumeRequests) {
                if (autoResumeRequests.size() > 0) {
                    if (DLog.isPrintLog(1))
                        DLog.d("RequestQueue", "autoResumeLimitReqs", getQueueSeq(), "auto resume all (network limit) request.size", autoResumeRequests.size());
                    // Each resume runs while the auto-resume lock is held.
                    for (Request request : autoResumeRequests) {
                        request.resume();
                    }
                }
            }
        }
    }

    //取消一个请求
    @AnyThread
    public void cancel(@NonNull Request request) {
        if (request == null) {
            return;
        }
        // Removing it here keeps a cancelled request from being resumed later by a network change.
        if (config.autoResumeLimitReq) {
            synchronized (autoResumeRequests) {
                //remove出autoResumeRequests
                autoResumeRequests.remove(request);
            }
        }
        request.doCancel();
    }

    //取消一组具有相同tag的请求。
    public void cancelAll(@NonNull final String tag) {
        // A null or empty tag cancels nothing.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        cancelMatching(new RequestQueue$2(this, tag));
    }

    public interface RequestFilter {
        boolean apply(Request request);
    }

    private void cancelMatching(RequestFilter filter) {
        // Every match is cancelled while the requests lock is held, so add() and onRequestFinish()
        // on other threads wait until the scan ends.
        synchronized (requests) {
            for (Request currentRequest : requests) {
                if (filter.apply(currentRequest)) {
                    cancel(currentRequest);
                }
            }
        }
    }

    @Deprecated
    public void setRueueConfig(QueueConfig queueConfig) {
        if (queueConfig != null) {
            DLog.w("RequestQueue", "@Deprecated setRueueConfig", getQueueSeq(), "queueConfig", queueConfig);
            queueConfig.validate();
            queueConfig.normalize();
            // Only the config object is replaced; the network pool keeps the size it was built
            // with.
            this.config = queueConfig;
            if (config.autoResumeLimitReq) {//有autoResume时，添加到ReqQueueReceiver
                ReqQueueReceiver.addReqQueue(this);
            }
        }
    }
}
