/*
 * Runs intercepted calls under one shared read-write lock. Calls matched by start() take the read
 * lock, so several can run together, while addBeforeFilter() calls take the write lock and run
 * alone, excluding every start. An exception from either call is reported as a tracking hit and
 * becomes a null result. A static initializer creates the single instance that getBoundInstance
 * returns, and keeps any creation failure for later.
 */
package app.scan.aspect;

import android.util.Log;

import app.tracking2.PageTracker;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class MethodHookAspect {

    public static MethodHookAspect instance = null;

    /**
     * Static, so every intercepted call coordinates through this one lock.
     */
    public static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public static ReentrantReadWriteLock getLock() {
        return lock;
    }

    @Around("start()")
    public Object aroundStart(ProceedingJoinPoint joinPoint) {
        try {
            getLock().readLock().lock();
            // Proceeds with the original arguments unchanged and returns the real result.
            return joinPoint.proceed(joinPoint.getArgs());
        } catch (Throwable e) {
            PageTracker.HitBuilder builder1 = PageTracker.newCustomHit("MethodAspectForCheck");
            builder1.setControlName("startExcep");
            builder1.putProperty("excep", Log.getStackTraceString(e));
            builder1.send2();
        } finally {
            // Released in finally, both after a normal return and after a caught exception.
            getLock().readLock().unlock();
        }
        return null;
    }

    /**
     * Holds a failure thrown while creating the instance; getBoundInstance passes it as the cause
     * when no instance exists.
     */
    public static Throwable initError;
    static {
        try {
            createInstance();
        } catch (Throwable initError) {
            MethodHookAspect.initError = initError;
        }
    }

    public static void createInstance() {
        instance = new MethodHookAspect();
    }

    public static MethodHookAspect getBoundInstance() {
        if (instance == null) throw new NoAspectBoundException("com.alibaba.wireless.lstretailer.aspectj.MethodHookMtopFilterManager", initError);
        return instance;
    }

    @Around("addBeforeFilter()")
    public Object aroundAddBeforeFilter(ProceedingJoinPoint joinPoint) {
        try {
            // The exclusive lock makes the filter change wait for running start calls, and blocks
            // new ones until it is done.
            getLock().writeLock().lock();
            return joinPoint.proceed(joinPoint.getArgs());
        } catch (Throwable e) {
            PageTracker.HitBuilder builder1 = PageTracker.newCustomHit("MethodAspectForCheck");
            builder1.putProperty("addBeforeFilterExcep", Log.getStackTraceString(e));
            builder1.send2();
        } finally {
            getLock().writeLock().unlock();
        }
        return null;
    }
}
