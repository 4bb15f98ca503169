/*
 * Shows the suggested search word in the category page's search box and opens the search page when
 * it is tapped. bind must run first: it finds the text view, gives it a grey search icon and keeps
 * it as label for later calls. showShadingWord replaces the text and model only when the response
 * carries a non-empty searchWord; both it and onError then send an exposure event with whatever
 * text is showing. A tap sends a click event and navigates to the search page with the displayed
 * text as placeholder and the model's searchWord and type, or empty strings when no model has
 * arrived.
 */
package app.category.mvp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.category.shadingword.ShadingWordResponse;

import app.service2.Services;
import app.tracking2.PageTracker;
import app.util3.ScreenUtil2;
import ui.iconics.IconDrawable;

public class ShadingWordView {
    private TextView label;
    private ShadingWordResponse.Model model;

    public void bind(final ViewGroup container) {
        final TextView textView = (TextView) container.findViewById(R.id.p_category_search_txt);
        Context context = container.getContext();
        // Starts blank so no stale word shows before a response arrives.
        textView.setText(null);
        IconDrawable iconDrawable = new IconDrawable(context);
        iconDrawable.icon(LstIconFont.Icon.lst_search);
        iconDrawable.color(0xff919191);
        iconDrawable.sizeDp(13);
        textView.setCompoundDrawablePadding(ScreenUtil2.dpToPx(5));
        textView.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("Page_LSTClassification");
                hitBuilder.setSource(view);
                hitBuilder.setControl("SearchShading_Click");
                hitBuilder.setPrefixEnabled(true);
                hitBuilder.setSpm("a26eq.8271219.SearchShading_Click.1");
                hitBuilder.putProperty("displayWord", (String)ShadingWordView.this.label.getText());
                hitBuilder.putProperty("searchWord", ShadingWordView.this.model != null ? ShadingWordView.this.model.searchWord : "");
                hitBuilder.putProperty("wordType", ShadingWordView.this.model != null ? ShadingWordView.this.model.type : "");
                hitBuilder.send2();
                // appendQueryParameter encodes each value, so words with spaces or symbols reach
                // the search page intact.
                Uri uri = Uri.parse("router://lst_page_search?sourcetype=classificationpage").buildUpon().appendQueryParameter("placeholder", (String)ShadingWordView.this.label.getText()).appendQueryParameter("keywords", ShadingWordView.this.model != null ? ShadingWordView.this.model.searchWord : "").appendQueryParameter("shadingtype", ShadingWordView.this.model != null ? ShadingWordView.this.model.type : "").build();
                Services.getNavigationService().navigate(container.getContext(), uri);
            }
        });
        label=textView;

    }

    /**
     * A failed load still reports an exposure, with the current text and empty word fields if no
     * model was set.
     */
    public void onError(Throwable e) {

        trackExposure();

    }


    public void showShadingWord(ShadingWordResponse.Model value) {
        // A response without a search word keeps the previous text and model, so a tap never
        // searches for an empty word taken from it.
        if (value != null&&!TextUtils.isEmpty(value.searchWord)){
            label.setText(value.displayWord);
            model = value;
        }
        trackExposure();
    }

    /**
     * Reads label directly, so it needs bind to have run before either caller.
     */
    private void trackExposure(){
        PageTracker.HitBuilder hitBuilder= PageTracker.newExposeHit("Page_LSTClassification");
        hitBuilder.setControl("SearchShading_Exposure");
        hitBuilder.putProperty("spm", "a26eq.8271219.SearchShading_Exposure.1");
        hitBuilder.putProperty("displayWord", (String)ShadingWordView.this.label.getText());
        hitBuilder.putProperty("searchWord", ShadingWordView.this.model != null ? ShadingWordView.this.model.searchWord : "");
        hitBuilder.putProperty("wordType", ShadingWordView.this.model != null ? ShadingWordView.this.model.type : "");
        hitBuilder.send2();
    }
}
