/*
 * Holds only a list position, returned by getExposedPosition; it does not extend Event.
 */
package com.taobao.message.zhouyi.databinding.event;

public class RecyclerViewExposedActionEvent {

    public int position;

    public RecyclerViewExposedActionEvent(int position){
        this.position = position;
    }

    public int getExposedPosition(){
        return position;
    }

}
