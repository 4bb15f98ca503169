/*
 * Reports script errors by logging them through PerfLogger and showing the message in a dialog,
 * but only in debuggable builds. The Evaluator overload looks up the context and script path
 * through GarsaVex, then delegates to the Context overload.
 */
package app.garsavex.bridge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.garsavex.GarsaVex;

public class ErrorReporter {

	public static boolean debuggableOnly = true;

	public static boolean isDebuggable(Context context) {
		if (context == null) {
			return false;
		}
		// A null context returns false early, and any exception while reading the application info
		// also leaves the result false.
		boolean result = false;
		try {
			ApplicationInfo appInfo = context.getApplicationInfo();
			result = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
		}
		return result;
	}

	public static void reportError(Evaluator evaluator, Throwable e) {
		if (e != null) {
			Context context = GarsaVex.getEvaluatorContext(evaluator);
			String path = GarsaVex.getJsPath(evaluator);
			reportError(context, path, e);
		}
	}

	public static void reportError(Context context, String path, Throwable e) {
		if (e != null) {
			PerfLogger.logError(path, null, e.getMessage());
			// The dialog text is the path and message joined by " : ", for example "/home : boom";
			// a null path or message shows as "null".
			showErrorDialog(context, path + " : " + e.getMessage());
		}
	}

	// Only shown in debuggable builds; falls back to a toast if the dialog cannot be shown.
	public static void showErrorDialog(final Context context, final String message) {
		if (!ErrorReporter.isDebuggable(context)) {
			return;
		}
		// Posting to the main looper lets errors be reported from any thread, because dialogs and
		// toasts are built on the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					new AlertDialog.Builder(context).setMessage(message).create().show();
				} catch (Exception e) {
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
