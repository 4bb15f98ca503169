/*
 * Listens for address-code change events and, for each event carrying a code, builds a dialog
 * asking the user to confirm or edit the detected shop location. subscribeAddressChange registers
 * the listener and unsubscribeAddressChange drops it, so the two should be paired. The dialog
 * field is shared across events: each event checks it to avoid stacking dialogs, and each new
 * dialog replaces it. createContentView supplies the styled message body that the dialog embeds.
 */
package app.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.main.AddressCodeChangedEvent;
import com.alibaba.wireless.user.UserInfo;

import app.account.UserManager;
import app.event2.EventBus2;
import app.log.Logger2;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;
import app.service3.ServiceManager;
import app.ui.dialog.CommonDialog;
import app.util3.AppContext;

public class AddressDialogHelper {

    public Activity activity;
    /**
     * Holds the most recently built dialog and stays null until the first event with an address
     * code arrives.
     */
    public CommonDialog dialog;

    public AddressDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void subscribeAddressChange(){
        EventBus2.getDefault().subscribe3(AddressCodeChangedEvent.class, new DefaultErrorSubscriber<AddressCodeChangedEvent>() {
            @Override
            public void onNext(AddressCodeChangedEvent event) {
                Logger2.info("TAG",event.toString());
                //当前地域弹框正在展示
                if(dialog!=null&&dialog.isShowing()){
                    return;
                }
                // This code decides both the text shown and what confirm does; a null code skips
                // the dialog entirely.
                final String   addressCode = event.detailAddress.addressCode;
                CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                builder.setTitle("设置店铺地址");
                if(addressCode!=null){
                    String  addressComplete = event.detailAddress.addressCodeCn;
                    // The sentinel code swaps the event's text for a fixed label, and confirm then
                    // leaves the user info untouched.
                    if("000000".equals(addressCode)){
                        addressComplete = "全国";
                    }
                    builder.setShowCloseButton(true);
                    builder.setCustomView(createContentView(addressComplete));
                    builder.setDismissOnOutside(false);
                    builder.setTheme(CommonDialog.defaultGravity);
                    builder.setButton1("修改", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The edit button hands off to the navigation service, which opens the
                            // address editor page.
                            Services.getNavigationService().navigate(activity, Uri.parse("https://taocaicai.m.taobao.com/mmc-ice3-app/lst-mg-account/address-editor"));
                        }
                    });
                    builder.setButton2("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismisses through the helper's field, which already holds the dialog
                            // created below by the time any click can arrive.
                            AddressDialogHelper.this.dialog.dismiss();
                            //修改用户地域
                            UserInfo userInfo = new UserInfo();
                            // Only a non-sentinel code is written, through a fresh UserInfo that
                            // carries just the address path and goes to UserManager.
                            if(!addressCode.equals("000000")){
                                userInfo.setAddressCodePath(addressCode);
                                UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
                                userManager.setUserInfo(userInfo);
                            }
                        }
                    });
                    AddressDialogHelper.this.dialog = builder.create();
                    // Because FORCE_CODE is passed, canShow returns true regardless of the gate's
                    // map, so a dialog is shown whenever one is built.
                    if (ActivityDialogGate.getInstance().canShow(activity, ActivityDialogGate.FORCE_CODE)) {
                        AddressDialogHelper.this.dialog.show();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
            }
        });
    }

    /**
     * Builds the dialog body: the address split on whitespace and rejoined with a trailing space
     * after each part, in dark grey, then a small-font gap, then the fixed prompt; the second text
     * view is hidden. Example: "A B C" becomes "A B C ", and "A  B" splits into A, an empty part
     * and B, giving "A  B ".
     */
    public final View createContentView(String address) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.dialog_deliver_serve_upgrade_content, null);
        TextView contentHeader = contentView.findViewById(R.id.deliver_upgrade_content);
        // Converts six density-independent pixels to pixels, e.g. 18 px at density 3; the result
        // sets the size of the blank lines.
        AbsoluteSizeSpan smallerSizeSpan = new AbsoluteSizeSpan((int)
                (AppContext.getApplication().getResources().getDisplayMetrics().density * 6));
        String[] arr;
        if(address.contains(" ")){
            arr = address.split("\\s");
        }else{
            arr = new String[]{address};
        }

        SpannableStringBuilder newAddress = new SpannableStringBuilder();

        SpannableStringBuilder sNewAddress = new SpannableStringBuilder();
        for (int i = 0; i < arr.length; i++) {
            sNewAddress.append(arr[i]).append(" ");
        }
        sNewAddress.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, sNewAddress.length(),
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);


        final String line = "\n\n";
        SpannableStringBuilder lineSpan = new SpannableStringBuilder(line);
        // Shrinking the two newlines narrows the visual gap between the address and the prompt.
        lineSpan.setSpan(smallerSizeSpan, 0, line.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        newAddress.append("欢迎来到零售通,  识别到您当前所在位置:")
                .append("\n")
                .append(sNewAddress).append(lineSpan)
                .append("为了保障你在零售通能看到丰富的商品，").append("\n")
                .append("请您确认您的街道/乡/镇地址。");
        contentHeader.setText(newAddress);


        TextView contentBody = contentView.findViewById(R.id.deliver_upgrade_address);
        contentBody.setVisibility(View.GONE);
        return contentView;
    }

    public void unsubscribeAddressChange(){
        // Removes the bus subjects for this event class, undoing subscribeAddressChange.
        EventBus2.getDefault().removeSubjects(AddressCodeChangedEvent.class);
    }

}
