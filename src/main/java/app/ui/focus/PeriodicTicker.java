/*
 * Drives a repeating callback on a Handler. Each tick message asks the listener for the next delay
 * key, calls onTick, then schedules the next tick. The chain stops once callback is null.
 */
package app.ui.focus;

import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;

public class PeriodicTicker extends Handler {

    public PeriodicTicker.TickListener callback;
    public boolean enabled = true;
    public long defaultDelay;
    public SparseIntArray delays;

    public PeriodicTicker(PeriodicTicker.TickListener callback, long defaultDelay) {
        this.callback = callback;
        this.defaultDelay = defaultDelay;
    }

    public void scheduleNext(int nextTag) {
        this.sendEmptyMessageDelayed(87108, this.getDelay(nextTag));
    }

    @Override
    public void handleMessage(Message msg) {
        if (87108 == msg.what && this.callback != null) {
            // nextInterval is read before onTick runs, so the delay choice cannot see changes that
            // onTick makes.
            int nextTag = this.callback.nextInterval();
            this.callback.onTick();
            this.scheduleNext(nextTag);
        }

    }

    /**
     * Uses defaultDelay when there is no map, the tag is absent (-1), or the mapped value is zero
     * or negative. For example, a mapped 300 gives 300 and a mapped 0 gives defaultDelay.
     */
    public final long getDelay(int tag) {
        long delay = this.defaultDelay;
        if (this.delays != null) {
            long tDelay = (long)this.delays.get(tag, -1);
            if (tDelay > 0L) {
                delay = tDelay;
            }
        }

        return delay;
    }

    public interface TickListener {
        void onTick();
        int nextInterval();
    }
}
