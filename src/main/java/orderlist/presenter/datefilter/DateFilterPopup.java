/*
 * Shows a full-screen popup where the user picks a start date and an end date, then opens the
 * order search results for that range. Every click on the popup's views goes to one onClick. It
 * opens a date picker for either bound, validates and navigates on confirm, or dismisses the
 * popup. The chosen bounds are kept as millisecond times in startTime and endTime, where -1 means
 * not chosen, and showWithMargin resets both bounds and the labels each time the popup is shown.
 */
package orderlist.presenter.datefilter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.lst.page.trade.R;

import app.service2.Services;
import app.ui.dialog.PopupHelper;
import app.util3.DisplayUtils;

import java.util.Calendar;

public class DateFilterPopup implements View.OnClickListener {

    public Context context;
    public PopupWindow popupWindow;
    public LinearLayout whiteBox;
    public View rootView;
    public TextView startDateView;
    public TextView endDateView;
    public TextView okView;
    public TextView cancelView;

    /**
     * Stays -1 until a date is picked, and the confirm step passes -1 on for any bound left unset.
     */
    public long startTime = -1;
    public long endTime = -1;

    /**
     * Text colors for a picked date and for the placeholder labels, read once in the constructor.
     */
    public int selectedColor = 0;
    public int hintColor = 0;


    public DateFilterPopup(Activity activity) {
        context = activity;

        selectedColor = activity.getResources().getColor(R.color.color_333333);
        hintColor = activity.getResources().getColor(R.color.color_bfbfbf);

        // Inflated without a parent. The popup built from it fills the screen, closes on touch and
        // does not dim what lies behind it.
        rootView = LayoutInflater.from(activity).inflate(R.layout.orderlist_fiter_dialog, null);
        whiteBox = (LinearLayout) rootView.findViewById(R.id.linearlayout_whitebox);
        startDateView = (TextView) rootView.findViewById(R.id.tv_startdate);
        endDateView = (TextView) rootView.findViewById(R.id.tv_enddate);
        okView = (TextView) rootView.findViewById(R.id.tv_ok);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);

        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        rootView.setOnClickListener(this);
        whiteBox.setOnClickListener(this);
        DisplayUtils.init();
        int[] pos = new int[2];
        activity.getWindow().getDecorView().getLocationOnScreen(pos);
        PopupHelper popupHelper = PopupHelper.create(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupHelper.setDismissOnTouch();
        popupHelper.setDimAmount(0f);
        popupWindow = popupHelper.buildPopup();
    }

    /**
     * Dispatches on the clicked view's id. The white box's own id is the one case that does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_startdate) {
            DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar c = Calendar.getInstance();
                    // Start of the chosen day, 00:00:00.000.
                    c.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    startTime = c.getTimeInMillis();
                    // monthOfYear counts from 0, hence the +1. Numbers are not zero-padded, so
                    // month index 2 and day 5 show as 3-5 after the year.
                    String dateStr = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    startDateView.setText(dateStr);
                    startDateView.setTextColor(selectedColor);
                }
            };
            showDatePicker(context, startDateSetListener);
        } else if (id == R.id.tv_enddate) {
            DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar c = Calendar.getInstance();
                    // End of the chosen day, 23:59:59.999, so orders placed on that day fall inside the
                    // range.
                    c.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
                    c.set(Calendar.MILLISECOND, 999);
                    endTime = c.getTimeInMillis();
                    String dateStr = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    endDateView.setText(dateStr);
                    endDateView.setTextColor(selectedColor);
                }
            };
            showDatePicker(context, endDateSetListener);
        } else if (id == R.id.tv_ok) {
            // Confirm needs at least one bound, and one bound alone is allowed.
            if (startTime == -1 && endTime == -1) {
                Toast.makeText(context, "请选择时间", Toast.LENGTH_SHORT).show();
                return;
            }

            // Only checked when both bounds are set. Picking the same day for both passes, because
            // start is that day's 00:00:00.000 and end is its 23:59:59.999.
            if (startTime != -1 && endTime != -1 && startTime > endTime) {
                Toast.makeText(context, "您输入的结束时间早于起始日期，请重新输入", Toast.LENGTH_SHORT).show();
                return;
            }

            popupWindow.dismiss();
            // An unset bound is sent as -1; for example, choosing only an end date puts
            // startTime=-1 in the query.
            Uri uri = Uri.parse("router://lst_page_trade/ordersearchresult?startTime=" + startTime + "&endTime=" + endTime);
            Services.getNavigationService().navigate(context, uri);
        } else if (id == R.id.tv_cancel) {
            popupWindow.dismiss();
        } else if (id != R.id.linearlayout_whitebox) {
            // clicks inside the white box keep the popup open, clicks outside close it
            popupWindow.dismiss();
        }
    }

    /**
     * Clears any earlier selection and shows the popup at the window's top-left, then offsets the
     * white box from the top by marginTop pixels.
     */
    public void showWithMargin(View parent, int marginTop) {
        startDateView.setTextColor(hintColor);
        endDateView.setTextColor(hintColor);
        startDateView.setText("开始时间");
        endDateView.setText("截止时间");
        startTime = -1;
        endTime = -1;
        showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, 0);
        // Casting to LinearLayout's params requires whiteBox to sit directly inside a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) whiteBox.getLayoutParams();
        layoutParams.topMargin = marginTop;
        whiteBox.setLayoutParams(layoutParams);
    }


    /**
     * Does nothing if the popup is already showing, so a repeated call keeps the current position.
     */
    public final void showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow.isShowing()) {
            // ignore
            return;
        }
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Each call builds a new dialog preset to today's date. The listener writes the chosen date
     * back once the user confirms it.
     */
    public void showDatePicker(Context context, DatePickerDialog.OnDateSetListener onDateSetListener) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDialog = new DatePickerDialog(context, R.style.Base_Theme_AppCompat_Light_Dialog, onDateSetListener, mYear, mMonth, mDay);
        mDialog.show();
    }
}
