/*
 * Shows the currently selected trade mode in a FlexibleAdapter row and lets the user pick another
 * mode from a dialog. The item shares the tradeModes list with the dialog and tracks the chosen
 * position in selectedIndex, which getSelectedTradeMode sets during bind and onChosen sets on a
 * new choice. A change posts a FinalAction whose Runnable, when run, restores the previous
 * selection through refreshSelection and redraws the row via the adapter held in adapterRef.
 */
package app.placeorder.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.model.TradeModeAdaptModel;

import app.text.format.AttributeTextFormatter;
import app.event2.EventBus2;
import placeorder.action.FinalAction;
import placeorder.promotion.ChooseDialogs;
import placeorder.promotion.callback.OnChooseListener;
import order.tracking.OrderTracker;
import app.log.Logger2;
import app.util2.ContextUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.adapter.items.BaseFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TradeMethodItem extends BaseFlexibleItem<TradeMethodItem.TradeMethodViewHolder> implements View.OnClickListener {

    public final ArrayList<TradeModeAdaptModel> tradeModes;
    /**
     * Held weakly so the item does not keep the adapter alive; it is replaced on every bind.
     */
    public WeakReference<FlexibleAdapter> adapterRef;
    /**
     * Position of the selected mode. onChosen compares against it to tell a real change from
     * re-picking the same entry.
     */
    public int selectedIndex;

    public TradeMethodItem(ArrayList<TradeModeAdaptModel> tradeModes) {
        this.tradeModes = tradeModes;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_trade_method;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, TradeMethodViewHolder holder, int position, List payloads) {
        this.adapterRef = new WeakReference<>(adapter);

        final TradeModeAdaptModel selectedTradeMode = getSelectedTradeMode(this.tradeModes);
        holder.titleText.setText(R.string.order_trade_method);

        // The name and brief description come from the first mode flagged as selected; the
        // description is formatted together with that mode's attributes.
        holder.contentText.setText(selectedTradeMode.name);
        holder.subContentText.setText(new AttributeTextFormatter(holder.itemView.getContext())
                                              .format(selectedTradeMode.briefDesc, selectedTradeMode.attributes));

        holder.itemView.setOnClickListener(this);
    }

    /**
     * Scans in order, skipping null entries, and returns the first selected mode while recording
     * its position. For example, flags [false, true, true] return entry 1 and set selectedIndex to
     * 1. A null list, or a list with no selected entry, returns null and leaves selectedIndex
     * unchanged.
     */
    public final TradeModeAdaptModel getSelectedTradeMode(ArrayList<TradeModeAdaptModel> tradeModes) {
        if (tradeModes == null) return null;

        for (int i = 0; i < tradeModes.size(); i++) {
            TradeModeAdaptModel adaptModel = tradeModes.get(i);
            if (adaptModel != null && adaptModel.selected) {
                this.selectedIndex = i;
                return adaptModel;
            }
        }
        return null;
    }

    @Override
    public TradeMethodViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Inflates the same layout that getLayoutRes returns.
        View view = inflater.inflate(R.layout.layout_trade_method, parent, false);
        return new TradeMethodViewHolder(view, adapter);
    }

    @Override
    public boolean equals(Object object) {
        return object == this;
    }

    @Override
    public void onClick(final View v) {
        OrderTracker.getInstance().trackTradeMode();
        ChooseDialogs.showTradeModes(ContextUtils.getActivity(v), this.tradeModes, new OnChooseListener() {

            @Override
            public void onChosen(final int index) {
                // previous is captured before the loop changes selectedIndex, so the posted
                // Runnable restores the earlier choice, not the new one.
                final int previous = selectedIndex;
                // Rewrites every flag so that only index stays selected. Picking the current index
                // posts nothing, and an index outside the list clears all flags without posting.
                // For example, selectedIndex 0 and index 2 give flags [false, false, true], set
                // selectedIndex to 2, and post a FinalAction that calls refreshSelection(0) when
                // run.
                for (int i = 0; i < tradeModes.size(); i++) {
                    tradeModes.get(i).selected = i == index;
                    if (tradeModes.get(i).selected && selectedIndex != i) {
                        selectedIndex = i;

                        EventBus2.getInstance(ContextUtils.getContext(v)).post(FinalAction.class,
                                                                      new FinalAction(new Runnable() {
                                                                          @Override
                                                                          public void run() {
                                                                              refreshSelection(previous);
                                                                          }
                                                                      }));
                    }
                }

                Logger2.logMessage(TradeMethodItem.class, "index : " + index);
            }
        });
    }

    /**
     * Marks indexToSelect as the only selected mode, restoring the earlier choice, then redraws
     * the row if the adapter is still reachable.
     */
    public final void refreshSelection(int indexToSelect) {
        for (int i = 0; i < tradeModes.size(); i++) {
            tradeModes.get(i).selected = i == indexToSelect;
        }

        // refreshSelection does not set selectedIndex itself; the rebind triggered by
        // notifyItemChanged calls getSelectedTradeMode, which resets it. If the adapter is gone,
        // the flags still change, but neither the row nor selectedIndex is updated.
        if (adapterRef != null) {
            if (adapterRef.get() != null) {
                int position = adapterRef.get().getGlobalPositionOf(TradeMethodItem.this);
                adapterRef.get().notifyItemChanged(position);
            }
        }
    }

    public static class TradeMethodViewHolder extends FlexibleViewHolder {

        public TextView titleText;
        public TextView contentText;
        public TextView subContentText;

        public TradeMethodViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            titleText = (TextView) view.findViewById(R.id.text_title);
            contentText = (TextView) view.findViewById(R.id.text_content);
            subContentText = (TextView) view.findViewById(R.id.text_content_sub);
        }
    }

}
