/*
 * Observable list whose mutators edit the wrapped List in place and announce each edit as a
 * ChangeData of state, start position and item count, bypassing set() with its equality check and
 * tag handling. Each mutator except notifyDataSetChanged edits while holding lock, so callers that
 * use these methods from several threads are serialized. value must already hold a mutable list,
 * since no method here creates one. Inserts report the position where the new items begin and
 * removals report the slot the item occupied.
 */
package com.taobao.message.zhouyi.databinding;

import java.util.Iterator;
import java.util.List;

/**
 * Observable List Field
 */
public class OBListField extends OBField<List>{

    /**
     * Shared monitor for the mutators only; code that reads or changes value directly does not
     * take it.
     */
    public final Object lock = new Object();

    /**
     * remove item
     * @param position
     */
    public void remove(int position){
        synchronized (lock) {
            value.remove(position);
            notifyListChange(IObserableListField.ChangeState.REMOVE, position, 1);
        }
    }

    /**
     * add item
     * @param position
     * @param data
     */
    public void add(int position,Object data){
        synchronized (lock) {
            value.add(position, data);
            notifyListChange(IObserableListField.ChangeState.INSERT, position, 1);
        }
    }

    /**
     * add list to tail
     * @param data
     */
    public void add(Object data){

        synchronized (lock) {
            // Size is read before adding, so the insert is reported at the old end: a three-item
            // list yields INSERT at 3, count 1.
            int position = value.size();
            boolean success = value.add(data);
            if(success){
                notifyListChange(IObserableListField.ChangeState.INSERT, position, 1);
            }
        }

    }

    /**
     * add some data
     * @param position
     * @param datas
     */
    public void addAll(int position,List  datas){
        synchronized (lock) {
            // An empty datas leaves the list unchanged, addAll returns false, and no event is
            // sent.
            boolean success = value.addAll(position, datas);
            if(success){
                notifyListChange(IObserableListField.ChangeState.INSERT, position, datas.size());
            }
        }
    }

    /**
     * add list data  to tail
     * @param datas
     */
    public void addAll(List datas){

        synchronized (lock) {
            int position = value.size();
            boolean success = value.addAll(datas);
            if(success){
                notifyListChange(IObserableListField.ChangeState.INSERT, position, datas.size());
            }
        }

    }

    /**
     * remove list contains data
     * @param data
     */
    public void remove(Object data){

        synchronized (lock) {
            // The index is taken before removal because it is gone afterwards; an absent item
            // gives -1, but then remove returns false and nothing is sent.
            int position = value.indexOf(data);
            boolean success = value.remove(data);
            if(success){
                notifyListChange(IObserableListField.ChangeState.REMOVE, position, 1);
            }
        }

    }

    /**
     * remove all list's data object
     * @param datas
     */
    public void removeAll(List datas){
        // Iterates outside the lock and locks once per removed element. indexOf finds the current
        // element because any earlier equal one was already removed: [a,b,a] minus [a] sends
        // REMOVE 0, then REMOVE 1 against the remaining [b,a].
        Iterator iterator = value.iterator();
        while (iterator.hasNext()){
            Object o = iterator.next();
            if(datas.contains(o)){
                synchronized (lock) {
                    int position = value.indexOf(o);
                    iterator.remove();
                    notifyListChange(IObserableListField.ChangeState.REMOVE, position, 1);
                }
            }
        }

    }

    /**
     * clear list datas
     */
    public void clear(){
        synchronized (lock) {
           int count=value.size();
            // Clearing an empty list sends nothing; otherwise a single REMOVE covers positions 0
            // to count-1.
            if(count>0){
                value.clear();
                notifyListChange(IObserableListField.ChangeState.REMOVE, 0, count);
            }
        }

    }

    /**
     * call diff refresh UI
     */
    public void notifyDataSetChanged(){
        // A CHANGE with count 0 carries no range, telling observers that the whole list may
        // differ.
        notifyListChange(IObserableListField.ChangeState.CHANGE, 0, 0);
    }

    /**
     * trigger data change observaler
     * @param state
     * @param position
     * @param count
     */
    public void notifyListChange(IObserableListField.ChangeState state,int position,int count){
        // setChanged is called first so the Observable base treats this as a change to be
        // delivered.
        setChanged();
        notifyObservers(new ChangeData(state,position,count));
    }

    /**
     * Plain triple describing one edit; its public fields are set only by the constructor in this
     * class.
     */
    public class ChangeData implements IObserableListField{
        public ChangeState changeState;
        public int startPosition;
        public int itemCount;

        public ChangeData(ChangeState changeState,int startPosition,int itemCount){
            this.changeState=changeState;
            this.startPosition=startPosition;
            this.itemCount=itemCount;
        }

        @Override
        public ChangeState changeState() {
            return changeState;
        }

        @Override
        public int startPosition() {
            return startPosition;
        }

        @Override
        public int itemCount() {
            return itemCount;
        }
    }
}
