/*
 * Shows a title, an optional description and a navigation icon in one horizontal row, configured
 * from the component model and filled from a TextLinkData. createView builds the row hidden,
 * caches its views and reads default data, click and exposure tracking settings and a description
 * line limit from model.config. It also sends an exposure hit right away when exposure settings
 * are present. bindView fills a missing title or description from the configured defaults, then
 * bindContent sets visibility and wires the click that opens the link and sends a click hit.
 */
package app.detail.spec;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import app.service2.Services;
import app.tracking2.PageTracker;
import app.util3.ScreenUtil2;

import d.c.f.e0.w.d.callback.ComponentViewFactory;

import java.util.Map;

public class TextLinkSection implements ComponentViewFactory<TextLinkSection.TextLinkData> {
    public TextView titleView;
    public TextView descView;
    public ImageView navIcon;
    public JSONObject clickSpm;
    public JSONObject exposeSpm;
    /**
     * Default values from the config data; bindView copies title and desc from here only where the
     * bound data has null.
     */
    public Map<String, Object> data;
    public String dataExpression;


    @Override
    public View createView(Context context, ComponentModel model) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setVisibility(View.GONE);
        LayoutInflater.from(context).inflate(R.layout.layout_text_with_link, root);
        root.setPadding(ScreenUtil2.dpToPx(11), ScreenUtil2.dpToPx(10), ScreenUtil2.dpToPx(11), ScreenUtil2.dpToPx(10));
        titleView = root.findViewById(R.id.text_with_link_title);
        descView = root.findViewById(R.id.text_with_link_desc);
        navIcon = root.findViewById(R.id.text_with_link_nav);

        if (model.config != null) {
            data = (Map<String, Object>) model.config.get("data");
            dataExpression = (String) model.config.get("dataExpression");
            clickSpm = (JSONObject) model.config.get("clickSpm");
            exposeSpm = (JSONObject) model.config.get("exposeSpm");
            String maxLine = (String) model.config.get("descMaxLines");
            // Only an all-digit value is applied. "3" limits the description to three lines, "1"
            // also switches it to single-line mode, and a value such as "two" leaves the layout
            // defaults.
            if (!TextUtils.isEmpty(maxLine) && TextUtils.isDigitsOnly(maxLine)) {
                if ("1".equals(maxLine)) {
                    descView.setSingleLine(true);
                }
                descView.setMaxLines(Integer.parseInt(maxLine));
            }
        }

        // Exposure is reported once per created view, not once per bind.
        if (exposeSpm != null) {
            PageTracker.HitBuilder builder = PageTracker.newExposeHit("Page_LST_offerdetail");
            builder.setControlName(exposeSpm.getString(""));
            builder.setSpm(exposeSpm.getString(""));
            builder.send2();
        }
        return root;
    }

    @Override
    public void bindView(View view, TextLinkData t) {
        // Binding changes the TextLinkData that is passed in: a null title or desc is replaced by
        // the config default, while an empty but non-null one is kept.
        if (t != null && data != null) {
            if (t.title == null) {
                t.title = (String) data.get("title");
            }
            if (t.desc == null) {
                t.desc = (CharSequence) data.get("desc");
            }
        }
        String ctrl = clickSpm == null ? null : clickSpm.getString("");
        String spm = clickSpm == null ? null : clickSpm.getString("");
        bindContent(view, t, ctrl, spm);
    }

    public void bindContent(View view, final TextLinkSection.TextLinkData t, final String ctrl, final String spm) {
        // A null TextLinkData hides the whole row.
        if (t == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);

        if (t.title != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(t.title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (t.desc != null) {
            descView.setText(t.desc);
            descView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the description's space, so the row layout does not
            // shift when there is no description.
            descView.setVisibility(View.INVISIBLE);
        }

        // The click listener is replaced or cleared on every bind, so a reused row never keeps the
        // link of an earlier item. Without a link the icon is hidden and taps do nothing.
        if (!TextUtils.isEmpty(t.link)) {
            navIcon.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Services.getNavigationService().open(view.getContext(), Uri.parse(t.link));
                    // The click hit is sent only when both tracking values were found.
                    if (ctrl != null && spm != null) {
                        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_offerdetail");
                        builder.setControlName(ctrl);
                        builder.setSpm(spm);
                        builder.send2();
                    }
                }
            });
        } else {
            navIcon.setVisibility(View.GONE);
            view.setOnClickListener(null);
        }
    }

    @Override
    public void unbindView(View view, TextLinkData t) {

    }

    /**
     * Content of one row; link is parsed as a Uri and opened through the navigation service.
     */
    public static class TextLinkData {
        public String title;
        public CharSequence desc;
        public String link;
    }

}
