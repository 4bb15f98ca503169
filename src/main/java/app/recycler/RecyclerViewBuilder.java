/*
 * Fluent helper that sets up a RecyclerView with a linear layout manager and an adapter. build()
 * checks that both are set on the view and then returns the same view.
 */
package app.recycler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.NullableHolder;

public class RecyclerViewBuilder {

    /**
     * layout manager
     */
    public RecyclerView.LayoutManager layoutManager;

    /**
     * recycler view
     */
    public RecyclerView recyclerView;

    public RecyclerViewBuilder(RecyclerView view) {
        recyclerView = view;
    }

    /**
     * set orientation
     *
     * @param o orientation
     * @return RecyclerViewBuilder
     */
    public RecyclerViewBuilder setOrientation2(int o) {
        // An existing LinearLayoutManager is kept and only re-oriented, while any other manager is
        // replaced. The manager is set on the view on every call.
        if (layoutManager == null || !(layoutManager instanceof LinearLayoutManager)) {
            layoutManager = new LinearLayoutManager(recyclerView.getContext());
        }
        ((LinearLayoutManager) layoutManager).setOrientation(o);
        recyclerView.setLayoutManager(layoutManager);
        return this;
    }

    /**
     * set adapter
     */
    public <VH extends RecyclerView.ViewHolder> RecyclerViewBuilder setAdapter(RecyclerView.Adapter<VH> adapter) {
        NullableHolder.requireNonNull(adapter);
        recyclerView.setAdapter(adapter);
        return this;
    }

    /**
     * build
     *
     * @return recyclerView
     */
    public RecyclerView build() {
        verify();
        return recyclerView;
    }

    /**
     * verify parameters
     */
    public final void verify() {
        // Checks the view itself rather than the builder's fields, so a manager or adapter set
        // directly on the view also passes. If either one is missing, a NullPointerException is
        // thrown.
        if (recyclerView.getLayoutManager() == null) {
            throw new NullPointerException("layout manager null");
        }

        if (recyclerView.getAdapter() == null) {
            throw new NullPointerException("adapter null");
        }
    }
}
