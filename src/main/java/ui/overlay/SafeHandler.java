/*
 * Handler that drops messages and refuses to queue new ones while enabled is false. Otherwise it
 * dispatches them and prints any Exception, unless the static rethrowExceptions flag, shared by
 * all instances, lets it propagate. After a dispatch that returns, the message's fields and target
 * are cleared.
 */
package ui.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SafeHandler extends Handler {
	private boolean enabled = true;
	public static boolean rethrowExceptions = false;

	public SafeHandler(Looper looper) {
		super(looper);
	}

	private void recycleMessage(Message msg) {
		msg.what = 0;
		msg.arg1 = 0;
		msg.arg2 = 0;
		msg.obj = null;
		msg.replyTo = null;
		msg.setTarget(null);
	}

	@Override
	public void dispatchMessage(Message msg) {
		if (!enabled) {
			return;
		}

		if (rethrowExceptions) {
			super.dispatchMessage(msg);
		} else {
			try {
				super.dispatchMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		recycleMessage(msg);
	}

	@Override
	public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		if (!enabled) {
			return false;
		}
		return super.sendMessageAtTime(msg, uptimeMillis);
	}
}
