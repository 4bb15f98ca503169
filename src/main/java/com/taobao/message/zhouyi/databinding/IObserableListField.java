package com.taobao.message.zhouyi.databinding;

/**
 * Describes one list mutation as a state plus a range: itemCount items starting at startPosition.
 */
public interface IObserableListField {
    /**
     * should not modify
     */
    public enum  ChangeState{
        /**
         * Items were added at the range; REMOVE and CHANGE below are reported the same way.
         */
        INSERT,
        REMOVE,
        CHANGE
    }
    /**
     * return this list change state
     * @return
     */
    public ChangeState changeState();

    /**
     * return this list start position
     * @return
     */
    public int startPosition();

    /**
     *  return this list item count
     * @return
     */
    public int itemCount();
}
