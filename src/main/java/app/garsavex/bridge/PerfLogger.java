/*
 * Builds tracking events for script errors and load timing and hands them to the GarsaVex tracking
 * sink; nothing is sent when no sink is set. startLoadLog emits a start event and returns a
 * TimeStamp2 holding wall time and thread CPU time. A later logElapsed call with that stamp emits
 * both durations under the same event id. Every method ends in the four-argument logEvent that
 * takes a JSONObject, which builds the final payload.
 */
package app.garsavex.bridge;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.garsavex.GarsaVex;

public class PerfLogger {

	public static void logError(String page, String keypoint, String errorMessage) {
		JSONObject args = new JSONObject();
		if (!TextUtils.isEmpty(errorMessage)) {
			args.put("errorMessage", errorMessage);
		}
		logEvent("GarsaVexError", page, keypoint, args);
	}

	public static TimeStamp2 startLoadLog(String page, String keypoint, String time) {
		JSONObject args = new JSONObject();
		if (!TextUtils.isEmpty(time)) {
			args.put("point", time);
		}
		logEvent("GarsaVexLoadCode", page, keypoint, args);
		// currentThreadTimeMillis counts only the calling thread's CPU time, so the CPU delta
		// means something only if logElapsed runs on the same thread.
		return new TimeStamp2(SystemClock.uptimeMillis(), SystemClock.currentThreadTimeMillis());
	}
	
	public static void logElapsed(String page, String keypoint, String point, TimeStamp2 startTime) {
		JSONObject args = new JSONObject();
		if (!TextUtils.isEmpty(point)) {
			args.put("point", point);
		}
		logElapsed(page, keypoint, args, startTime);
	}

	/**
	 * Despite its name, this overload takes a TimeStamp2 and behaves exactly like logElapsed with
	 * a point string.
	 */
	public static void logEvent(String page, String keypoint, String point, TimeStamp2 startTime) {
		logElapsed(page, keypoint, point, startTime);
	}

	public static void logElapsed(String page, String keypoint, JSONObject args, TimeStamp2 startTime) {
		// A null start stamp drops the event entirely.
		if (startTime != null) {
			// Example: a start uptime of 1000 and a current uptime of 1250 give garsavexTime 250.
			long garsavexTime = SystemClock.uptimeMillis() - startTime.uptimeMillis;
			long garsavexCpuTime = SystemClock.currentThreadTimeMillis() - startTime.cpuTimeMillis;
			if (args == null) {
				args = new JSONObject();
			}
			args.put("garsavexCpuTime", garsavexCpuTime);
			args.put("garsavexTime", garsavexTime);
			logEvent("GarsaVexLoadCode", page, keypoint, args);
		}
	}

	/**
	 * The event id goes under "page", page under "arg1" and keypoint under "arg2"; null values are
	 * left out rather than written. Everything is sent as a "log" event.
	 */
	public static void logEvent(String eventId, String page, String keypoint, JSONObject args) {
		GarsaVex.TrackingSink tracker = GarsaVex.getTrackingSink();
		if (tracker == null) {
			return;
		}
		JSONObject obj = new JSONObject();
		if (eventId != null) {
			obj.put("page", eventId);
		}
		if (page != null) {
			obj.put("arg1", page);
		}
		if (keypoint != null) {
			obj.put("arg2", keypoint);
		}
		if (args != null) {
			obj.put("args", args);
		}
		tracker.onEvent("log", obj);
	}

	public static class TimeStamp2 {
		public long uptimeMillis;
		public long cpuTimeMillis;

		public TimeStamp2(long uptimeMillis, long cpuTimeMillis) {
			this.uptimeMillis = uptimeMillis;
			this.cpuTimeMillis = cpuTimeMillis;
		}
	}
}
