/*
 * Callback that receives the id of the logistics company the user chose.
 */
package d.c.f.f0.i.track;

public interface SelectionListener {
    void onSelected(String companyId);
}
