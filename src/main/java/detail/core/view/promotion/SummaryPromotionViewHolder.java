/*
 * Binds a summary row for a promotion activity: a text tag or an icon image as its title, the
 * content text, and a gift grid rebuilt through ViewRecycler. Rows with directJump open jumpUrl
 * when clicked and report the click. Index and directJump decide whether the arrow and the divider
 * show.
 */
package detail.core.view.promotion;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.lst.business.widgets.GiftView;
import com.alibaba.wireless.dpl.widgets.TagView;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.SummaryPromotionActivityViewModel;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import app.ui.ViewRecycler;
import app.service2.Services;
import app.offer.track.OfferDetailTracker;

import rx.functions.Func0;

public class SummaryPromotionViewHolder implements ViewRecycler.RecyclableItem<SummaryPromotionActivityViewModel> {
    public final ViewGroup root;
    public final TextView contentText;
    public final GridLayout giftLayout;
    public View arrowView;
    public View dividerView;
    public ViewRecycler<GiftView, PromotionActivity.GiftOffer> giftAdapter;
    public TagView titleTag;
    public TUrlImageView iconView;

    public SummaryPromotionViewHolder(ViewGroup root) {
        this.root = root;
        titleTag = (TagView) root.findViewById(R.id.text_title);
        iconView = (TUrlImageView) root.findViewById(R.id.text_icon);
        arrowView = root.findViewById(R.id.activity_arrow);
        dividerView = root.findViewById(R.id.activity_divider);
        contentText = (TextView) root.findViewById(R.id.text_detail);
        giftLayout = (GridLayout) root.findViewById(R.id.gift_layout);
        giftAdapter = new ViewRecycler<>(giftLayout);
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void bind(final SummaryPromotionActivityViewModel viewModel, int index) {
        // An icon url takes precedence over the text tag. Each branch sets both views' visibility,
        // so binding a holder again with the other kind hides the previous one.
        if (TextUtils.isEmpty(viewModel.iconImgUrl)) {
            titleTag.setVisibility(View.VISIBLE);
            titleTag.setText(viewModel.name);

            iconView.setVisibility(View.GONE);

        } else {
            titleTag.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageUrl(viewModel.iconImgUrl);
        }

        // The arrow shows on the first row and on every jump row. For example, index 0 without
        // directJump shows it, while index 2 without directJump hides it.
        arrowView.setVisibility(index == 0 || viewModel.directJump ? View.VISIBLE : View.GONE);
        if (viewModel.directJump) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty jumpUrl makes the click do nothing, and no tracking happens either.
                    if (!TextUtils.isEmpty(viewModel.jumpUrl)) {
                        Services.getNavigationService().openUri(getRoot().getContext(), Uri.parse(viewModel.jumpUrl));
                        OfferDetailTracker.getInstance().trackActivityDirectClick(getRoot(), viewModel.scene);
                    }
                }
            });
        } else {
            root.setClickable(false);
        }

        // The first row (index <= 0) never shows a divider; later rows show one only when they
        // jump. For example, index 1 with directJump shows it.
        dividerView.setVisibility(index <= 0 ? View.GONE : viewModel.directJump ? View.VISIBLE : View.GONE);

        contentText.setText(viewModel.content);
        // The gift grid is rebuilt from viewModel.gifts, and each new GiftView is created with the
        // root view's context.
        giftAdapter.updateItems(new Func0<GiftView>() {
            @Override
            public GiftView call() {
                return new GiftView(getRoot().getContext());
            }
        }, viewModel.gifts);
    }

    /**
     * Used by the anonymous click handler and gift creator to reach the row's view.
     */
    private ViewGroup getRoot() {
        return root;
    }
}
