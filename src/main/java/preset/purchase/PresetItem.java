/*
 * Renders one purchase preset as a list row for a FlexibleAdapter, binding its image, title,
 * properties, status, price, count and unit into the views held by the row. A preset that carries
 * an error is drawn as invalid: the check box, price, unit and count become invisible, and the
 * error message and an error badge are shown instead. Tapping the check box flips its state, sends
 * a click tracking hit when a current page exists, and posts a PresetCheckEvent on the event bus
 * keyed by the source object. Whoever subscribed on that source can then update the preset's
 * checked flag.
 */
package preset.purchase;

import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.event2.EventBus2;
import app.tracking2.PageTracker;
import app.util3.SpannableBuilder;
import app.util2.CollectionUtils;

import com.alibaba.wireless.dpl.widgets.LstRadioButton;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.preset.pojo.PurchasePreset;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.adapter.items.BaseFlexibleItem;

import java.util.List;

public class PresetItem extends BaseFlexibleItem<PresetItem.PresetViewHolder> {

    private PurchasePreset preset;

    /**
     * This is the key for the event bus that check events go to. PurchasePresenterImpl passes
     * itself here, which is how its init subscription receives the events.
     */
    private Object source;

    public PresetItem(Object source, PurchasePreset preset) {
        this.preset = preset;
        this.source = source;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_lxb_purchase_preset_item;
    }

    /**
     * A preset counts as invalid whenever its error is non-null, and every visibility and text
     * choice in bindViewHolder branches on this.
     */
    private boolean hasError(PurchasePreset preset) {
        return preset.error != null;
    }

    @Override
    public PresetViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new PresetViewHolder(inflater.inflate(getLayoutRes(), parent, false));
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final PresetViewHolder holder, int position, List payloads) {
        // Holders are recycled, so each bind sets every view. INVISIBLE keeps the space of the
        // check box, price, unit and count, while GONE removes the error badge and the reason from
        // the layout for valid rows.
        holder.checkBox.setVisibility(hasError(preset) ? View.INVISIBLE : View.VISIBLE);
        holder.title.setEnabled(!hasError(preset));
        holder.errorStatus.setVisibility(hasError(preset) ? View.VISIBLE : View.GONE);
        holder.price.setVisibility(hasError(preset) ? View.INVISIBLE : View.VISIBLE);
        holder.unit.setVisibility(hasError(preset) ? View.INVISIBLE : View.VISIBLE);
        holder.count.setVisibility(hasError(preset) ? View.INVISIBLE : View.VISIBLE);
        holder.invalidReason.setVisibility(hasError(preset) ? View.VISIBLE : View.GONE);

        String status = "";
        if (hasStatusText(preset)) {
            status = preset.statusText;
        }
        holder.status.setText(status);
        // An empty status also drops the background, so no background is drawn behind blank text.
        if (TextUtils.isEmpty(status)) {
            holder.status.setBackgroundDrawable(null);
        } else {
            holder.status.setBackgroundResource(R.drawable.corner_7_solid_f5f5f5);
        }

        holder.image.setImageUrl(preset.image);

        holder.title.setText(preset.title);
        if (!CollectionUtils.isEmptyCollection(preset.properties)) {
            // Property values are joined with semicolons and the last one is cut off, so the
            // values "red" and "L" become "red;L".
            StringBuilder builder = new StringBuilder();
            for (PurchasePreset.SpecInfo property : preset.properties) {
                builder.append(property.value);
                builder.append(";");
            }
            String prop = builder.toString().substring(0, builder.toString().length() - 1);
            holder.property.setText(prop);
            holder.property.setBackgroundResource(R.drawable.corner_2_solid_f5f5f5);
        } else {
            holder.property.setText("");
            holder.property.setBackgroundDrawable(null);
        }
        holder.title.setEnabled(!hasError(preset));
        if (!hasError(preset)) {
            holder.invalidReason.setText("");
            holder.errorStatus.setText("");
            holder.errorStatus.setBackgroundDrawable(null);

            // The check box state follows the model's checked flag, which the presenter sets from
            // check events and from merged server results.
            holder.checkBox.setStatus(preset.checked);
            // With a null price the text is cleared so the previous bound row's price is not shown.
            if (preset.price != null) {
                TextView price = holder.price;
                SpannableBuilder priceBuilder = new SpannableBuilder();
                priceBuilder.append("\uffe5", new TextAppearanceSpan(holder.itemView.getContext(), R.style.Text11_LstRed));
                priceBuilder.append(preset.price.stripTrailingZeros().toPlainString(), new TextAppearanceSpan(holder.itemView.getContext(), R.style.Text16_LstRed));
                price.setText(priceBuilder.build());
            } else {
                holder.price.setText("");
            }

            // For example, quantity 3 and sell unit "box" show as "x3" and "/box".
            holder.count.setText(String.format("x%s", preset.quantity));
            holder.unit.setText(String.format("/%s", preset.sellUnit));
        } else {
            // Invalid rows show the error's message and a fixed badge text, and they blank the
            // price, count and unit left over from any earlier bind.
            holder.invalidReason.setText(preset.error.message);
            holder.errorStatus.setText("\u5931\u6548");
            holder.errorStatus.setBackgroundResource(R.drawable.corner_7_solid_ebebeb);

            holder.count.setText("");
            holder.unit.setText("");
            holder.price.setText("");
        }

        // The listener reads the new state back from the toggled check box. The model's checked
        // flag is not changed here; only the subscriber of the posted event changes it.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PageTracker.findCurrentPage() != null) {
                    PageTracker.HitBuilder builder = PageTracker.newClickHit(PageTracker.findCurrentPage().pageName);
                    builder.setSpm(PageTracker.findCurrentPage().getSpm());
                    builder.setControlName("gouxuan");
                    builder.send2();
                }
                holder.checkBox.toggleSelectStatus();
                PresetCheckEvent action = new PresetCheckEvent();
                action.checked = holder.checkBox.isSelectStatus();
                action.preset = preset;
                EventBus2.getInstance(source).post(PresetCheckEvent.class, action);
            }
        });
    }

    private boolean hasStatusText(PurchasePreset preset) {
        return !TextUtils.isEmpty(preset.statusText);
    }

    /**
     * With identity equality, each new PresetItem differs from all earlier ones, even for the same
     * preset. refreshPresets builds new items on every refresh.
     */
    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not search for them
     * again.
     */
    public static class PresetViewHolder extends RecyclerView.ViewHolder {

        LstRadioButton checkBox;

        TUrlImageView image;

        TextView title;

        TextView property;

        TextView errorStatus;

        TextView status;

        TextView count;

        TextView unit;

        TextView price;

        TextView invalidReason;

        public PresetViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.tuijing_item_check);
            image = itemView.findViewById(R.id.tuijing_item_img);
            price = itemView.findViewById(R.id.tuijing_item_price);
            property = itemView.findViewById(R.id.tuijing_item_property);
            title = itemView.findViewById(R.id.tuijing_item_title);
            count = itemView.findViewById(R.id.tuijing_item_count);
            unit = itemView.findViewById(R.id.tuijing_item_unit);
            errorStatus = itemView.findViewById(R.id.tuijing_error_status);
            status = itemView.findViewById(R.id.tuijing_item_status);
            invalidReason = itemView.findViewById(R.id.tuijing_item_Invalid_reason);
        }
    }
}
