/*
 * Shows a notification-permission prompt dialog built from a text config, and opens the system
 * notification settings for this app. Every prompt sends a tracking hit when it is shown, one when
 * the open button is tapped, and one on any dismissal, each tagged with the caller's scene. The
 * dialog's open button goes through PermissionManager.requestPermission, not
 * openNotificationSettings, and the two methods share no state.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.lst.business.permission.PermissionManager;
import com.alibaba.wireless.lst.segments.R;
import com.taobao.phenix.intf.Phenix;

import app.feedback.ToastUtils2;
import app.log.Logger2;
import app.tracking2.PageTracker;

public class NotificationPermissionHelper {

  /**
   * 通知通过弹窗
   */
  public void showPermissionDialog(final Context context, PermissionManager.HomePushPermissionGuideTextConfig switchTextInfo, final String scene) {
    // A null config shows no dialog and sends no hits.
    if (switchTextInfo == null) {
      return;
    }

    LayoutInflater layoutInflater = LayoutInflater.from(context);
    // The view is inflated without a parent and gets its layout from the dialog through setView.
    View rootView = layoutInflater.inflate(R.layout.business_permission_notification_request, null, false);

    final AlertDialog dialog = new AlertDialog.Builder(context)
        .setView(rootView).create();

    // 标题处理
    if (!TextUtils.isEmpty(switchTextInfo.title)) {
      TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
      tvTitle.setText(switchTextInfo.title);
    } else {
      // Empty or null text hides the view with GONE so it takes no space; the content and sub-text
      // blocks below follow the same rule.
      rootView.findViewById(R.id.tv_title).setVisibility(View.GONE);
    }

    // 内容处理
    if (!TextUtils.isEmpty(switchTextInfo.content)) {
      TextView tvContent = (TextView) rootView.findViewById(R.id.tv_content);
      tvContent.setText(switchTextInfo.content);
    } else {
      rootView.findViewById(R.id.tv_content).setVisibility(View.GONE);
    }

    // 子内容处理
    if (!TextUtils.isEmpty(switchTextInfo.subContent)) {
      TextView tvSubText = (TextView) rootView.findViewById(R.id.tv_sub_text);
      tvSubText.setText(switchTextInfo.subContent);
    } else {
      rootView.findViewById(R.id.tv_sub_text).setVisibility(View.GONE);
    }

    // banner区域处理
    if (!TextUtils.isEmpty(switchTextInfo.banner)) {
      ImageView ivBanner = (ImageView) rootView.findViewById(R.id.iv_banner);
      // Only a non-empty banner loads an image; otherwise the image view is left as the layout
      // defines it and is not hidden, unlike the text views.
      Phenix.instance().load(switchTextInfo.banner).into(ivBanner);
    }

    // 关闭按钮
    rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Dismissing here also fires the dismiss listener, so closing is recorded as
        // "NoGoToOpenNotification".
        dialog.dismiss();
      }
    });

    // 操作按钮
    rootView.findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // This hit is sent before the permission request, and the dialog stays open after the
        // permission request.
        PageTracker.HitBuilder hit = PageTracker.newClickHit("Page_LST_MsgQuanxian");
        hit.setControlName("OpenNotification_POP");
        hit.putProperty("scene", scene);
        hit.send2();

        PermissionManager.getInstance().requestPermission(context, "lst.permission.notification");
      }
    });

    // The listener does not check what caused the dismissal, so the close icon, the back key and
    // any other dismiss all send this hit.
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialogInterface) {
        PageTracker.HitBuilder hit = PageTracker.newClickHit("Page_LST_MsgQuanxian");
        hit.setControlName("NoGoToOpenNotification");
        hit.putProperty("scene", scene);
        hit.send2();
      }
    });
    // Only touches outside the dialog are blocked; the back key can still cancel it, which also
    // dismisses it.
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();

    // The exposure hit is built and sent after show().
    PageTracker.HitBuilder hit = PageTracker.newExposeHit("Page_LST_MsgQuanxian");
    hit.setControlName("Page_LST_MsgQuanxian_BG");
    hit.putProperty("scene", scene);
    hit.send2();
  }

  /**
   * 开启通知权限界面
   */
  public void openNotificationSettings(Context context) {
    // The intent is chosen by SDK level: API 26 and up, API 21 to 25, and API 19 and below each
    // get their own form.
    Intent intent = new Intent();
    // 8.0及以上
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
      // From Android 8.0 the notification settings screen takes the package name in the
      // "android.provider.extra.APP_PACKAGE" extra.
      intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // 5.0以上到8.0以下
      intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
      intent.putExtra("app_package", context.getPackageName());
      // On API 21 to 25 the package name and uid are passed as the "app_package" and "app_uid"
      // extras.
      intent.putExtra("app_uid", context.getApplicationInfo().uid);
    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
      // 4.4及以下
      intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      // On API 19 and below the app details screen is opened for this package, addressed by a
      // "package:" URI.
      intent.setData(Uri.parse("package:" + context.getPackageName()));
    }

    if (!(context instanceof Activity)) {
      // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
      // startActivity throws.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    try {
      context.startActivity(intent);
    } catch (Exception e) {
      // If no screen can be started, a custom "permission" hit carries the stack trace, then a
      // long toast asks the user to change the setting in the system settings page.
      PageTracker.HitBuilder hit = PageTracker.newCustomHit("permission");
      hit.setControl("open_notification_settings_failed");
      hit.putProperty("stacktrace", Logger2.stackTraceOf(e));
      hit.send2();
      ToastUtils2.showTextToast(context, "打开通知权限管理失败，请在系统设置页面中设置", Toast.LENGTH_LONG).show();
    }
  }

}
