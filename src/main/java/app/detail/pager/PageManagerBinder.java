/*
 * Builds the tabbed pager of an offer detail screen, whose page list stays empty until the first
 * OfferDetail event for the activity fills it. The constructor creates the three candidate pages
 * and finds the titles layout inside the toolbar. setupPages must run after that to wire the
 * adapter, the tab titles and the event subscription. Tab titles and the pager are kept in step
 * both ways: tapping a title moves the pager and sends a click hit, and selecting a page updates
 * the titles. The loaded flag stops later events from rebuilding the pages.
 */
package app.detail.pager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.lst.pagemanager.pagermanager.BasePagerAdapter;
import com.alibaba.lst.pagemanager.pagermanager.MyOnPageChangeListener;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.appbar.TitlesLayout;

import app.ui.pager.PageItem;
import app.ui.pager.PageManager;
import app.detail.main.MainSection;
import detail.subpage.SubDetailPageView;
import detail.consult.net.ConsultantView;
import app.core.base.event.EventDispatcher;
import app.rx.DefaultErrorSubscriber;
import app.account.UserManager;
import app.service3.ServiceManager;
import app.util2.CollectionUtils;
import app.tracking2.PageTracker;

import java.util.ArrayList;
import java.util.List;

public class PageManagerBinder {
    public String offerId;
    public Activity activity;
    public ViewPager viewPager;
    public BasePagerAdapter pagerAdapter;
    /**
     * Candidate tabs in this order: header always comes first, footer only when hasVisibleContent
     * is true, and trackHelper only for a logged-in user whose detail carries a purchase advisor
     * model.
     */
    public MainSection header;
    public SubDetailPageView footer;
    public ConsultantView trackHelper;

    public TitlesLayout titlesLayout;
    public PageManager pageList;
    /**
     * Set true at the end of the first successful onNext; after that, further OfferDetail events
     * return at once, so tabs are never added or removed later.
     */
    public boolean loaded = false;


    public final String pageName;

    public Toolbar toolbar;

    public PageManagerBinder(Activity activity, ViewPager viewPager, Toolbar toolbar, String offerId, String pageName) {
        this.activity = activity;
        this.viewPager = viewPager;
        this.offerId = offerId;
        this.toolbar = toolbar;
        this.pageName = pageName;
        this.header = new MainSection(activity, toolbar, this.pageName);
        this.footer = new SubDetailPageView(this.activity);
        this.trackHelper = new ConsultantView(this.activity, this.offerId);
        this.titlesLayout = (TitlesLayout) this.toolbar.findViewById(R.id.titles_layout);
    }

    /**
     * The main tab's page: its pull-to-refresh scroll view (null until the tab has been built).
     */
    public View getMainPage() {
        return header.scrollView;
    }

    public void setupPages() {
        // Kept in a final local so that onNext, which runs after the adapter exists, can add pages
        // and then notify the adapter.
        final List pages = new ArrayList<>();
        pageList = new PageManager(pages);
        pagerAdapter = new BasePagerAdapter(pageList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener(pageList));
        // Two pages on each side stay alive, so with at most three tabs every built page is
        // retained while swiping.
        viewPager.setOffscreenPageLimit(2);
        titlesLayout.setOnSelectionChangedListener(new TitlesLayout.OnSelectionChangedListener() {
            @Override
            public void onTitleSelected(PageItem id, int position) {
                pageList.setCurrentPosition(position);
                viewPager.setCurrentItem(position, true);

                PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("Page_LST_offerdetail");
                // Position is zero-based but tracking names are one-based; for example, position 1
                // sends control name "tab2_click".
                hitBuilder.setControlName("tab" + (position + 1) + "_click");
                hitBuilder.setSpm("a26eq.8275576.tab" + (position + 1) + "_click.1");
                hitBuilder.putProperty("offerId", offerId);
                hitBuilder.putProperty("index", "" + position);
                hitBuilder.send();
            }
        });
        EventDispatcher.subscribeToActivity(activity, OfferDetail.class, new DefaultErrorSubscriber<OfferDetail>(){
            @Override
            public void onNext(OfferDetail detail) {
                super.onNext(detail);
                if (loaded) {
                    return;
                }
                pages.add(header);
                // Header is added without a duplicate check because the loaded guard above already
                // stops a second build.
                if (hasVisibleContent(detail) && !pages.contains(footer)) {
                    pages.add(footer);
                }
                // A null service is treated the same as a logged-out user, so the consultant tab
                // is skipped.
                UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
                if (userManager != null && userManager.isLogin()) {
                    if (detail.lstPurchaseAdvisorBaseModel != null && !pages.contains(trackHelper)) {
                        pages.add(trackHelper);
                    }
                }
                titlesLayout.setPagerList(pages);
                // Registered only once pages exist, so that page swipes move the title highlight
                // to match.
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        titlesLayout.onPageSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                pagerAdapter.notifyDataSetChanged();
                // Selects the header tab before loaded is set.
                pageList.selectPage(0);
                loaded = true;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * True when any one of three sections has something to show: a description (flag on and URL
     * non-empty), specs (offer is not newSkuOffer), or a non-empty bill list. For example,
     * newSkuOffer true, showOfferDesc false and an empty billList give false, and the footer tab
     * is left out.
     */
    public final boolean hasVisibleContent(OfferDetail offerDetail) {
        boolean hasDesc = offerDetail.showOfferDesc && !TextUtils.isEmpty(offerDetail.offerDescUrl);
        boolean hasSpecs = !offerDetail.newSkuOffer;
        boolean hasOrderRules = !CollectionUtils.isEmptyCollection(offerDetail.billList);
        return hasDesc || hasSpecs || hasOrderRules;
    }


    public View getHeaderView() {
        return this.header.createView();
    }
}
