/*
 * Fills a row made of an icon, a title, a description and a navigation arrow, using defaults and
 * tracking settings taken from the component config. createView must run first. It inflates the
 * layout into a hidden horizontal wrapper, keeps the child views in fields, and reads data
 * defaults, spm objects and descMaxLines from the config. bindView fills any missing title, desc
 * or icon on the bound data from those defaults, then passes the click tracking names to
 * bindContent. bindContent sends an exposure hit, shows or hides each part, and sets a click
 * listener that opens data.spm. The views live in fields, so each instance serves only the view it
 * last created.
 */
package app.detail.spec;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import d.c.f.e0.w.d.callback.ComponentViewFactory;
import app.tracking2.PageTracker;
import app.service2.Services;
import app.util3.ScreenUtil2;

import java.util.Map;

/**
 * 配置: data(title, desc, icon), dataExpression, clickSpm, exposeSpm, descMaxLines
 */
public class IconTextSubComponent implements ComponentViewFactory<IconTextSubComponent.IconTextData> {
    public ImageView navIcon;
    public LstImageView iconView;
    public TextView titleView;
    public TextView subTitleView;
    public String dataExpression;
    public Map<String, Object> data;
    /**
     * Each is a JSON object read for its "ctrlName" and "spm" keys; either stays null when the
     * config lacks it.
     */
    public JSONObject clickSpm, exposeSpm;

    public void bindContent(final View view, final IconTextData data, final String ctrlName, final String spm) {
        // The exposure hit is sent before the null check, so it also fires for null data, with a
        // null offerID.
        if (exposeSpm != null) {
            PageTracker.HitBuilder eventBuilder = PageTracker.newExposeHit("Page_LST_offerdetail");
            eventBuilder.setControlName(exposeSpm.getString("ctrlName"));
            eventBuilder.setSpm(exposeSpm.getString("spm"));
            eventBuilder.putProperty("offerID", data == null ? null : data.offerId);
            eventBuilder.send2();
        }
        if (data == null) {
            // Null data hides the whole row, including the wrapper that createView left GONE.
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (data.iconUrl != null) {
            iconView.setImageUrl(data.iconUrl);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        if (data.title != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(data.title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (data.desc != null) {
            subTitleView.setText(data.desc);
            subTitleView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the subtitle's space, so the row height does not
            // change when desc is missing.
            subTitleView.setVisibility(View.INVISIBLE);
        }

        // data.spm is parsed as a URI and opened on click. With an empty spm any listener from an
        // earlier bind is cleared.
        if (!TextUtils.isEmpty(data.spm)) {
            navIcon.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this bind's data; the next bind replaces or clears it.
                    Services.getNavigationService().open(view.getContext(), Uri.parse(data.spm));
                    // A click hit is sent only when clickSpm supplied both ctrlName and spm.
                    if (ctrlName != null && spm != null) {
                        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_offerdetail");
                        builder.setControlName(ctrlName);
                        builder.setSpm(spm);
                        builder.putProperty("offerID", data.offerId);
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
    public void bindView(final View view, final IconTextData data) {
        // Config values only fill fields that are null, so bound values win. Example: data.title
        // null and config data {"title":"A"} gives title "A". This changes the passed IconTextData
        // object itself. A config value of the wrong type under these keys throws
        // ClassCastException on the cast.
        if (data != null && this.data != null) {
            if (data.title == null) {
                data.title = (String) this.data.get("title");
            }
            if (data.desc == null) {
                data.desc = (CharSequence) this.data.get("desc");
            }
            if (data.iconUrl == null) {
                data.iconUrl = (String) this.data.get("icon");
            }
        }
        String controlName = clickSpm == null ? null : clickSpm.getString("ctrlName");
        String spm = clickSpm == null ? null : clickSpm.getString("spm");
        bindContent(view, data, controlName, spm);

    }

    @Override
    public void unbindView(View view, IconTextData data) {

    }

    @Override
    public View createView(Context context, ComponentModel component) {
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.HORIZONTAL);
        // Starts GONE; bindContent makes it VISIBLE only for non-null data.
        wrapper.setVisibility(View.GONE);

        // With a non-null root and no attach flag, inflate attaches the layout to wrapper and
        // returns wrapper, so the lookups below search its children.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.detail_layout_icon_text_sub, wrapper);
        wrapper.setPadding(ScreenUtil2.dpToPx(11), ScreenUtil2.dpToPx(15), ScreenUtil2.dpToPx(11), ScreenUtil2.dpToPx(15));
        titleView = (TextView) view.findViewById(R.id.text_main);
        subTitleView = (TextView) view.findViewById(R.id.text_sub);
        navIcon = (ImageView) view.findViewById(R.id.icon_nav);
        iconView = (LstImageView) view.findViewById(R.id.icon);
        if (component.config != null) {
            data = (Map<String, Object>) component.config.get("data");
            dataExpression = (String) component.config.get("dataExpression");
            clickSpm = (JSONObject) component.config.get("clickSpm");
            exposeSpm = (JSONObject) component.config.get("exposeSpm");
            // Applied only when the value is a non-empty all-digit string; "1" also switches the
            // subtitle to single-line mode.
            String descMaxLines = (String) component.config.get("descMaxLines");
            if (!TextUtils.isEmpty(descMaxLines) && TextUtils.isDigitsOnly(descMaxLines)) {
                if ("1".equals(descMaxLines)) {
                    subTitleView.setSingleLine(true);
                }
                subTitleView.setMaxLines(Integer.parseInt(descMaxLines));
            }
        }
        return wrapper;
    }

    /**
     * Here spm is the URI opened on click, not a tracking code.
     */
    public static class IconTextData {
        public String title;
        public CharSequence desc;
        public String iconUrl;
        public String spm;
        public String offerId;
    }
}
