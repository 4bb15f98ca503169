/*
 * List item shown at the top of a scan result when a barcode search finds nothing. It shows the
 * scanned code highlighted inside a sentence, a not-found tip, and a button that records a click
 * hit and then closes the host screen through ResultListHost.
 */
package barcode.result;

import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.barcodecargo.R;

import app.adapter.items.BaseListItem;
import app.tracking2.PageTracker;
import app.util3.SpannableBuilder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class EmptyResultItem extends BaseListItem {

    public String barcode;
    /**
     * Screen that the continue-scan button closes; ScanResultPresenter passes itself in here as
     * its host.
     */
    public ResultListHost host;

    public EmptyResultItem(ResultListHost host, String barcode, boolean isLatest) {
        this.barcode = barcode;
        this.host = host;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.barcode_result_empty_header;
    }

    @Override
    public EmptyResultViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new EmptyResultViewHolder(inflater.inflate(getLayoutResId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder abstractHolder, int position, List payloads) {
        // Builds one styled string from three pieces: plain text in Text12_Color3E, the barcode in
        // Text12_LstRed, then plain text again, so only the code stands out.
        SpannableBuilder builder = new SpannableBuilder();
        builder.append("条码为:", new TextAppearanceSpan(abstractHolder.itemView.getContext(), R.style.Text12_Color3E));
        builder.append(barcode, new TextAppearanceSpan(abstractHolder.itemView.getContext(), R.style.Text12_LstRed));
        builder.append("的商品", new TextAppearanceSpan(abstractHolder.itemView.getContext(), R.style.Text12_Color3E));
        builder.build();
        TextView codeView = abstractHolder.itemView.findViewById(R.id.barcode_num);
        codeView.setText(builder.build());
        abstractHolder.itemView.findViewById(R.id.barcode_continue_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click hit is sent only when the tracker has a current page, because the spm
                // prefix is read from that page. Closing the host happens either way.
                if(PageTracker.findCurrentPage() != null){
                    PageTracker.HitBuilder hb = PageTracker.newClickHit(PageTracker.getInstance().getCurrentPageName2());
                    // The spm is the page prefix plus ".clicksaoma.1"; for a prefix a.b the value
                    // is a.b.clicksaoma.1.
                    hb.setSpm(PageTracker.findCurrentPage().getSpmPrefix() + ".clicksaoma.1");
                    hb.setControlName("clicksaoma");
                    hb.send();
                }
                host.finish();
            }
        });
        TextView tip = abstractHolder.itemView.findViewById(R.id.barcode_tip);
        tip.setText("没有搜索到");
    }

    /**
     * The holder adds nothing beyond FlexibleViewHolder; views are looked up by id on each bind.
     */
    public static class EmptyResultViewHolder extends FlexibleViewHolder {

        public EmptyResultViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

}
