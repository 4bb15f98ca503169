/*
 * Shows the upgrade prompt for an app detail, downloads the APK with DownloadManager, shows
 * progress and launches the installer. The prompt's install button opens progressDialog and calls
 * startDownload. startDownload enqueues the request, stores its id in downloadId, starts
 * trackDownloadProgress and registers downloadReceiver. The tracker polls every second on a Timer
 * thread and posts percentages to progressHandler, which updates the dialog on the main thread. On
 * a successful completion, installApk opens the APK. Static fields hold one download at a time, so
 * a new download replaces the previous id and receiver.
 */
package app.update.ui;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.mmc.app.update.model.MmcAiotDeviceAppDetailDTO;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 升级弹窗 UI
 * Upgrade package pop-up UI
 */
public class UpdateDialogHelper {

    /**
     * Kept statically so that a later showUpdateDialog call can see a prompt that is still
     * visible.
     */
    public static AlertDialog updateDialog;
    /**
     * Created anew on each install tap; the progress handler and the completion receiver read it
     * to update or dismiss it.
     */
    public static ProgressDialog progressDialog;

    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public static void showUpdateDialog(Context hostContext, MmcAiotDeviceAppDetailDTO data) {
        try {
            // Returns early while a prompt is on screen, so repeated checks do not stack dialogs.
            if (updateDialog != null && updateDialog.isShowing()) {
                return;
            }

            OverlayPermissionHelper.showOverlayPermissionTip(hostContext);

            AlertDialog.Builder updateDialogBuilder = new AlertDialog.Builder(hostContext);
            boolean isForceInstall = false;
            // Force mode is on only when executionStrategy maps forceInstall to exactly the string
            // true; a missing map or any other value gives the optional prompt.
            if (data.getExecutionStrategy() != null) {
                isForceInstall = "true".equals(data.getExecutionStrategy().get("forceInstall"));
            }
            updateDialogBuilder.setTitle(isForceInstall ? "请更新版本" : "发现新版本");
            updateDialogBuilder.setMessage(data.getVersionDesc());
            updateDialogBuilder.setPositiveButton("安装", (dialog, which) -> {
                progressDialog = new ProgressDialog(hostContext);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("正在下载(请勿切到后台)...");
                // A null percent format hides the percent text, leaving the number text as the
                // only readout. String.format with 0 yields 0%%, and ProgressDialog formats that
                // string again, so the user sees 0%.
                progressDialog.setProgressPercentFormat(null);
                progressDialog.setProgressNumberFormat(String.format(Locale.CANADA, "%d%%%%", 0));
                progressDialog.setCancelable(false);
                progressDialog.show();
                UpdateDialogHelper.startDownload(hostContext, data);
                dialog.dismiss();
            });

            // In force mode the only alternative to installing is killing the process; otherwise
            // the button just dismisses the prompt.
            if (isForceInstall) {
                updateDialogBuilder.setNegativeButton("退出", (dialog, which) -> {
                    dialog.dismiss();
                    android.os.Process.killProcess(android.os.Process.myPid());
                });
            } else {
                updateDialogBuilder.setNegativeButton("下次再说", (dialog, which) -> dialog.dismiss());
            }

            // Not cancelable, so the back key or an outside tap cannot close the prompt without a
            // choice.
            updateDialogBuilder.setCancelable(false);
            updateDialog = updateDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Id of the most recently enqueued download. queryDownloadCursor, the receiver and installApk
     * all read it here, so a later enqueue redirects all of them.
     */
    public static long downloadId;
    /**
     * Bound to the main looper because trackDownloadProgress runs on a Timer thread and the dialog
     * must be changed on the UI thread. msg.arg1 carries the percent.
     */
    public static Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getProgressDialog() != null) {
                getProgressDialog().setProgress(msg.arg1);
                getProgressDialog().setProgressNumberFormat(String.format(Locale.CANADA, "%d%%%%", msg.arg1));
            }
        }
    };

    /**
     * startDownload unregisters the previous receiver before assigning a new one, so only the
     * latest download is listened for.
     */
    public static BroadcastReceiver downloadReceiver;

    public static Handler getProgressHandler() {
        return progressHandler;
    }

    /**
     * Enqueues nothing and registers no receiver when external storage is not mounted.
     */
    public static void startDownload(Context hostContext, MmcAiotDeviceAppDetailDTO data) {
        try {
            DownloadManager downloadManager = (DownloadManager) hostContext.getSystemService(Context.DOWNLOAD_SERVICE);
            // Get the download url
            String downloadUrl = data.getDownloadUrl();
            Uri downloadUri = Uri.parse(downloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            // Set the notification type visible
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle("版本更新");

            // Only download when external storage is mounted
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try{
                    File downloadDir = hostContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (!downloadDir.exists() || !downloadDir.isDirectory()) {
                        downloadDir.mkdirs();
                    }

                    // A file with the same name is deleted first, so the download lands at
                    // versionName.apk, the path installApk rebuilds on Nougat and later.
                    File file = new File(downloadDir, data.getVersionName() + ".apk");
                    if (file.exists()) {
                        file.delete();
                    }

                    // A failure while preparing the destination is only logged; the request is
                    // still enqueued afterwards.
                    request.setDestinationInExternalFilesDir(hostContext, Environment.DIRECTORY_DOWNLOADS, data.getVersionName() + ".apk");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Enqueue the download
                try {
                    // Polling starts only after enqueue succeeds, because it queries by the new
                    // downloadId.
                    downloadId = downloadManager.enqueue(request);
                    trackDownloadProgress(hostContext);
                } catch (IllegalArgumentException e) {
                    // When enqueue throws IllegalArgumentException, the progress dialog closes and
                    // the user is offered the settings page of the download provider.
                    if (getProgressDialog() != null) {
                        getProgressDialog().dismiss();
                    }
                    showPermissionError(hostContext, "请打开下载管理器");
                }
                // Unregistering a receiver that is no longer registered throws, and that exception
                // is only logged.
                if (downloadReceiver != null) {
                    try {
                        hostContext.unregisterReceiver(downloadReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Listen for the download to complete and install the APK when it succeeded
                downloadReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The broadcast's own id is not checked. The receiver queries the stored
                        // downloadId instead and acts only on a final status.
                        Cursor cursor = queryDownloadCursor(context);

                        // To determine the download is complete
                        if (cursor != null && cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            int status = cursor.getInt(columnIndex);
                            // Success and failure both close the dialog and unregister this
                            // receiver, and only success installs. Any other status leaves the
                            // receiver registered for the next completion broadcast.
                            if (DownloadManager.STATUS_SUCCESSFUL == status || DownloadManager.STATUS_FAILED == status) {
                                if (getProgressDialog() != null) {
                                    getProgressDialog().dismiss();
                                }
                                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                                    installApk(context, downloadManager, data);
                                }
                                // Stop listening once the download has completed
                                try {
                                    context.unregisterReceiver(this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                };

                hostContext.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an ACTION_VIEW intent for the APK in a new task; the form of the URI depends on the
     * API level.
     */
    public static void installApk(Context hostContext, DownloadManager downloadManager, MmcAiotDeviceAppDetailDTO data) {
        try {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Nougat on, exposing a file URI to another app throws, so a content URI is made
            // through FileProvider. Its authority is the package name plus .update.fileprovider,
            // which must match a provider declared in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // For 7.0 and above processing
                File apkFile = new File(hostContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), data.getVersionName() + ".apk");
                Uri apkUri = FileProvider.getUriForFile(hostContext, hostContext.getPackageName() + ".update.fileprovider", apkFile);
                hostContext.grantUriPermission(hostContext.getPackageName(), apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                installIntent.setDataAndType(downloadManager.getUriForDownloadedFile(downloadId), "application/vnd.android.package-archive");
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                installIntent.setDataAndType(Uri.fromFile(getDownloadedFile(hostContext, downloadId)), "application/vnd.android.package-archive");
            }
            hostContext.startActivity(installIntent);
            // In force mode the process exits 300 ms after the installer activity is started.
            if (data.getExecutionStrategy() != null) {
                boolean isForceInstall = "true".equals(data.getExecutionStrategy().get("forceInstall"));
                if (isForceInstall) {
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            System.exit(0);
                        }
                    }, 300);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the query throws; callers must close any non-null cursor.
     */
    public static Cursor queryDownloadCursor(Context hostContext) {
        Cursor cursor = null;
        DownloadManager.Query query = new DownloadManager.Query();

        query.setFilterById(downloadId);
        DownloadManager downloadManager = (DownloadManager) hostContext.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            cursor = downloadManager.query(query);
        } catch (Exception e) {
            // ignore
        }

        return cursor;
    }

    /**
     * Polls once per second, starting immediately. For example, 5,242,880 of 10,485,760 bytes
     * gives 524,288,000 / 10,485,760 = 50, posted as arg1. The multiplication is done in long, so
     * large byte counts do not overflow.
     */
    public static void trackDownloadProgress(Context hostContext) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Cursor cursor = queryDownloadCursor(hostContext);
                if (cursor != null && cursor.moveToFirst()) {
                    long downloadedBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    long totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int progress = (int) ((downloadedBytes * 100L) / totalBytes);
                    Message message = UpdateDialogHelper.getProgressHandler().obtainMessage();
                    message.arg1 = progress;
                    UpdateDialogHelper.getProgressHandler().sendMessage(message);
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    // Stops at 100 percent or on a failed status. A null or empty cursor also
                    // stops it, while other states such as paused keep it polling.
                    if (progress >= 100 || status == DownloadManager.STATUS_FAILED) {
                        timer.cancel();
                    }
                } else {
                    timer.cancel();
                }
                if (cursor != null)
                    cursor.close();
            }
        }, 0, 1000);
    }

    /**
     * The OK button opens the app details page of the download provider package. If no activity
     * handles that, it opens the general application list instead.
     */
    public static void showPermissionError(Context hostContext, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
        builder.setTitle(title);
        builder.setPositiveButton("确定", (dialog, which) -> {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:com.android.providers.downloads"));
                hostContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                hostContext.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.show();
    }


    /**
     * Get the downloaded file according to the downloadId
     */
    public static File getDownloadedFile(Context context, long downloadApkId) {
        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        File targetApkFile = null;
        // An id of -1 yields null without querying.
        if (downloadApkId != -1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadApkId);
            // Only a successful download matches, so an unfinished or failed one also yields null.
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = dManager.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    // COLUMN_LOCAL_URI holds a URI string whose path becomes the File; an empty
                    // value leaves the result null.
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        targetApkFile = new File(Uri.parse(uriString).getPath());
                    }
                }
                cur.close();
            }
        }
        return targetApkFile;
    }
}
