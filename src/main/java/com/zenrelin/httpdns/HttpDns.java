/*
 * Entry point of the HTTP DNS client, a holder-based singleton that wires together shared
 * configuration (HttpDnsArgs), an in-memory host cache, file storage, a network watcher, listeners
 * and a task thread pool. setHost and setHosts add hosts to the cache and submit a background
 * resolve task. Lookups read the cache and fire one refresh when an entry's TTL has passed. Most
 * entry points return early when the canClientService switch is off or HttpDnsTools.IsLogicIP
 * holds for the host. No background task is submitted until setHttpDnsContext has stored a
 * context, so that call must come first.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * httpdns的核心设计类，作为操作调用接口的入口
 */
public class HttpDns {
    //锁设定，支持读读并发，读写互斥，写写互斥
    public final ReadWriteLock lock=new ReentrantReadWriteLock();
    //外部传入的context,频繁使用的管理配置类
    public HttpDnsArgs serverArgs;
    /**
     * Stays null until setHttpDnsContext finishes. httpDnsRequest refuses to submit tasks while it
     * is null, and a non-null value marks initialization as done.
     */
    public Context contextGloabl=null;
    //后台服务相关
    public  NetworkManager networkManager;//网络状态管理类
    public ManagerListener manager;//监听和观察者模式
    public TaskThreadPool threadPool;//线程池
    //数据存储相关
    public HttpDnsStorage storage;//文件存储部分
    public HttpDnsCacheTable cacheTable;//内存存储部分


    //单例模式，这里采用静态方案
    public static class Singleton{
        /**
         * Holder idiom: the JVM builds the instance once, thread-safely, when Singleton is first
         * initialized, typically on the first getInstance call.
         */
        public static HttpDns instance=new HttpDns();
    }
    public static HttpDns getInstance(){
        return Singleton.instance;
    }

    /**
     * 单例模式，初始化内存对象,线程池对象等获取对其的引用
     */
    private HttpDns(){
        //首先全局开关关闭日志
        HttpDnsLog.enableLog(false);
        serverArgs=HttpDnsArgs.getInstance();
        cacheTable=HttpDnsCacheTable.getInstance();
        manager=ManagerListener.getInstance();
        networkManager=NetworkManager.getInstance();
        threadPool=new TaskThreadPool();
        storage=HttpDnsStorage.getInstance();
        serverArgs.setDataCollection();
    }


    //数据存储部分接口

    /**
     * 添加需要进行解析的域名.
     * @param host 需要进行解析的域名
     */
    public void setHost(String host){
        // setStopHttpDns controls this switch, and every resolve entry point checks it first.
        if(!serverArgs.canClientService()){
            return;
        }
        if(HttpDnsTools.IsLogicIP(host)){
            return;
        }
        //将host添加到容器中 ,成功后，告知后台地址解析
        if(cacheTable.addHost(host)||serverArgs.clearFailCount()){
            // Reached when addHost reports a new host or, for a known host, clearFailCount returns
            // true. The || short-circuits, so clearFailCount runs only when addHost returns false.
            HttpDnsLog.Logd("httpdns","add host to nocachedomain!"+host);
            httpDnsRequest(ThreadType.HTTPDNSREQUEST_NEWADD);
        }
    }

    /**
     * 添加需要进行解析的域名.
     * @param arrayList 需要设置的域名
     */
    public void setHosts(ArrayList<String> arrayList){
        if(!serverArgs.canClientService()){
            return;
        }
        if(arrayList==null||arrayList.size()==0){
            return;
        }
        //将域名列表添加到缓存表，有新增域名时请求解析
        int t=cacheTable.addHosts(arrayList);
        // Only a positive count from addHosts triggers a request, and the whole batch gets a
        // single INIT request rather than one per host.
        if(t>0){
            HttpDnsLog.Logd("httpdns","httpdns1 it has host to check "+t);
            httpDnsRequest(ThreadType.HTTPDNSREQUEST_INIT);
        }
    }

    /**
     * 批量添加域名接口
     * @param host  需要添加的域名列表，以逗号分隔
     */
    public void setHosts(String host){
        if(!serverArgs.canClientService()){
            return;
        }
        // The split does not trim, so "a.com, b.com" yields " b.com" with a leading space. Nothing
        // is added when cacheTable.isNull() returns true.
        if(host!=null&&!cacheTable.isNull()){
            String[] domain=host.split(",");
            ArrayList<String> arrayList=new ArrayList<>();
            if(domain!=null){
                for(int i=0;i<domain.length;i++){
                    arrayList.add(domain[i]);
                }
            }
            setHosts(arrayList);
        }
    }

    //设置测试用的解析结果，仅接受测试网段的ip
    public void setTestOrigin(String host,HttpDnsOrigin origin){
        // Only origins whose IP contains the fixed test prefix are stored; anything else is
        // dropped silently. Stored test origins take priority over real results in
        // getOriginByHttpDns.
        if(host!=null&& origin !=null&&
                origin.getOriginIP()!=null&&origin.getOriginIP().contains("10.125.50.")){
            cacheTable.addTestOrigin(host,origin);
        }
    }

    /**
     * 网络连接失败，则删除该域名的解析结果
     *
     * @param host 域名
     */
    public void SetErrorByHost(String host){
        if(HttpDnsTools.IsLogicIP(host)){
            return;
        }
        // If this leaves the host with no cached origin, the next getOriginByHttpDns gets null
        // from the cache and calls setHost, which requests resolution again.
        cacheTable.removeHostFromOrigin(host);
    }

    public void SetErrorByHost(String host,String ip){
        if(HttpDnsTools.IsLogicIP(host)){
            return;
        }
        // Passes the failing ip along so removal can target that address. Unlike the one-argument
        // form, it also logs the host.
        cacheTable.removeHostFromOrigin(host,ip);
        HttpDnsLog.Logd("httpdns","SetErrorByHost"+host);
    }

    /**
     * 获取域名的全部解析结果.
     * @param host  域名
     * @return 解析结果列表
     */
    @Deprecated
    public ArrayList<HttpDnsOrigin> getOriginsByHttpDns(String host){
        if(!serverArgs.canClientService()){
            return null;
        }
        if(HttpDnsTools.IsLogicIP(host)){
            return null;
        }
        ArrayList<HttpDnsOrigin> findOrigin=cacheTable.getHttpDnsOrigins(host);
        if(findOrigin==null||findOrigin.isEmpty()){
            HttpDnsLog.Logd("httpdns","getOriginByHttpDns :host "+host+" origin null");
            //没有解析结果，则添加域名并触发解析
            setHost(host);
        }
        else{
            // Only the first origin's TTL decides whether the whole list is stale.
            long now=HttpDnsTools.currentTimeMillis();
            HttpDnsOrigin temp=findOrigin.get(0);
            if(temp==null||temp.getOriginIP()==null){
                HttpDnsLog.Logd("httpdns","getOriginByHttpDns :host "+host+" ip null");
            }
            else{//更改打印內容,打印出后台返回的结果
                HttpDnsLog.Logd("httpdns","getOriginByHttpDns :host "+host+temp.toString());
            }
            //当前时间超过后台解析ttl时间，则向后台更新内容
            if(now>=temp.getOriginTTL()){
                // The domain timeout flag acts as a latch: the first stale lookup sets it and
                // submits a TIMEOUT request, and later stale lookups skip the request while it
                // stays set.
                HttpDnsArgs arg=HttpDnsArgs.getInstance();
                if(!arg.getDomainTimeoutFlags()){
                    arg.setDomainTimeoutFlags(true);
                    httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);//首次前往更新
                }
                //超过超时窗口，则不返回给用户
                if(arg.isTimeout()){
                    // Stale results are still returned until isTimeout reports that the refresh
                    // window has passed. httpDnsRequest starts that window through
                    // setTimeoutBegin.
                    return null;
                }
            }
        }
        return findOrigin;
    }

    /**
     * 获取域名的解析结果.
     * @param host  域名
     * @return 解析结果
     */
    public HttpDnsOrigin getOriginByHttpDns(String host){
        if(!serverArgs.canClientService()){
            HttpDnsLog.Loge("httpdns","服务端禁用！");
            return null;
        }
        if(HttpDnsTools.IsLogicIP(host)){
            return null;
        }
        //首先，判断其中数据中是否已经存在其数据
        HttpDnsOrigin temp=null;
        // A test origin from setTestOrigin is returned directly, with no TTL or timeout check.
        if(cacheTable.getTestOrigin(host)!=null){
            return cacheTable.getTestOrigin(host);
        }
        else{//从domain对象中获取响应对象
            temp=cacheTable.getHttpDnsOrigin(host);
            if(temp==null){
                HttpDnsLog.Loge("httpdns","getOriginByHttpDns :host "+host+" origin null");
                //没有解析结果，则添加域名并触发解析
                setHost(host);
            }
            else{
                // The TTL is compared as an absolute time. For example, a TTL stamp of 5000 and a
                // now of 5200 make the entry stale, which fires at most one TIMEOUT request, and
                // temp is still returned unless isTimeout is already true.
                long now=HttpDnsTools.currentTimeMillis();
                //当前时间超过后台解析ttl时间，则向后台更新内容
                if(now>=temp.getOriginTTL()){
                    HttpDnsArgs arg=HttpDnsArgs.getInstance();
                    if(!arg.getDomainTimeoutFlags()){
                        HttpDnsLog.Logd("httpdns","[getOriginByHttpDns] time out Trigger");
                        arg.setDomainTimeoutFlags(true);
                        httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);//首次前往更新
                    }
                    //超过超时窗口，则不返回给用户
                    if(arg.isTimeout()){
                        HttpDnsLog.Loge("httpdns","return null 超过超时窗口.");
                        return null;
                    }
                }
                // A cached entry without an IP is reported to the caller as null.
                if(temp==null||temp.getOriginIP()==null){
                    HttpDnsLog.Logd("httpdns","getOriginByHttpDns :host "+host+" ip null");
                    return null;
                }
                HttpDnsLog.Logd("httpdns","getOriginByHttpDns :host "+host+temp.toString());
            }
        }
        return temp;
    }

    /**
     * 判断该地址是否支持SPDY
     * @param host
     * @return
     */
    public boolean isSupportSpdy(String host){
        if(!serverArgs.canClientService()){
            return false;
        }
        if(!HttpDnsTools.IsLogicIP(host)){
            return cacheTable.canWithSPDY(host);
        }
        return false;
    }


    //后台服务接口

    public void enableLocalFileCache(boolean boo){
        HttpDnsArgs.getInstance().isLocalFileCache.set(boo);
    }

    public synchronized void setManagerListener(){
    }

    public synchronized void addListener(HttpDnsEventListener listener){
        if(manager!=null){
            manager.addHttpDnsEventListener(listener);
        }
    }

    public ManagerListener getManagerListener(){
        return manager;
    }

    /**
     * Only the network watcher is closed; the thread pool and the cache are left as they are.
     */
    public void close(){
        networkManager.close();
    }

    public synchronized void enableSpdyTestMode(boolean value){
        serverArgs.setTestMode(value);
    }

    public void setApplicationNameVersion(String applicationNameVersion) {
        serverArgs.setApplicationNameVersion(applicationNameVersion);
    }

    public synchronized void enableHttpdnsLog(boolean bool){
        HttpDnsLog.enableLog(bool);
    }
    public void setDnsRequestTimeout(int t){
        serverArgs.setHttpDnsTimeout(t);
    }

    /**
     * 向线程池提交后台解析任务
     */
    public void httpDnsRequest(ThreadType type){
        // Requests are dropped silently while the service is off or no context is set. Hosts added
        // before setHttpDnsContext are therefore cached but not resolved until a later request
        // gets through.
        if(!serverArgs.canClientService()){
            return;
        }
        if(contextGloabl==null){
            HttpDnsLog.Loge("httpdns","context null return,request type:"+type);
            return;
        }
        HttpDnsLog.Logd("httpdns","context not null request type:"+type);
        // Only TIMEOUT requests mark the start of the window that isTimeout later checks.
        if(ThreadType.HTTPDNSREQUEST_TIMEOUT==type){
            serverArgs.setTimeoutBegin();
        }
        threadPool.addTaskToPool(type,null);//执行后台任务,提交
    }

    /**
     * 设置上下文，仅首次设置生效
     */
    public void setHttpDnsContext(Context context){
        if(context!=null){
            HttpDnsLog.Logd("httpdns","time begin setContext:"+ System.currentTimeMillis()+
                    "setHttpDnsContext:" + context);
            //保证初始化工作只执行一次
            if(lock.writeLock().tryLock()){
                try {
                    if(contextGloabl!=null){
                        return;
                    }
                    serverArgs.setApplicationName(context);//设置全局状态管理的应用名称
                    storage.setContext(context);//设置文件存储的上下文
                    HttpDnsBlockBox box=HttpDnsBlockBox.getInstance();
                    if(box!=null){
                        box.setBlackContext(context);
                    }
                    //先读取文件数据
                    HttpDnsTools.storageHandler(ThreadType.HTTPDNSFILE_READ);
                    //在网络变更中添加context
                    networkManager.setNetworkContext(context);
                    // Assigned last, so httpDnsRequest cannot submit tasks before storage, the
                    // block box, the file read and the network watcher have all received the
                    // context. If any earlier step throws, the field stays null and a later call
                    // can retry.
                    contextGloabl=context;
                }finally {
                    // The unlock sits in finally, so it also runs on the early return above.
                    lock.writeLock().unlock();
                    HttpDnsLog.Logd("httpdns","time end setContext :"+
                            "带有打印时间不准"+System.currentTimeMillis());
                }
            }
        }
        else{
            HttpDnsLog.Loge("httpdns","setHttpDnsContext context: null");
        }
    }

    /**
     * 全局开关，支持实时开启或停止使用httpdns
     * @param boo true 停止
     *            false 开启
     */
    public void setStopHttpDns(boolean boo){
        // true turns the service off, making every entry point that checks canClientService return
        // early; false turns it back on.
        if(boo){
            serverArgs.setCanClientService(false);
            HttpDnsLog.Logd("httpdns","[setStopHttpDns] - stop httpdns");
        }
        else{
            serverArgs.setCanClientService(true);
            HttpDnsLog.Logd("httpdns","[setStopHttpDns] - open httpdns");
        }
    }


}
