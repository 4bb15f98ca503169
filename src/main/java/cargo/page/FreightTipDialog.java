/*
 * Shows a non-cancelable free-shipping tip dialog that lists a summary row and one warning row per
 * item, then routes its three buttons. Opening sends an exposure hit. The pay button dismisses,
 * sends a click hit and posts an EmptyMarker; the back button sends a hit, dismisses and posts a
 * TextHolder with the tip's targetUserId; close only dismisses. Events go to the EventBus2
 * instance tied to target, so the caller decides who receives them.
 */
package cargo.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.component.callback.FreightSummaryItem;
import app.component.callback.FreightWarnItem;
import app.event2.EventBus2;
import app.tracking2.PageTracker;
import app.util2.CollectionUtils;
import cargo.dx.model.EmptyMarker;
import cargo.dx.model.TextHolder;

import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.data.Model;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FreightTipDialog {
    public void showFreightTipDialog(Context context, final Model.FreeShipingTip freeShipingTip, final Object target) {
        // The decor view is passed only as the parent for layout params, since attachToRoot is
        // false; a non-Activity context passes null. setCancelable(false) means the back key and
        // outside taps do not close the dialog, and show() runs before findViewById so the
        // dialog's views exist.
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(LayoutInflater.from(context).inflate(R.layout.dialog_cargo_freight, (ViewGroup) (context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : null), false)).setCancelable(false).show();
        PageTracker.HitBuilder exposeHit = PageTracker.newExposeHit("Page_LST_ShoppingCart");
        exposeHit.setControlName("WBYTCBG");
        exposeHit.setSpm("a26eq.8275594.WBYTCBG.1");
        exposeHit.send2();
        if (dialog.getWindow() != null) {
            // The transparent background lets the layout's own shape show through.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        List arrayList = new ArrayList();
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.freight_recyclerView);
        arrayList.add(new FreightSummaryItem(freeShipingTip));
        // Each warn row gets a last-row flag through indexOf, so with items [A, B] only B is
        // flagged; if the last item equals an earlier one, indexOf finds the earlier index and no
        // row is flagged.
        if (!CollectionUtils.isEmptyCollection((Collection) freeShipingTip.items)) {
            for (Model.FreeShipItem freeShipItem : freeShipingTip.items) {
                arrayList.add(new FreightWarnItem(freeShipItem, freeShipingTip.items.indexOf(freeShipItem) == freeShipingTip.items.size() - 1));
            }
        }
        // Orientation 1 is vertical, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        recyclerView.setAdapter(new FlexibleAdapter(arrayList));
        dialog.findViewById(R.id.freight_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PageTracker.HitBuilder clickHit = PageTracker.newClickHit("Page_LST_ShoppingCart");
                clickHit.setControlName("WBYTCJS");
                clickHit.setSpm("a26eq.8275594.WBYTCJS.1");
                clickHit.send2();
                EventBus2.getInstance(target).post(EmptyMarker.class, new EmptyMarker());
            }
        });
        dialog.findViewById(R.id.freight_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.HitBuilder clickHit = PageTracker.newClickHit("Page_LST_ShoppingCart");
                clickHit.setControlName("WBYTCFH");
                clickHit.setSpm("a26eq.8275594.WBYTCFH.1");
                clickHit.send2();
                dialog.dismiss();
                EventBus2.getInstance(target).post(TextHolder.class, new TextHolder(freeShipingTip.targetUserId));
            }
        });
        dialog.findViewById(R.id.freight_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
