package app.ui.tabs;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.util3.NullableHolder;

/**
 * The listener must be set, directly or via bindViewPager, before build(), which otherwise fails
 * in verifyListener.
 */
public class TabLayoutBuilder {

   /**
    * tab selected listener
    */
   public TabLayout.OnTabSelectedListener onTabSelectedListener;

   /**
    * tab layout
    */
   public final TabLayout tabLayout;

   public TabLayoutBuilder(TabLayout layout) {
      this.tabLayout = layout;
   }

   /**
    * is smooth scrolling
    *
    * @param b smooth scrolling
    * @return TabLayoutBuilder
    */
   public TabLayoutBuilder setSmoothScrolling(boolean b) {
      tabLayout.setSmoothScrollingEnabled(b);
      return this;
   }

   /**
    * set tab mode scrollable
    *
    * @return TabLayoutBuilder
    */
   public TabLayoutBuilder setScrollableMode() {
      tabLayout.setSmoothScrollingEnabled(true);
      tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
      return this;
   }

   /**
    * set tab mode fixed
    *
    * @return TabLayoutBuilder
    */
   public TabLayoutBuilder setFixedMode() {
      tabLayout.setTabMode(TabLayout.MODE_FIXED);
      return this;
   }

   /**
    * associate viewPager
    *
    * @param viewPager viewPager to associate
    * @return TabLayoutBuilder
    */
   public TabLayoutBuilder bindViewPager(ViewPager viewPager) {
      // A null pager is ignored and leaves any earlier listener in place.
      if (viewPager != null) {
         tabLayout.setupWithViewPager(viewPager);
         // Replaces any listener set before; one set after this call replaces the pager link
         // instead.
         setTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
               // Animated page change on tab tap.
               viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab p1) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab p1) {
            }
         });
      }
      return this;
   }

   /**
    * build
    *
    * @return tabLayout
    */
   public TabLayout build() {
      verifyListener();
      // Uses the single-listener setter, so this one replaces any listener already on the layout.
      tabLayout.setOnTabSelectedListener(onTabSelectedListener);
      return tabLayout;
   }

   /**
    * add tab selected listener
    *
    * @param listener TabLayout.OnTabSelectedListener
    * @return TabLayoutBuilder
    */
   public TabLayoutBuilder setTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
      onTabSelectedListener = listener;
      return this;
   }

   /**
    * verify listener
    */
   public final void verifyListener() {
      NullableHolder.requireNonNull(onTabSelectedListener);
   }
}
