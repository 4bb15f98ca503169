package com.alibaba.wireless.lst.adv.splash;

public final class R
{
    public final static class id
    {
        public static final int divider = 0x7f0a0393;
        public static final int image_choice = 0x7f0a0590;
        public static final int item_touch_helper_previous_elevation = 0x7f0a05de;
        public static final int roundRectShape = 0x7f0a0b0d;
        public static final int roundShape = 0x7f0a0b0e;
    }

    public final static class attr
    {
        public static final int uik_autoScaleFeature = 0x7f04060a;
        public static final int uik_auto_release_image = 0x7f04060e;
        public static final int uik_binaryPageFeature = 0x7f04060f;
        public static final int uik_bottomLeftRadius = 0x7f040610;
        public static final int uik_bottomRightRadius = 0x7f040611;
        public static final int uik_bounceScrollFeature = 0x7f040612;
        public static final int uik_cellAnimatorFeature = 0x7f040615;
        public static final int uik_clickDrawableMaskFeature = 0x7f040616;
        public static final int uik_clickViewMaskFeature = 0x7f040619;
        public static final int uik_cornerRadius = 0x7f04061b;
        public static final int uik_dragToRefreshFeature = 0x7f04061e;
        public static final int uik_error_background = 0x7f040626;
        public static final int uik_fade_in = 0x7f040627;
        public static final int uik_imageShapeFeature = 0x7f040631;
        public static final int uik_imagesavefeature = 0x7f040632;
        public static final int uik_parallaxScrollFeature = 0x7f040664;
        public static final int uik_pencilShapeFeature = 0x7f040665;
        public static final int uik_pinnedHeaderFeature = 0x7f040667;
        public static final int uik_place_hold_background = 0x7f040668;
        public static final int uik_place_hold_foreground = 0x7f040669;
        public static final int uik_pullToRefreshFeature = 0x7f040670;
        public static final int uik_ratioFeature = 0x7f040675;
        public static final int uik_recyclerCellAnimatorFeature = 0x7f040676;
        public static final int uik_rotateFeature = 0x7f04067a;
        public static final int uik_roundFeature = 0x7f04067b;
        public static final int uik_roundRectFeature = 0x7f04067c;
        public static final int uik_shapeType = 0x7f040682;
        public static final int uik_skip_auto_size = 0x7f040683;
        public static final int uik_smoothRecyclerScrollFeature = 0x7f040684;
        public static final int uik_smoothScrollFeature = 0x7f040685;
        public static final int uik_stickyScrollFeature = 0x7f040686;
        public static final int uik_strokeColor = 0x7f040687;
        public static final int uik_strokeEnable = 0x7f040688;
        public static final int uik_strokeWidth = 0x7f040689;
        public static final int uik_topLeftRadius = 0x7f040691;
        public static final int uik_topRightRadius = 0x7f040693;
        public static final int uik_when_null_clear_img = 0x7f040696;
        public static final int layoutManager = 0x7f0402c2;
        public static final int reverseLayout = 0x7f04047c;
        public static final int spanCount = 0x7f0404e4;
        public static final int stackFromEnd = 0x7f04052d;
    }

    public final static class style
    {
        public static final int uik_imagesavechoice = 0x7f1304a1;
        public static final int uik_imagesavedialog = 0x7f1304a2;
    }

    public final static class drawable
    {
        public static final int uik_imagesave_btn = 0x7f0806c7;
    }

    public final static class layout
    {
        public static final int uik_choice_divider = 0x7f0d0490;
        public static final int uik_image_save_choice = 0x7f0d0498;
        public static final int uik_image_save_dialog = 0x7f0d0499;
    }

    public final static class string
    {
        public static final int app_name = 0x7f120141;
        public static final int uik_save_image = 0x7f12085a;
        public static final int uik_save_image_fail = 0x7f12085b;
        public static final int uik_save_image_fail_full = 0x7f12085c;
        public static final int uik_save_image_fail_get = 0x7f12085d;
        public static final int uik_save_image_success = 0x7f12085e;
        public static final int uik_see_origin = 0x7f12085f;
    }

    public final static class dimen
    {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f07017c;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f07017d;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f07017e;
        public static final int uik_choice_height = 0x7f0703a7;
        public static final int uik_choice_padding = 0x7f0703a8;
        public static final int uik_choice_text_size = 0x7f0703a9;
        public static final int uik_choice_width = 0x7f0703aa;
        public static final int uik_divider_height = 0x7f0703ab;
    }

    public final static class color
    {
        public static final int uik_A_orange = 0x7f06039d;
        public static final int uik_choice_divider = 0x7f0603a2;
        public static final int uik_dialog_bg = 0x7f0603a3;
        public static final int uik_text_color = 0x7f0603bb;
    }

    public final static class styleable
    {
        public static final int[] FeatureNameSpace = { 0x7f04060a, 0x7f04060f, 0x7f040612, 0x7f040615, 0x7f040616, 0x7f040619, 0x7f04061a, 0x7f04061e, 0x7f040631, 0x7f040632, 0x7f040664, 0x7f040665, 0x7f040667, 0x7f040670, 0x7f040675, 0x7f040676, 0x7f04067a, 0x7f04067b, 0x7f04067c, 0x7f040684, 0x7f040685, 0x7f040686 };
        public static final int FeatureNameSpace_uik_autoScaleFeature = 0;
        public static final int FeatureNameSpace_uik_binaryPageFeature = 1;
        public static final int FeatureNameSpace_uik_bounceScrollFeature = 2;
        public static final int FeatureNameSpace_uik_cellAnimatorFeature = 3;
        public static final int FeatureNameSpace_uik_clickDrawableMaskFeature = 4;
        public static final int FeatureNameSpace_uik_clickViewMaskFeature = 5;
        public static final int FeatureNameSpace_uik_commonAssembleFeature = 6;
        public static final int FeatureNameSpace_uik_dragToRefreshFeature = 7;
        public static final int FeatureNameSpace_uik_imageShapeFeature = 8;
        public static final int FeatureNameSpace_uik_imagesavefeature = 9;
        public static final int FeatureNameSpace_uik_parallaxScrollFeature = 10;
        public static final int FeatureNameSpace_uik_pencilShapeFeature = 11;
        public static final int FeatureNameSpace_uik_pinnedHeaderFeature = 12;
        public static final int FeatureNameSpace_uik_pullToRefreshFeature = 13;
        public static final int FeatureNameSpace_uik_ratioFeature = 14;
        public static final int FeatureNameSpace_uik_recyclerCellAnimatorFeature = 15;
        public static final int FeatureNameSpace_uik_rotateFeature = 16;
        public static final int FeatureNameSpace_uik_roundFeature = 17;
        public static final int FeatureNameSpace_uik_roundRectFeature = 18;
        public static final int FeatureNameSpace_uik_smoothRecyclerScrollFeature = 19;
        public static final int FeatureNameSpace_uik_smoothScrollFeature = 20;
        public static final int FeatureNameSpace_uik_stickyScrollFeature = 21;
        public static final int[] ImageLoadFeature = { 0x7f04060e, 0x7f040626, 0x7f040627, 0x7f040668, 0x7f040669, 0x7f040683, 0x7f040696 };
        public static final int ImageLoadFeature_uik_auto_release_image = 0;
        public static final int ImageLoadFeature_uik_error_background = 1;
        public static final int ImageLoadFeature_uik_fade_in = 2;
        public static final int ImageLoadFeature_uik_place_hold_background = 3;
        public static final int ImageLoadFeature_uik_place_hold_foreground = 4;
        public static final int ImageLoadFeature_uik_skip_auto_size = 5;
        public static final int ImageLoadFeature_uik_when_null_clear_img = 6;
        public static final int[] ImageShapeFeature = { 0x7f040610, 0x7f040611, 0x7f04061b, 0x7f040682, 0x7f040687, 0x7f040688, 0x7f040689, 0x7f040691, 0x7f040693 };
        public static final int ImageShapeFeature_uik_bottomLeftRadius = 0;
        public static final int ImageShapeFeature_uik_bottomRightRadius = 1;
        public static final int ImageShapeFeature_uik_cornerRadius = 2;
        public static final int ImageShapeFeature_uik_shapeType = 3;
        public static final int ImageShapeFeature_uik_strokeColor = 4;
        public static final int ImageShapeFeature_uik_strokeEnable = 5;
        public static final int ImageShapeFeature_uik_strokeWidth = 6;
        public static final int ImageShapeFeature_uik_topLeftRadius = 7;
        public static final int ImageShapeFeature_uik_topRightRadius = 8;
        public static final int[] RecyclerView = { 0x010100c4, 0x010100eb, 0x010100f1, 0x7f040214, 0x7f040215, 0x7f040216, 0x7f040217, 0x7f040218, 0x7f0402c2, 0x7f04047c, 0x7f0404e4, 0x7f04052d };
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;
    }
}
