/*
 * Shows a blocking user-agreement dialog after login when the server says the user must sign.
 * checkContractStatus listens for login events and runs queryContract for each one. A result that
 * needs a signature leads to showContractDialog, whose confirm button shows a loading dialog and
 * calls signContract. Both success and failure of signing close both dialogs, and closing the
 * agreement dialog runs release, which cancels the shared subscriptions and the pending query.
 */
package app.scan.contract;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.main.R;
import com.alibaba.wireless.lstretailer.contract.ContractException;
import com.alibaba.wireless.lstretailer.contract.QueryContractRequest;
import com.alibaba.wireless.lstretailer.contract.SignContractRequest;
import com.alibaba.wireless.lstretailer.contract.UserContractModel;

import app.feedback.DialogUtils2;
import app.feedback.ToastUtils2;
import app.service2.Services;
import app.tracking2.PageTracker;
import app.ui.dialog.CommonDialog;
import app.dynamic.model.LoginSuccessEvent;
import app.util3.ActivityTracker;
import app.util3.AppContext;
import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/** 弹出一个最新的用户协议ui */
public class UserContractDialog {

  /**
   * Most recent contract query; it is cancelled before each new query, so only the latest login's
   * result drives the dialog.
   */
  public Subscription querySubscription;
  /**
   * Loading indicator shown while signing; when non-null and showing, a sign request is in flight.
   */
  public Dialog dialog;
  public Button confirmButton;

  /**
   * The agreement dialog itself; it is checked so that a second copy is never shown on top of the
   * first.
   */
  public CommonDialog commonDialog;

  /**
   * Holds the login-event subscription and every sign request, so release can cancel them
   * together.
   */
  public CompositeSubscription subscriptions = new CompositeSubscription();

  /**
   * On each login event, queries the contract state and shows the dialog when signing is needed.
   * */
  public void checkContractStatus() {
    Subscription subscription = EventBus2.getDefault().subscribe3(LoginSuccessEvent.class, new DefaultErrorSubscriber<LoginSuccessEvent>() {
      @Override
      public void onNext(LoginSuccessEvent loginSuccessEvent) {
        // A new login replaces an earlier query that has not finished yet.
        if (querySubscription != null && !querySubscription.isUnsubscribed()) {
          querySubscription.unsubscribe();
        }
        // Query errors and completion are ignored, so a failed check simply shows nothing.
        querySubscription = ContractRepository.getInstance().queryContract(new QueryContractRequest("LST_USER_SERVICE", "CHECK_SCENE")).subscribe(new Subscriber<UserContractModel>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(UserContractModel userContractModel) {
            if (userContractModel == null) {
              return;
            }
            // Example: needSign true and hasSign false shows the dialog; needSign true with
            // hasSign true, or needSign false, closes any agreement dialog already on screen.
            boolean isShowContract = userContractModel.needSign && !userContractModel.hasSign;
            if (!isShowContract) {
              if (commonDialog != null && commonDialog.isShowing()) {
                commonDialog.dismiss();
              }
              return;
            }
            // Returns early while the dialog is already up, so repeated logins do not stack
            // copies.
            if (commonDialog != null && commonDialog.isShowing()) {
              return;
            }
            showContractDialog(userContractModel);
          }
        });
      }
    });
    // Because it is kept in subscriptions, release also stops listening for later logins.
    subscriptions.add(subscription);
  }

  /**
   * Closes only the loading indicator, not the agreement dialog, and does nothing if no loading
   * dialog was ever created.
   */
  public void dismissDialog() {
    if (dialog == null) {
      return;
    }
    if (dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public final void showContractDialog(final UserContractModel userContractModel) {
    // Uses the topmost tracked activity as the dialog host; if there is none, or it is finishing,
    // nothing is shown.
    final Activity activity = ActivityTracker.getInstance().getTopActivity();
    if (activity == null || activity.isFinishing()) {
      return;
    }
    LayoutInflater inflater = LayoutInflater.from(activity);
    View contentView = inflater.inflate(R.layout.main_layout_user_contract, null);
    TextView userContractContentTextView = contentView.findViewById(R.id.user_contract_content_text);
    SpannableStringBuilder contractDes = new SpannableStringBuilder();
    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(8, true);
    SpannableStringBuilder lineBuilder = new SpannableStringBuilder("\n\n");
    lineBuilder.setSpan(sizeSpan, 0, lineBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ArrayList<String> desc = userContractModel.desc;
    if (desc != null) {
      // Each paragraph is indented with two full-width spaces and followed by a blank line drawn
      // at 8dp, except the last, so three entries get two separators.
      int i = 0;
      for (String s : desc) {
        SpannableStringBuilder lineInnerBuilder = new SpannableStringBuilder("\n\n");
        lineInnerBuilder.setSpan(new AbsoluteSizeSpan(8, true), 0, lineInnerBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contractDes.append("　　").append(s);
        if (i != userContractModel.desc.size() - 1) {
          contractDes.append(lineInnerBuilder);
        }
        i++;
      }
    }
    userContractContentTextView.setText(contractDes);


    // The agreement name becomes a tappable link in the accent colour without underline; tapping
    // it opens contract.content through openContractLink.
    if (userContractModel.contract != null && !TextUtils.isEmpty(userContractModel.contract.name)) {
      TextView userContractNameTextView = contentView.findViewById(R.id.user_contract_name_text);
      SpannableStringBuilder keyBuilder = new SpannableStringBuilder();
      SpannableString keySpann = new SpannableString(userContractModel.contract.name);
      keySpann.setSpan(new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          openContractLink(widget, userContractModel.contract.content);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
          super.updateDrawState(ds);
          ds.setColor(AppContext.getApplication().getResources().getColor(R.color.color_F54300));
          ds.setUnderlineText(false);
        }
      }, 0, keySpann.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      // Highlight colour 0 removes the tap highlight, and LinkMovementMethod lets the
      // ClickableSpan receive clicks.
      userContractNameTextView.setHighlightColor(0);
      keyBuilder.append(keySpann);
      userContractNameTextView.setText(keyBuilder);
      userContractNameTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    CommonDialog.Builder builder = new CommonDialog.Builder(activity);
    if (!TextUtils.isEmpty(userContractModel.descTitle)) {
      builder.setTitle(userContractModel.descTitle, Gravity.CENTER);
    }
    // With no close button, no cancel and no outside dismissal, the dialog leaves the screen only
    // through the sign flow or release.
    builder.setShowCloseButton(false);
    builder.setCancelable(false);
    builder.setTheme(CommonDialog.defaultTheme);
    builder.setDismissOnOutside(false);
    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        // Every dismissal also runs release, tearing down all subscriptions held by this instance.
        dialog.dismiss();
        release();
      }
    });
    builder.setCustomView(contentView);
    // The button gets no listener here; its click handling is attached below through the
    // bottom_button2 view once the dialog is shown.
    builder.setButton2(AppContext.getApplication().getResources().getString(R.string.user_contract_accept), null);
    commonDialog = builder.create();
    commonDialog.show();

    // Reports that the agreement dialog was displayed.
    PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit("Page_LST_userservice");
    hitBuilder.setControlName("tanchuang");
    hitBuilder.send2();

    commonDialog.findViewById(R.id.bottom_button2).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A showing loading dialog means a sign request is already running, so further taps are
        // ignored.
        if (dialog != null && dialog.isShowing()) {
          return;
        }
        // The loading dialog is created before the request, so the check above blocks duplicate
        // taps while signing.
        createDialog(activity);
        signContract(userContractModel);
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("Page_LST_userservice");
        hitBuilder.setControlName("confirm");
        hitBuilder.send2();
      }
    });
    commonDialog.findViewById(R.id.divider_img).setVisibility(View.GONE);
    // Kept in a field after the divider is hidden and its text is set to white.
    confirmButton = commonDialog.findViewById(R.id.bottom_button2);
    confirmButton.setTextColor(Color.WHITE);
  }

  /**
   * Sends the sign request with the agreement's id and bizType. Without agreement details it only
   * closes the loading dialog and leaves the agreement dialog open.
   */
  public void signContract(final UserContractModel contract) {
    if (contract == null || contract.contract == null) {
      dismissDialog();
      return;
    }
    subscriptions.add(ContractRepository.getInstance().signContract(new SignContractRequest(contract.contract.id, contract.contract.bizType)).subscribe(
      new Subscriber<Boolean>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
          // The network-error, no-network and async-timeout codes of a ContractException map to
          // the time_out message; every other error, including errors that are not a
          // ContractException, maps to the generic retry message.
          String errorTipInfo;
          if (e instanceof ContractException) {
            String errorResultCode = ((ContractException) e).getErrorCode();
            if (TextUtils.equals(errorResultCode, "ANDROID_SYS_NETWORK_ERROR")
                || TextUtils.equals(errorResultCode, "ANDROID_SYS_NO_NETWORK")
                || TextUtils.equals(errorResultCode, "ANDROID_SYS_MTOP_APICALL_ASYNC_TIMEOUT")) {
              errorTipInfo = AppContext.getApplication().getResources().getString(R.string.time_out);
            } else {
              errorTipInfo = AppContext.getApplication().getResources().getString(R.string.operation_fail_try_again);
            }
          } else {
            errorTipInfo = AppContext.getApplication().getResources().getString(R.string.operation_fail_try_again);
          }
          ToastUtils2.makeToast(AppContext.getApplication(), errorTipInfo);
          // Both dialogs close even on failure, so the user is not left stuck; dismissing
          // commonDialog then runs release.
          dismissDialog();
          commonDialog.dismiss();
        }

        @Override
        public void onNext(Boolean aBoolean) {
          // On success both dialogs close, and the agreement dialog's dismiss listener then calls
          // release.
          dismissDialog();
          commonDialog.dismiss();
        }
      }));
  }

  /**
   * Parses the agreement address and hands it to the navigation service, using the tapped view's
   * context.
   */
  public void openContractLink(View view, String contractUrl) {
    Uri contractUri = Uri.parse(contractUrl);
    if (contractUri != null) {
      Services.getNavigationService().navigate(view.getContext(), contractUri);
    }
  }

  /**
   * Does nothing for a missing or finishing activity, which leaves the dialog field as it was.
   */
  public void createDialog(Activity activity) {
    if (activity == null || activity.isFinishing()) {
      return;
    }
    dialog = DialogUtils2.showLoading(activity);
  }

  /**
   * Cancels the composite and the pending query and closes the agreement dialog; exceptions are
   * swallowed so teardown never throws. commonDialog is cleared only when it was showing.
   */
  public void release() {
    try {
      if (subscriptions != null) {
        subscriptions.unsubscribe();
      }
      if (querySubscription != null && !querySubscription.isUnsubscribed()) {
        querySubscription.unsubscribe();
      }
      if (commonDialog != null && commonDialog.isShowing()) {
        commonDialog.dismiss();
        commonDialog = null;
      }
    } catch (Exception e) {

    }
  }

}
