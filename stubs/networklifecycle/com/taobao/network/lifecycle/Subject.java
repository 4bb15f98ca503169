// Stand-in for com.taobao.network.lifecycle.Subject (Taobao network lifecycle library): the
// registered observers of finished network requests; notify passes a request's statistics to all.
package com.taobao.network.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Subject {
    private static final Subject INSTANCE = new Subject();

    private final List<Observer> observers = new CopyOnWriteArrayList<Observer>();

    public static Subject instance() {
        return INSTANCE;
    }

    public void register(Observer observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(Observer observer) {
        observers.remove(observer);
    }

    public void notify(Object pojo) {
        for (Observer o : observers) {
            o.call(pojo);
        }
    }
}
