/*
 * Bridges Android data binding observables to RxJava 2 streams. Each subscribeTo* method registers
 * a data binding callback on the source and gives the emitter a Disposable that unregisters it, so
 * each Rx subscription owns its own callback for its lifetime. The transform methods wrap these in
 * Observable.create, so nothing is registered until something subscribes. Property changes travel
 * as Field objects, and the transform2 overloads for fields read the current value out of them
 * through the typed get*Value helpers. Lists can be watched either as the whole list per change or
 * as ListChangedEvent records that keep the kind and range of each change.
 */
package com.taobao.message.container.common.custom.appfrm;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableByte;
import androidx.databinding.ObservableChar;
import androidx.databinding.ObservableDouble;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.ObservableLong;
import androidx.databinding.ObservableMap;
import androidx.databinding.ObservableShort;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

/**
 * 把databinding中的Observable转成rxjava中Observable
 */

public class RxObservable {

    /**
     * Registers a property callback on t that wraps each notification, with the source and the
     * changed property id, in a Field and pushes it to subscriber. Nothing is emitted at subscribe
     * time, so a consumer sees nothing until the first change after subscribing.
     */
    public static void subscribeToPropertyChanges(final Observable t, final ObservableEmitter subscriber) throws Exception {
        final Observable.OnPropertyChangedCallback
                callback =
                new Observable.OnPropertyChangedCallback() {
                    @Override
                    public void onPropertyChanged(Observable observable, int i) {
                        // The callback can still be invoked between downstream disposal and its
                        // removal, so notifications arriving then are dropped here.
                        if (!subscriber.isDisposed()) {
                            Field field = new Field(observable, i);
                            subscriber.onNext(field);
                        }
                    }
                };
        t.addOnPropertyChangedCallback(callback);
        // RxJava calls this Disposable when the subscriber disposes or the emitter terminates; it
        // removes the callback so the source no longer holds a reference to the emitter.
        subscriber.setDisposable(new Disposable() {
            @Override
            public void dispose() {
                t.removeOnPropertyChangedCallback(
                        callback);
            }

            @Override
            public boolean isDisposed() {
                return false;
            }
        });
    }



    /**
     * Forwards every kind of list change as the list itself, so consumers learn that something
     * changed but not what or where; subscribeToListEvents keeps the ranges.
     */
    public static void subscribeToListChanges(final ObservableList t, final ObservableEmitter subscriber) throws Exception {
        final ObservableList.OnListChangedCallback
                callback =
                new ObservableList.OnListChangedCallback() {
                    @Override
                    public void onChanged(ObservableList sender) {
                        if (!subscriber.isDisposed()) {
                            subscriber.onNext(sender);
                        }
                    }

                    @Override
                    public void onItemRangeChanged(ObservableList sender, int positionStart,
                                                   int itemCount) {
                        // Range details are dropped: inserting 3 items at position 5 produces the
                        // same emission as any other change, namely the sender list.
                        onChanged(sender);
                    }

                    @Override
                    public void onItemRangeInserted(ObservableList sender, int positionStart,
                                                    int itemCount) {
                        onChanged(sender);
                    }

                    @Override
                    public void onItemRangeMoved(ObservableList sender, int fromPosition,
                                                 int toPosition,
                                                 int itemCount) {
                        onChanged(sender);
                    }

                    @Override
                    public void onItemRangeRemoved(ObservableList sender, int positionStart,
                                                   int itemCount) {
                        onChanged(sender);
                    }
                };
        t.addOnListChangedCallback(callback);
        subscriber.setDisposable(new Disposable() {
            @Override
            public void dispose() {
                t.removeOnListChangedCallback(callback);
            }

            @Override
            public boolean isDisposed() {
                return false;
            }
        });
    }


    /**
     * Emits a MapChangedEvent for each change, carrying the map and the changed key; the value is
     * not captured, so it has to be read from the map.
     */
    public static void subscribeToMapChanges(final ObservableMap t, final ObservableEmitter subscriber) throws Exception {
        final ObservableMap.OnMapChangedCallback
                callback =
                new ObservableMap.OnMapChangedCallback() {
                    @Override
                    public void onMapChanged(ObservableMap sender, Object key) {
                        if (!subscriber.isDisposed()) {
                            subscriber.onNext(new MapChangedEvent<Object, Object>(sender, key));
                        }
                    }
                };
        t.addOnMapChangedCallback(callback);
        subscriber.setDisposable(new Disposable() {
            @Override
            public void dispose() {
                t.removeOnMapChangedCallback(callback);
            }

            @Override
            public boolean isDisposed() {
                return false;
            }
        });
    }

    /**
     * Typed accessors for a Field from subscribeToPropertyChanges. Each casts getField() to the
     * expected data binding type and reads the value at call time, not at notification time. If
     * getField() returns another type, the cast throws ClassCastException.
     */
    public static Object getFieldValue(Field t) throws Exception {
        return ((ObservableField) t.getField()).get();
    }

    public static Boolean getBooleanValue(Field t) throws Exception {
        return ((ObservableBoolean) t.getField()).get();
    }

    public static Byte getByteValue(Field t) throws Exception {
        return ((ObservableByte) t.getField()).get();
    }

    public static Character getCharValue(Field t) throws Exception {
        return ((ObservableChar) t.getField()).get();
    }

    public static Double getDoubleValue(Field t) throws Exception {
        return ((ObservableDouble) t.getField()).get();
    }

    public static Float getFloatValue(Field t) throws Exception {
        return ((ObservableFloat) t.getField()).get();
    }

    /**
     * The primitive is autoboxed, so an ObservableInt holding 42 yields Integer 42.
     */
    public static Integer getIntValue(Field t) throws Exception {
        return ((ObservableInt) t.getField()).get();
    }

    public static Short getShortValue(Field t) throws Exception {
        return ((ObservableShort) t.getField()).get();
    }

    public static Long getLongValue(Field t) throws Exception {
        return ((ObservableLong) t.getField()).get();
    }



    /**
     * Like subscribeToListChanges, but emits one ListChangedEvent per callback. The event carries
     * the sender, the change type, the start, the item count and, for moves only, the target
     * position; any slot that does not apply is -1.
     */
    public static void subscribeToListEvents(final ObservableList t, final ObservableEmitter subscriber) throws Exception {
        // event types: 0 = insert, 1 = move, 2 = change, 3 = remove
        final ObservableList.OnListChangedCallback
                callback =
                new ObservableList.OnListChangedCallback() {

                    // Shared guard for all five callbacks, so no event is pushed once the
                    // subscriber is disposed.
                    private void next(ListChangedEvent event) {
                        if (!subscriber.isDisposed()) {
                            subscriber.onNext(event);
                        }
                    }

                    @Override
                    public void onChanged(ObservableList sender) {
                        // A whole-list change has no range, so start, count and target are all -1.
                        next(new ListChangedEvent(sender, 2, -1, -1,
                                -1));
                    }

                    @Override
                    public void onItemRangeChanged(ObservableList sender, int positionStart,
                                                   int itemCount) {
                        next(new ListChangedEvent(sender, 2, positionStart,
                                itemCount,
                                -1));
                    }

                    @Override
                    public void onItemRangeInserted(ObservableList sender, int positionStart,
                                                    int itemCount) {
                        next(new ListChangedEvent(sender, 0, positionStart,
                                itemCount, -1));
                    }

                    @Override
                    public void onItemRangeMoved(ObservableList sender, int fromPosition,
                                                 int toPosition,
                                                 int itemCount) {
                        // For moves, the start slot holds fromPosition and the last slot holds
                        // toPosition: moving 2 items from 3 to 7 emits (sender, 1, 3, 2, 7).
                        next(new ListChangedEvent(sender, 1, fromPosition,
                                itemCount,
                                toPosition));
                    }

                    @Override
                    public void onItemRangeRemoved(ObservableList sender, int positionStart,
                                                   int itemCount) {
                        next(new ListChangedEvent(sender, 3, positionStart,
                                itemCount, -1));
                    }
                };
        t.addOnListChangedCallback(callback);
        subscriber.setDisposable(new Disposable() {
            @Override
            public void dispose() {
                t.removeOnListChangedCallback(callback);
            }

            @Override
            public boolean isDisposed() {
                return false;
            }
        });
    }


    // transform and transform2 are two ways to change a databinding Observable to an rx Observable
    public static <T extends Observable> io.reactivex.Observable<Field<T>> transform(final T observable){
        // Cold: each subscription runs subscribeToPropertyChanges and gets its own callback, which
        // is removed when that subscription is disposed.
        return io.reactivex.Observable.create(new ObservableOnSubscribe<Field<T>>() {
            @Override
            public void subscribe(ObservableEmitter<Field<T>> e) throws Exception {
                RxObservable.subscribeToPropertyChanges(observable,e);
            }
        });
    }

    public static <T> io.reactivex.Observable<T> transform2(ObservableField<T> observableField){
        // Reads the field's value when each Field reaches map. RxJava 2's map rejects null
        // results, so a field holding null ends the stream with a NullPointerException.
        return transform(observableField).map(new Function<Field<ObservableField<T>>, T>() {
            @Override
            public T apply(Field<ObservableField<T>> tField) throws Exception {
                // The raw Field cast lets the generic Field<ObservableField<T>> pass to
                // getFieldValue; the cast back to T is unchecked and so cannot fail here.
                return (T) RxObservable.getFieldValue((Field) tField);
            }
        });
    }

    public static io.reactivex.Observable<Boolean> transform2(ObservableBoolean observableField){
        return transform(observableField).map(new Function<Field<ObservableBoolean>, Boolean>() {
            @Override
            public Boolean apply(Field<ObservableBoolean> tField) throws Exception {
                return RxObservable.getBooleanValue((Field) tField);
            }
        });
    }

    /**
     * Java picks this overload for ObservableList arguments, because ObservableList is a List
     * rather than a data binding Observable; it emits the list on each change.
     */
    public static <T> io.reactivex.Observable<ObservableList<T>> transform(final ObservableList<T> observable){
        return io.reactivex.Observable.create(new ObservableOnSubscribe<ObservableList<T>>() {
            @Override
            public void subscribe(ObservableEmitter<ObservableList<T>> e) throws Exception {
                RxObservable.subscribeToListChanges(observable,e);
            }
        });
    }

    public static io.reactivex.Observable<Byte> transform2(ObservableByte observableField){
        return transform(observableField).map(new Function<Field<ObservableByte>, Byte>() {
            @Override
            public Byte apply(Field<ObservableByte> tField) throws Exception {
                return RxObservable.getByteValue((Field) tField);
            }
        });
    }

    public static io.reactivex.Observable<Character> transform2(ObservableChar observableField){
        return transform(observableField).map(new Function<Field<ObservableChar>, Character>() {
            @Override
            public Character apply(Field<ObservableChar> tField) throws Exception {
                return RxObservable.getCharValue((Field) tField);
            }
        });
    }

    /**
     * Cold map stream: each subscription adds its own map callback through subscribeToMapChanges.
     */
    public static <K,V> io.reactivex.Observable<MapChangedEvent<K,V>> transform(final ObservableMap<K,V> observable){
        return io.reactivex.Observable.create(new ObservableOnSubscribe<MapChangedEvent<K,V>>() {
            @Override
            public void subscribe(ObservableEmitter<MapChangedEvent<K,V>> e) throws Exception {
                RxObservable.subscribeToMapChanges(observable,e);
            }
        });
    }

    public static io.reactivex.Observable<Double> transform2(ObservableDouble observableField){
        return transform(observableField).map(new Function<Field<ObservableDouble>, Double>() {
            @Override
            public Double apply(Field<ObservableDouble> tField) throws Exception {
                return RxObservable.getDoubleValue((Field) tField);
            }
        });
    }

    public static io.reactivex.Observable<Float> transform2(ObservableFloat observableField){
        return transform(observableField).map(new Function<Field<ObservableFloat>, Float>() {
            @Override
            public Float apply(Field<ObservableFloat> tField) throws Exception {
                return RxObservable.getFloatValue((Field) tField);
            }
        });
    }

    public static io.reactivex.Observable<Integer> transform2(ObservableInt observableField){
        return transform(observableField).map(new Function<Field<ObservableInt>, Integer>() {
            @Override
            public Integer apply(Field<ObservableInt> tField) throws Exception {
                return RxObservable.getIntValue((Field) tField);
            }
        });
    }

    public static io.reactivex.Observable<Short> transform2(ObservableShort observableField){
        return transform(observableField).map(new Function<Field<ObservableShort>, Short>() {
            @Override
            public Short apply(Field<ObservableShort> tField) throws Exception {
                return RxObservable.getShortValue((Field) tField);
            }
        });
    }

    public static io.reactivex.Observable<Long> transform2(ObservableLong observableField){
        return transform(observableField).map(new Function<Field<ObservableLong>, Long>() {
            @Override
            public Long apply(Field<ObservableLong> tField) throws Exception {
                return RxObservable.getLongValue((Field) tField);
            }
        });
    }

    /**
     * Unlike transform(ObservableList), which emits the list itself, this overload keeps each
     * change's kind and range as a ListChangedEvent.
     */
    public static <T> io.reactivex.Observable<ListChangedEvent<T>> transform2(final ObservableList<T> observable){
        return io.reactivex.Observable.create(new ObservableOnSubscribe<ListChangedEvent<T>>() {
            @Override
            public void subscribe(ObservableEmitter<ListChangedEvent<T>> e) throws Exception {
                RxObservable.subscribeToListEvents(observable,e);
            }
        });
    }

}
