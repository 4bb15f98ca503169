// Stand-in for the Taobao UI kit (com.taobao.uikit.feature.callback.RecyclerAdapterCallback): a feature of a
// TRecyclerView that wraps the adapter set on it.
package com.taobao.uikit.feature.callback;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerAdapterCallback {
    RecyclerView.Adapter wrapAdapter(RecyclerView.Adapter adapter);
}
