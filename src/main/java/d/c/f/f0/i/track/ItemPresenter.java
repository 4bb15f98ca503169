/*
 * Presenter that loads from one input, can reload it, and is released by uninit.
 */
package d.c.f.f0.i.track;

public interface ItemPresenter<T>{
    void load(T data);
    void refresh();
    void uninit();
}
