package app.list.more;

/**
 * Stand-in for SuperRecyclerView's load-more listener (com.malinskiy.superrecyclerview.OnMoreListener,
 * renamed here): told when a list scrolls near its end.
 */
public interface OnLoadMoreListener extends com.malinskiy.superrecyclerview.OnMoreListener {
}
