/*
 * Wraps a single value that notifies observers when it changes, together with a tag recording
 * which side wrote it. set(Object, sourceTag) records the tag, converts the input through the
 * optional typeTransfer, then hands it to set(T) to store. A real change goes out as a clone, to
 * link observers when the tag is "SyncToModel" and to ordinary observers otherwise, and the tag
 * then falls back to "DEFAULT". The linkField methods make this field follow other fields by
 * re-reading a value each time they report a link update.
 */
package com.taobao.message.zhouyi.databinding;

import com.taobao.message.zhouyi.databinding.observable.LinkObserver;
import com.taobao.message.zhouyi.databinding.observable.Observable;
import com.taobao.message.zhouyi.databinding.transfer.ITypeTransfer;

import java.util.List;

/**
 * model and view data change wrap
 * @param <T>
 */
public class OBField<T> extends Observable implements IObserableField<T> {

    public T value;

    public  String tag = "DEFAULT";

    /**
     * False until the first set; that first assignment is stored silently, so no observer hears
     * the initial value.
     */
    public boolean isInit=false;

    public boolean isDoubbleBinding = false;

    public OBField(){

    }

    public ITypeTransfer typeTransfer;


    public OBField(ITypeTransfer typeTransfer) {
        this.typeTransfer = typeTransfer;
    }

    public OBField(T value){
        // Marking init here means the next set is compared against this value instead of being
        // stored silently.
        this.value = value;
        this.isInit=true;
    }

    /**
     * Copies only the tag and the value reference into a fresh field; typeTransfer, isInit and the
     * binding flag are not carried, so receivers can rely only on get() and getTag().
     */
    public  OBField  cloneData(){
        OBField data = new OBField();
        data.tag = this.tag;
        data.value=this.value;
        return data;
    }
    @Override
    public T get() {
        return value;
    }

    @Override
    public void set(Object value, String sourceTag) {
        tag =sourceTag;
        this.set(transfer(value));
    }

    public String getTag() {
        return tag;
    }

    public boolean isDoubbleBinding() {
        return isDoubbleBinding;
    }

    /**
     * single link and auto set this value
     * @param field
     */
    public void linkField(OBField field, final IGetValue getValue){
        set((T) getValue.get());
        // The value is pulled once before registering, so this field is filled even if the source
        // never changes; each later link update re-reads getValue and ignores the passed data.
        field.addLinkObserver(new LinkObserver() {
            @Override
            public void update(Observable originObservable, Object data) {
                set((T) getValue.get());
            }
        });
    }

    public void linkFields(List<OBField> fields, final IGetValue getValue){
        set((T) getValue.get());
        for(OBField obField : fields){
            obField.addLinkObserver(new LinkObserver() {
                @Override
                public void update(Observable originObservable, Object data) {
                    set((T) getValue.get());
                }
            });
        }

    }
    @Override
    public void notifyDataChange() {
       // Writes tagged "SyncToModel" are announced only through notifyLinkObservers; every other
       // tag goes through notifyObservers.
       if("SyncToModel".equals(tag)){
           notifyLinkObservers(cloneData());
       }else{
           notifyObservers(cloneData());
       }
    }
    public  void  resetTag(){
        if("SyncToModel".equals(tag)){
            tag="DEFAULT";
        }
    }

    @Override
    public void set(T value) {
        if(!isInit){
            this.value =value;
            isInit=true;
            resetTag();
            return;
        }
        // An equal value ends without notifying. A null current value skips this check, so setting
        // null over null still notifies.
        if(this.value!=null && this.value.equals(value)){
            resetTag();
            return ;
        }
        this.value=value;
        setChanged();
        notifyDataChange();
        // The reset runs on every exit path, so a "SyncToModel" tag never outlives the write that
        // carried it.
        resetTag();
    }


    public void setDoubbleBinding(boolean isDoubbleBinding){
        this.isDoubbleBinding = isDoubbleBinding;
    }

    public T transfer(Object value){
        // Without a transfer the input is cast unchecked, so a wrong type surfaces later where the
        // value is used, not here.
        if(typeTransfer!=null){
            return (T) typeTransfer.transfer(value);
        }
        return (T) value;
    }

    /**
     * single link and auto set this vlaue
     * @param field
     */
    public void linkField(final OBField field){
        set((T) field.get());
        field.addLinkObserver(new LinkObserver() {
            @Override
            public void update(Observable originObservable, Object data) {
                set((T) field.get());
            }
        });
    }

}
