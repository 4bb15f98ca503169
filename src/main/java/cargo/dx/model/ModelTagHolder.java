/*
 * Pairs a Model with a string tag; both are fixed at construction.
 */
package cargo.dx.model;

import com.alibaba.wireless.lst.page.newcargo.data.Model;

public class ModelTagHolder {
    public final Model model;
    public final String tag;
    public ModelTagHolder(Model model, String tag) {
        this.model = model;
        this.tag = tag;
    }
}
