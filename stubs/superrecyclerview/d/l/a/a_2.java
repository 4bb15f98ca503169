package d.l.a;

/**
 * Stand-in for the shrunk name (d.l.a.a) of SuperRecyclerView's load-more listener that the app was
 * built against; the same contract as com.malinskiy.superrecyclerview.OnMoreListener.
 */
public interface a_2 extends com.malinskiy.superrecyclerview.OnMoreListener {
}
