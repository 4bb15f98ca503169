/*
 * Keeps a registry of extension-point classes per bizType, and builds, caches and hands out their
 * instances per account identifier and bizType. Registration files each class under the first of
 * six extension interfaces it implements. getOpenPointInstance later creates an instance of every
 * class filed under the requested interface, gives each one a UserContext, and caches a non-empty
 * list, so each identifier and bizType pair gets its own instances. registerOpenPointInstance
 * swaps a prebuilt instance into that cache, and a separate list collects init-progress listeners.
 * All state lives in the single shared instance returned by getInstance.
 */
package com.taobao.message.datasdk.facade.openpoint;

import com.taobao.message.datasdk.facade.inter.impl.viewmap.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.IMessageViewMapOpenPoint;
import com.taobao.message.kit.util.ClassInstanceCreator;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataOpenPointManager {

    public static final String TAG = "DataOpenPointManager";

    public static DataOpenPointManager sOpenPointManager = new DataOpenPointManager();

    /**
     * Maps bizType, then extension interface, to its implementing classes in registration order,
     * without duplicates. Instances are built and returned in that order, and
     * MessageSummaryOpenPointHelper takes the first non-empty answer from them.
     */
    public Map<String, Map<Class, List<Class>>> openPointClassMap = new ConcurrentHashMap<>();

    /**
     * Keyed by the length of identifier, then identifier and bizType, so that different
     * identifier/bizType pairs never share a key.
     */
    public Map<String, Map<Class, List<IBaseSdkPoint>>> openPointInstanceMap = new ConcurrentHashMap<>();

    /**
     * Synchronized list, so concurrent adds and reads do not corrupt it. Iterating over the live
     * list handed out by getInitProgressOpenPointInstance is not covered by the wrapper's per-call
     * locking.
     */
    public List<IInitProgressOpenPoint> mInitProgressOpenPointList = Collections.synchronizedList(new ArrayList<IInitProgressOpenPoint>());

    public static DataOpenPointManager getInstance() {
        return sOpenPointManager;
    }

    /**
     * Builds the key of openPointInstanceMap; String.valueOf turns a null identifier into "null".
     * Example: identifier "ab" with bizType "1" gives "2:ab1", while identifier "a" with bizType
     * "b1" gives "1:ab1".
     */
    private static String instanceKey(String identifier, String bizType) {
        String id = String.valueOf(identifier);
        return id.length() + ":" + id + bizType;
    }

    /**
     * Files implInstance under baseClass for bizType, creating the inner map and list on first
     * use. A null class or an empty bizType is ignored, and a class already in the list keeps its
     * first position. The method is synchronized because the inner list is a plain ArrayList.
     */
    private synchronized void registerClass(Class baseClass, String bizType, Class implInstance) {
        if (implInstance != null&&!TextUtils.isEmpty(bizType)){
            Map<Class, List<Class>> bizMap = openPointClassMap.get(bizType);
            if (bizMap == null) {
                bizMap = new ConcurrentHashMap<>();
                openPointClassMap.put(bizType, bizMap);
            }
            List<Class> classList = bizMap.get(baseClass);
            if (classList == null) {
                classList = new ArrayList<>();
                bizMap.put(baseClass,classList);
            }
            if (!classList.contains(implInstance)){
                classList.add(implInstance);
            }
        }
    }

    /**
     * Registers every class for every bizType through the overload below; a null or empty argument
     * only logs an error and registers nothing.
     */
    public void registerOpenPointList(List<String> bizTypes,List<Class<? extends IBaseSdkPoint>> openPointList){
        if (bizTypes != null && bizTypes.size() != 0 && openPointList != null && openPointList.size() != 0) {
            for (Class<? extends IBaseSdkPoint> openPoint : openPointList) {
                registerOpenPointList(bizTypes, openPoint);
            }
        } else {
            MessageLog.e(TAG, "registerOpenPointList params is error " + bizTypes + " " + openPointList);
        }
    }

    /**
     * Same guard for a single class, which is then registered under each listed bizType.
     */
    public void registerOpenPointList(List<String> bizTypes,Class<? extends IBaseSdkPoint> openPoint) {
        if (bizTypes != null && bizTypes.size() != 0 && openPoint!=null) {
            for (String bizType : bizTypes) {
                registerOpenPoint(bizType, openPoint);
            }
        }else{
            MessageLog.e(TAG, "registerOpenPointList params is error " + bizTypes + " " + openPoint);
        }
    }

    /**
     * Checks the interfaces in this fixed order and files the class under the first match only, so
     * a class implementing two of them is found only under the earlier one. A class implementing
     * none of them is not recorded. openPoint must be non-null, because isAssignableFrom throws on
     * null.
     */
    public void registerOpenPoint(String bizType,Class<? extends IBaseSdkPoint> openPoint){
        if (IMessageViewMapOpenPoint.class.isAssignableFrom(openPoint)){
            registerClass(IMessageViewMapOpenPoint.class,bizType,openPoint);
        }else if (IConversationViewMapOpenPoint.class.isAssignableFrom(openPoint)){
            registerClass(IConversationViewMapOpenPoint.class,bizType,openPoint);
        }else if (ISendMessageOpenSdkPoint.class.isAssignableFrom(openPoint)){
            registerClass(ISendMessageOpenSdkPoint.class,bizType,openPoint);
        }else if (IProfileCustomerOpenSdkPoint.class.isAssignableFrom(openPoint)){
            registerClass(IProfileCustomerOpenSdkPoint.class,bizType,openPoint);
        }else if (IMessageSummaryOpenPoint.class.isAssignableFrom(openPoint)){
            registerClass(IMessageSummaryOpenPoint.class,bizType,openPoint);
        }else if (IFileSyncOpenPoint.class.isAssignableFrom(openPoint)){
            registerClass(IFileSyncOpenPoint.class,bizType,openPoint);
        }
    }

    /**
     * Registers a point that its channel builds with the account and channel it serves (such a
     * class has no constructor without arguments, so it cannot be built from the class list): it
     * runs after the points of its kind built for this identifier and bizType, in place of one of
     * its class registered before.
     */
    public synchronized void registerOpenPointInstance(String identifier, String bizType, IBaseSdkPoint point) {
        // Files the class first, so that its interface has a class list to match against below.
        registerOpenPoint(bizType, point.getClass());
        Map<Class, List<Class>> classOpenPointMap = openPointClassMap.get(bizType);
        if (classOpenPointMap == null) {
            return;
        }
        // registerOpenPoint files a class under only one interface, so at most one entry matches
        // here.
        for (Map.Entry<Class, List<Class>> entry : classOpenPointMap.entrySet()) {
            if (entry.getValue().contains(point.getClass())) {
                // Works on a copy of the cached list, which getOpenPointInstance builds if needed.
                // That call also leaves a map stored under this identifier and bizType, which the
                // put below relies on. Callers holding the old list keep it unchanged.
                List<IBaseSdkPoint> points = new ArrayList<>(getOpenPointInstance(identifier, bizType, entry.getKey()));
                // Walks backwards so that removing an element does not shift entries still to be
                // checked. Every instance of exactly the same class is removed, leaving the new
                // one as the only instance of its class.
                for (int i = points.size() - 1; i >= 0; i--) {
                    if (points.get(i).getClass() == point.getClass()) {
                        points.remove(i);
                    }
                }
                point.onInitContext(new UserContext(identifier, bizType));
                points.add(point);
                openPointInstanceMap.get(instanceKey(identifier, bizType)).put(entry.getKey(), points);
            }
        }
    }

    /**
     * Synchronized builder behind getOpenPointInstance. It checks the cache again under the lock,
     * so two threads that miss it at the same time build the instances only once. The caller must
     * already have checked that bizType has a class list for openPoint, because both lookups below
     * are used without null checks.
     */
    private synchronized List<IBaseSdkPoint> registerOpenPointImplInstance(String identifier, String bizType, Class<? extends IBaseSdkPoint> openPoint) {
        List<IBaseSdkPoint> resultList = null;
        Map<Class, List<IBaseSdkPoint>> bizImplMap = openPointInstanceMap.get(instanceKey(identifier, bizType));
        if (bizImplMap == null) {
            bizImplMap = new ConcurrentHashMap<>();
            openPointInstanceMap.put(instanceKey(identifier, bizType), bizImplMap);
        }
        if (bizImplMap.containsKey(openPoint)) {
            return bizImplMap.get(openPoint);
        }
        resultList = new ArrayList<>();
        Map<Class, List<Class>> classOpenPointMap = openPointClassMap.get(bizType);
        List<Class> classList = classOpenPointMap.get(openPoint);
        for (Class clazz : classList) {
            // A class that ClassInstanceCreator cannot build yields null; it is logged and
            // skipped, so the result may be shorter than the class list.
            IBaseSdkPoint baseSdkPoint = (IBaseSdkPoint) ClassInstanceCreator.getInstance(clazz);
            if (baseSdkPoint != null) {
                baseSdkPoint.onInitContext(new UserContext(identifier,bizType));
                resultList.add(baseSdkPoint);
            } else {
                MessageLog.e(TAG, " getOpenPointInstance  is null  " + openPoint + " ");
            }
        }
        // An empty list is returned but not cached, so the next call tries to build it again.
        if (resultList.size() > 0) {
            bizImplMap.put(openPoint, resultList);
        }
        return resultList;
    }


    /**
     * 获取构建实例对象
     */
    public List<IBaseSdkPoint> getOpenPointInstance(String identifier, String bizType, Class<? extends IBaseSdkPoint> openPoint){
        // Returns null when nothing of this interface is registered for bizType. Otherwise it
        // returns the cached list itself, so any change to it is seen by every caller until
        // registerOpenPointInstance replaces it.
        Map<Class, List<Class>> classOpenPointMap = openPointClassMap.get(bizType);
        List<IBaseSdkPoint> resultList  = null;
        if (classOpenPointMap != null && classOpenPointMap.containsKey(openPoint)) {
            Map<Class, List<IBaseSdkPoint>> bizImplMap = openPointInstanceMap.get(instanceKey(identifier, bizType));
            // This lookup runs without the lock; only a miss goes to the synchronized builder.
            if (bizImplMap != null && bizImplMap.containsKey(openPoint)) {
                resultList = bizImplMap.get(openPoint);
            } else {
                /**
                 *  下面代码需要生成实例对象。
                 */
                resultList = registerOpenPointImplInstance(identifier, bizType, openPoint);
            }
        }
        return resultList;
    }

    /**
     * Adds the listener once; registering an equal object again is ignored.
     */
    public synchronized void registerInitProgressOpenPoint(IInitProgressOpenPoint initProgressOpenPoint) {
        if (!mInitProgressOpenPointList.contains(initProgressOpenPoint)) {
            mInitProgressOpenPointList.add(initProgressOpenPoint);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<IInitProgressOpenPoint> getInitProgressOpenPointInstance() {
        return mInitProgressOpenPointList;
    }
}
