// Stand-in for the Taobao UI kit (com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature): the
// kit's smooth-scrolling feature of a RecyclerView; the platform RecyclerView scrolls as it is.
package com.taobao.uikit.extend.feature.features;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.uikit.feature.features.AbsFeature;

public class SmoothRecyclerScrollFeature extends AbsFeature<RecyclerView> {
}
