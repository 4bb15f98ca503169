package com.taobao.message.zhouyi.databinding.observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class represents an object to be observable.
 * It keeps two lists: data {@link Observer}s, which are notified on every
 * {@code notifyObservers()} call, and {@link LinkObserver}s, which are notified
 * only if {@code setChanged()} was called before; the changed flag is cleared afterwards.
 * Remember, {@code update(Observable, Object)} method of {@link Observer} is invoked
 * synchronously on the notifying thread, which means time cost of it will potentially affect
 * databinding operation.
 */
public class Observable {
    /**
     * This is data observer list.
     */
    public List<Observer> observers;
    /**
     * This is link observer list.
     */
    public Set<LinkObserver> linkObservers;
    /**
     * Whether link observers are notified on the next notification.
     */
    public boolean changed;

    /**
     * Creates a new {@code Observable} object.
     */
    public Observable() {
        super();
        observers = new ArrayList<>();
        linkObservers = new HashSet<>();
        changed = false;
    }

    /**
     * Adds the specified {@link LinkObserver} object to the list of observers.
     */
    public void addLinkObserver(LinkObserver linkObserver) {
        // Not synchronized, unlike addObserver; duplicates are dropped by the set, and null is not
        // rejected.
        linkObservers.add(linkObserver);
    }

    /**
     * Adds the specified data observer to the list of observers.
     */
    public void addObserver(Observer observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            // Each data observer is kept once, in the order first added.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    /**
     * Clears the changed flag for this {@code Observalbe}. After calling
     * {@code clearChanged()}, {@code hasChanged()} will return {@code false}.
     *
     * @see Observable#setChanged()
     */
    public void clearChanged() {
        changed = false;
    }

    /**
     * Returns the number of observers registered to this {@code Observable}.
     *
     * @return the number of observers.
     */
    public int countObservers() {
        // Sum of data and link observers.
        return observers.size() + linkObservers.size();
    }

    /**
     * call this method very very carefully,
     * unless you know the real scene
     */
    public synchronized void deleteLinkObservers(){
        linkObservers.clear();
    }

    /**
     * Removes the specified data or linked observer from the list of observers.
     * Passing null won't do anything.
     *
     * @param observer
     *            the observer to remove.
     */
    public synchronized void deleteObserver(Observer observer) {
        // A link observer is only removed from the link set, never from the data list, even if it
        // was also added with addObserver.
        if (observer instanceof LinkObserver) {
            linkObservers.remove(observer);
        } else {
            observers.remove(observer);
        }
    }

    /**
     * Removes all data observers from the list of observers.
     */
    public synchronized void deleteObservers() {
        observers.clear();
    }

    /**
     * Returns the changed flag for this {@code Observable}.
     *
     * @return {@code true} when the changed flag for this {@code Observable} is
     *         set, {@code false} otherwise.
     */
    public boolean hasChanged() {
        return changed;
    }

    /**
     * Notifies all link observers if the changed flag is set, then clears the flag.
     */
    public void notifyLinkObservers(Object data) {
        // The flag is cleared only after all link observers return; if one throws, the flag stays
        // set.
        if (hasChanged()) {
            notifyObservers(linkObservers, data);
            clearChanged();
        }
    }

    public void notifyObservers() {
        notifyObservers(null);
    }

    /**
     * Sets the changed flag for this {@code Observalbe}. After calling
     * {@code setChanged()}, {@code hasChanged()} will return {@code true}.
     *
     * @see Observable#clearChanged()
     */
    public void setChanged() {
        changed = true;
    }

    /**
     * Takes a snapshot under the lock, then calls update outside it, so observers may add or
     * remove themselves without a ConcurrentModificationException and without blocking other
     * threads; those changes only show on the next call.
     */
    public void notifyObservers(Collection observers, Object data) {
        Observer[] outOfDateObservers;
        int outOfDateObserversNum;
        synchronized (this) {
            outOfDateObserversNum = observers.size();
            outOfDateObservers = new Observer[outOfDateObserversNum];
            observers.toArray(outOfDateObservers);
        }

        for (int i = 0; i < outOfDateObserversNum; i++) {
            outOfDateObservers[i].update(this, data);
        }
    }
    /**
     * Calls the {@code update()} method for every data observer, passing
     * {@code data} as the second argument. If {@code hasChanged()} returns
     * {@code true}, every link observer is notified as well and the changed
     * flag is cleared afterwards. It is ok to call this method with a {@code
     * null} argument.
     *
     * @param data
     *            the object to pass to each observer's {@code update()} method.
     */
    public void notifyObservers(Object data) {
        // the observer list is copied under lock before notifying
        notifyObservers(observers, data);
        // Data observers have all been called before link observers are considered, so an observer
        // that calls setChanged during update triggers the link pass in the same call.
        if (hasChanged()) {
            notifyObservers(linkObservers, data);
            clearChanged();
        }
    }
}
