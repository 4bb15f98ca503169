/*
 * Shows a non-cancelable free-shipping dialog built from a Model.FreeShipingTip: a summary row,
 * then one warning row per tip item, in a vertical RecyclerView. Showing the dialog and tapping
 * pay or back each send a shopping-cart tracking hit. Pay dismisses and posts a Placeholder event,
 * back posts a NameHolder carrying targetUserId, and close only dismisses. Both events go through
 * the EventBus2 instance looked up for owner, so only that bus's subscribers react.
 */
package cart.cargo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event2.EventBus2;
import app.cargo.model.NameHolder;
import app.cargo.model.Placeholder;
import app.cargo.freight.FreightSummaryItem;
import app.cargo.freight.FreightWarnItem;
import app.tracking2.PageTracker;
import app.util2.CollectionUtils;

import com.alibaba.wireless.lst.page.cargo.data.Model;
import com.alibaba.wireless.lst.page.category.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class FreightDialog {
    public void showFreightDialog(Context context, final Model.FreeShipingTip freeShipingTip, final Object owner) {
        // The decor view only supplies layout params for inflation (attachToRoot false), and a
        // non-Activity context inflates with no parent. setCancelable(false) keeps the back key
        // and outside taps from closing it, so one of the three buttons must.
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(LayoutInflater.from(context).inflate(R.layout.dialog_cargo_freight, context instanceof Activity ? (ViewGroup) ((Activity) context).getWindow().getDecorView() : null, false)).setCancelable(false).show();
        PageTracker.HitBuilder newExposeHit = PageTracker.newExposeHit("Page_LST_ShoppingCart");
        newExposeHit.setControlName("WBYTCBG");
        newExposeHit.setSpm("a26eq.8275594.WBYTCBG.1");
        newExposeHit.send2();
        // Both window changes are skipped when the dialog has no window.
        if (dialog.getWindow() != null) {
            // The transparent background lets the layout's own shape show.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        List items = new ArrayList();
        // Views are looked up after show(), once the dialog's content view is installed.
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.freight_recyclerView);
        items.add(new FreightSummaryItem(freeShipingTip));
        // freeShipingTip must be non-null; a null or empty items list leaves only the summary row.
        if (!CollectionUtils.isEmptyCollection(freeShipingTip.items)) {
            for (Model.FreeShipItem freeShipItem : freeShipingTip.items) {
                boolean isLast;
                // Example: with three items, only the third gets isLast true.
                if (freeShipingTip.items.indexOf(freeShipItem) == freeShipingTip.items.size() - 1) {
                    isLast = true;
                } else {
                    isLast = false;
                }
                items.add(new FreightWarnItem(freeShipItem, isLast));
            }
        }
        // 1 is LinearLayoutManager.VERTICAL; false keeps items in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        recyclerView.setAdapter(new FlexibleAdapter(items));
        dialog.findViewById(R.id.freight_pay).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                PageTracker.HitBuilder newClickHit = PageTracker.newClickHit("Page_LST_ShoppingCart");
                newClickHit.setControlName("WBYTCJS");
                newClickHit.setSpm("a26eq.8275594.WBYTCJS.1");
                newClickHit.send2();
                // Posted after dismiss on owner's bus; what follows depends on that bus's
                // subscribers.
                EventBus2.getInstance(owner).post(Placeholder.class, new Placeholder());
            }
        });
        dialog.findViewById(R.id.freight_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PageTracker.HitBuilder newClickHit = PageTracker.newClickHit("Page_LST_ShoppingCart");
                newClickHit.setControlName("WBYTCFH");
                newClickHit.setSpm("a26eq.8275594.WBYTCFH.1");
                newClickHit.send2();
                dialog.dismiss();
                // Unlike pay, this hit is sent before dismissing; the NameHolder carries the tip's
                // targetUserId.
                EventBus2.getInstance(owner).post(NameHolder.class, new NameHolder(freeShipingTip.targetUserId));
            }
        });
        dialog.findViewById(R.id.freight_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
