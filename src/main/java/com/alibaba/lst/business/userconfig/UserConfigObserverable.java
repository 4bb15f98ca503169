package com.alibaba.lst.business.userconfig;

import app.log.Logger2;

import mtopsdk.mtop.domain.IMTOPDataObject;

import rx.subjects.PublishSubject;

/**
 * update when UserConfig is changed
 */
public class UserConfigObserverable {

    public PublishSubject<Long> subject = PublishSubject.create();

    public static UserConfigObserverable instance;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static UserConfigObserverable getInstance() {
        synchronized (UserConfigObserverable.class) {
            if (instance == null) {
                instance = new UserConfigObserverable();
            }
        }
        return instance;
    }

    public PublishSubject<Long> getSubject() {
        return subject;
    }

    /** The same subject, under the name the ACCS receiver uses. */
    public PublishSubject<Long> getConfigChangeSubject() {
        return subject;
    }

    /**
     * called when a user config changes.
     */
    public void notifyChanged() {
        // The value is a constant, so it only signals that something changed. PublishSubject
        // delivers it only to current subscribers; later subscribers miss it.
        subject.onNext(Long.MAX_VALUE);
    }

    /** Asks the config sources to load again; callers name notifyChanged this way. */
    public void refresh() {
        notifyChanged();
    }

    /**
     * Always returns false after logging.
     */
    public boolean handleError(Throwable e) {
        Logger2.logError(UserConfigObserverable.class, "", e);
        return false;
    }

    /** Callers ask this before retrying; the same as handleError. */
    public boolean isFatal(Throwable e) {
        return handleError(e);
    }

    public static class UserConfigRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.1688.lstm.buyer.enroll.query";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
    }
}
