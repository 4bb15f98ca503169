/*
 * Decides whether to ask the user for brand authorization, and shows that request as a dialog that
 * cannot be cancelled. Building the presenter subscribes to AuthStatusEvent on the host's event
 * bus and to IntValue on the default bus, then runs the first check. The check reads a locally
 * stored result and queries the remote state only when that stored result is empty. A remote model
 * with no taobaoAuth leads to showAuthDialog, while a model that has one is written locally. The
 * shouldShowDialog flag, the dialog field and BrandAuthStore together decide whether the dialog
 * actually appears, and onDestroy drops the subscriptions and the dialog.
 */
package app.profile.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.rx.DefaultErrorSubscriber;
import app.service2.NavigationService;
import app.status.IntValue;
import app.service3.ServiceManager;
import app.track.TrackUtils;
import app.ui.dialog.CommonDialog;
import app.util3.AppContext;
import app.event2.EventBus2;

import com.alibaba.wireless.dpl.widgets.LstRadioButton;
import com.alibaba.wireless.lst.page.profile.R;
import com.alibaba.wireless.lst.page.profile.data.TaoBaoQueryAuthModel;
import com.alibaba.wireless.lst.page.profile.data.TaobaoBrandAuthorizationRepository;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class BrandAuthPresenter  {
    public Fragment fragment;
    public View rootView;
    public CommonDialog dialog;
    public LstRadioButton radioButton;
    public CompositeSubscription subscriptions;
    /**
     * Starts true, and each AuthStatusEvent overwrites it with that event's authorized value;
     * while it is false, showAuthDialog builds the dialog but does not show it.
     */
    public boolean shouldShowDialog = true;
    /**
     * Posted on the host's event bus; its authorized value sets shouldShowDialog and, when true,
     * also shows a dialog that has already been built.
     */
    public static class AuthStatusEvent {
        public boolean authorized;
        public static boolean isAuthorized(AuthStatusEvent event) {
            return event.authorized;
        }
    }

    public static class Builder {
        public Fragment fragment;
        public View rootView;

        public Builder withFragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public BrandAuthPresenter build() {
            BrandAuthPresenter presenter = new BrandAuthPresenter();
            setFragment(presenter, fragment);
            setRootView(presenter, rootView);
            // build assigns the fields and then calls loadAll at once, so both subscriptions and
            // the first check start before the presenter is returned.
            loadAll(presenter);
            return presenter;
        }
    }

    /**
     * Each of these static helpers assigns or reads one field on the given presenter; the setters
     * return the value they assigned.
     */
    public static View setRootView(BrandAuthPresenter presenter, View rootView) {
        presenter.rootView = rootView;
        return rootView;
    }

    public static Fragment setFragment(BrandAuthPresenter presenter, Fragment fragment) {
        presenter.fragment = fragment;
        return fragment;
    }

    public BrandAuthPresenter() {
        this.subscriptions = new CompositeSubscription();
    }

    public static void loadAll(BrandAuthPresenter presenter) {
        presenter.loadAll();
    }

    public final void loadAll() {
        // Both event subscriptions are registered before the first check runs, and all three add
        // to the shared CompositeSubscription that onDestroy unsubscribes.
        subscribeAuthEvents();
        subscribeTabChangeEvents();
        checkBrandAuthorization();
    }

    public final void subscribeAuthEvents() {
        Object host = getHostObject();
        // When neither fragment nor rootView is set, the host is null and no AuthStatusEvent
        // subscription is made.
        if (host != null) {
            Subscription subscription = EventBus2.getInstance(host)
                    .subscribe3(AuthStatusEvent.class, new DefaultErrorSubscriber<AuthStatusEvent>() {
                        @Override
                        public void onNext(AuthStatusEvent event) {
                            // A false value stops later showAuthDialog calls from showing
                            // anything. A true value also shows a stored dialog that was built
                            // earlier but kept hidden by the gates in showAuthDialog.
                            setShouldShowDialog(BrandAuthPresenter.this, AuthStatusEvent.isAuthorized(event));
                            if (isShouldShowDialog(BrandAuthPresenter.this) && getDialog(BrandAuthPresenter.this) != null) {
                                getDialog(BrandAuthPresenter.this).show();
                            }
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    public static boolean setShouldShowDialog(BrandAuthPresenter presenter, boolean b) {
        presenter.shouldShowDialog = b;
        return b;
    }

    public static boolean isShouldShowDialog(BrandAuthPresenter presenter) {
        return presenter.shouldShowDialog;
    }


    public static CommonDialog setDialog(BrandAuthPresenter presenter, CommonDialog dialog) {
        presenter.dialog = dialog;
        return dialog;
    }

    public static CommonDialog getDialog(BrandAuthPresenter presenter) {
        return presenter.dialog;
    }

    public static LstRadioButton getRadioButton(BrandAuthPresenter presenter) {
        return presenter.radioButton;
    }

    public final void checkBrandAuthorization() {
        // Each stored result maps to true when it is empty, and skipWhile drops values until the
        // first true; every value after that passes. So while the stored result is non-empty, no
        // remote query is made.
        Subscription subscription = TaobaoBrandAuthorizationRepository.readBrandAuthorizationResult()
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return TextUtils.isEmpty(s);
                    }
                }).skipWhile(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        return !aBoolean;
                    }
                }).flatMap(new Func1<Boolean, Observable<TaoBaoQueryAuthModel>>() {
                    @Override
                    public Observable<TaoBaoQueryAuthModel> call(Boolean aBoolean) {
                        // Each value that passes starts one remote query, and the models it
                        // returns are merged into the stream.
                        return TaobaoBrandAuthorizationRepository.getTaoBaoBrandAuthorizationObservable();
                    }
                }).map(new Func1<TaoBaoQueryAuthModel, Boolean>() {
                    @Override
                    public Boolean call(TaoBaoQueryAuthModel taoBaoQueryAuthModel) {
                        // 已有授权结果时写入本地，不弹窗
                        if (taoBaoQueryAuthModel.model == null) {
                            // A response without a model neither asks for authorization nor stores
                            // anything.
                            return false;
                        }
                        if (taoBaoQueryAuthModel.model == null || taoBaoQueryAuthModel.model.taobaoAuth == null) {
                            // A model that lacks taobaoAuth is the only case that leads to the
                            // dialog.
                            return true;
                        }
                        TaobaoBrandAuthorizationRepository.writeBrandAuthorizationToLocal(taoBaoQueryAuthModel.model.taobaoAuth);
                        return false;
                    }
                }).subscribe(new DefaultErrorSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean shouldShow) {
                        // The alert is reported before showAuthDialog runs, so it is counted even
                        // when the activity is gone or the gates keep the dialog hidden.
                        if (shouldShow) {
                            TrackUtils.reportWithMap("Page_LST_mypage",
                                    "Page_LST_mypage_alert_shouquan", null);
                            dismissDialogAndRefresh(BrandAuthPresenter.this);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    public static void dismissDialogAndRefresh(BrandAuthPresenter presenter) {
        // Does nothing beyond calling showAuthDialog on the given presenter.
        presenter.showAuthDialog();
    }

    public final void showAuthDialog() {
        Activity activity = getActivity();
        // A null or finishing activity cannot host a dialog, so the method returns without
        // creating one.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        // Back-press cancel, outside taps and the close button are all turned off below, which
        // leaves the two buttons as the way to close the dialog.
        builder.setCancelable(false);
        builder.setButton1(R.string.profile_brand_reject, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reject sends NO to the remote side, then dismisses the dialog and clears the
                // field, so a later AuthStatusEvent has nothing to show again.
                TaobaoBrandAuthorizationRepository.writeBrandAuthorizationToRemote("NO");
                if (getDialog(BrandAuthPresenter.this) != null) {
                    getDialog(BrandAuthPresenter.this).dismiss();
                    setDialog(BrandAuthPresenter.this, null);
                }
                // a26eq.10712634.alert_refuseshouquan.1
                TrackUtils.reportWithArgs("Page_LST_mypage",
                        "alert_refuseshouquan", new String[]{"spm=a26eq.10712634.alert_refuseshouquan.1"});
            }
        });
        builder.setButton2(R.string.profile_brand_agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Agree follows the same steps as reject but sends YES.
                TaobaoBrandAuthorizationRepository.writeBrandAuthorizationToRemote("YES");
                if (getDialog(BrandAuthPresenter.this) != null) {
                    getDialog(BrandAuthPresenter.this).dismiss();
                    setDialog(BrandAuthPresenter.this, null);
                }
                // a26eq.10712634.alert_permitshouquan.1
                TrackUtils.reportWithArgs("Page_LST_mypage",
                        "alert_permitshouquan", new String[]{"spm=a26eq.10712634.alert_permitshouquan.1"});
            }
        });
        builder.setDismissOnOutside(false);
        builder.setTitle(R.string.profile_brand_dialog_title);
        builder.setShowCloseButton(false);
        View content = LayoutInflater.from(activity).inflate(R.layout.profile_taobao_brand_content, null);
        // The link opens a fixed page through NavigationService and leaves the dialog as it is.
        content.findViewById(R.id.brand_content_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationService navService = ServiceManager.getOrCreate(NavigationService.class);
                navService.openUri(null, Uri.parse("https://m.portal.example/air/5449/page/4af89a5f.html?wh_weex=true"));
            }
        });
        radioButton = content.findViewById(R.id.brand_content_radio_btn);
        // The radio button starts selected; each tap toggles it, and the agree button follows its
        // state.
        radioButton.setStatus(true);
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRadioButton(BrandAuthPresenter.this).toggleSelectStatus();
                if (getDialog(BrandAuthPresenter.this) != null) {
                    // button2 is the agree button set above. It is enabled and drawn in white only
                    // while the radio button is selected; otherwise it is disabled and drawn in
                    // color_cccccc.
                    Button button2 = getDialog(BrandAuthPresenter.this).findViewById(R.id.bottom_button2);
                    button2.setEnabled(getRadioButton(BrandAuthPresenter.this).isSelectStatus());
                    button2.setTextColor(getRadioButton(BrandAuthPresenter.this).isSelectStatus()
                            ? AppContext.getApplication().getResources().getColor(R.color.white)
                            : AppContext.getApplication().getResources().getColor(R.color.color_cccccc));
                }
            }
        });
        builder.setCustomView(content);
        // The dialog is stored even when it is not shown, so an AuthStatusEvent with authorized
        // true can show it later.
        dialog = builder.create();
        // The dialog shows only when shouldShowDialog is true and BrandAuthStore.isShown() is
        // false, and markShown is then called; both the dismiss listener and onDestroy call reset.
        if (shouldShowDialog && !BrandAuthStore.isShown()) {
            dialog.show();
            BrandAuthStore.markShown();
        }
        // This listener is registered after show, so it covers dismissals triggered later by the
        // buttons or by onDestroy.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BrandAuthStore.reset();
            }
        });
    }

    public static void checkAuthorizationState(BrandAuthPresenter presenter) {
        presenter.checkBrandAuthorization();
    }

    public final void subscribeTabChangeEvents() {
        Subscription subscription = EventBus2.getDefault().subscribe3(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
            @Override
            public void onNext(IntValue intValue) {
                // Only an IntValue of 3 runs the check again, and each rerun adds another
                // subscription to the shared set.
                if (intValue.value == 3) {
                    checkAuthorizationState(BrandAuthPresenter.this);
                }
            }
        });
        subscriptions.add(subscription);
    }

    public final Activity getActivity() {
        // Uses the fragment's activity when a fragment is set. Otherwise it casts the root view's
        // context, which must then be an Activity or the cast throws.
        if (fragment != null) {
            return fragment.getActivity();
        }
        if (rootView != null) {
            return (Activity) rootView.getContext();
        }
        return null;
    }

    public final Object getHostObject() {
        // The same host used for the AuthStatusEvent subscription is passed to
        // EventBus2.unregister in onDestroy.
        return fragment == null ? rootView : fragment;
    }

    public void onDestroy() {
        EventBus2.unregister(getHostObject());
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        BrandAuthStore.reset();
        // Once the CompositeSubscription is unsubscribed, any subscription added to it later, for
        // example by a late check, is unsubscribed immediately.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }



}
