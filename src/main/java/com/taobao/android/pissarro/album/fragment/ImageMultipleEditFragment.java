/*
 * Runs a multi-image editor: each input image becomes one page in a ViewPager, and each page holds
 * a FeatureGPUImageView with its own mosaic and graffiti features, a filter choice and sticker
 * child views. The bottom area swaps between child fragments through fragment transactions: the
 * adsorb bar, the multiple bar with filter, paster and edit panels, and the pen and mosaic tools.
 * Crop opens over the activity content. Tool callbacks act on mCurrentPageItem and
 * mCurrentFeatureGPUImageView, which onPageSelected keeps in step with the pager. Pressing ensure
 * sends every page item to EffectManager, then returns the first result path to the calling
 * activity.
 */
package com.taobao.android.pissarro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.adaptive.image.ImageLoaderListener;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.adaptive.image.ImageResult;
import com.taobao.android.pissarro.album.Runtime;
import com.taobao.android.pissarro.album.adapter.MultipleEditAdapter;
import com.taobao.android.pissarro.album.adapter.PasterPagerAdapter;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.album.entities.Paster;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.task.EffectManager;
import com.taobao.android.pissarro.util.GPUImageFilterTools.FilterType;
import com.taobao.android.pissarro.util.ToastUtils;
import com.taobao.android.pissarro.util.Utils;
import com.taobao.android.pissarro.view.CompatViewPager;
import com.taobao.android.pissarro.view.FeatureGPUImageView;
import com.taobao.android.pissarro.view.ProgressDialog;
import com.taobao.android.pissarro.view.SinglePointTouchView;
import com.taobao.android.pissarro.view.feature.impl.GraffitiFeature;
import com.taobao.android.pissarro.view.feature.impl.MosaicFeature;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import static com.taobao.android.pissarro.util.GPUImageFilterTools.createFilterForType;

public class ImageMultipleEditFragment extends ActionBarFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, BaseFragment.OnHiddenChangedListener, MultipleEditAdapter.OnBitmapLoadedListener {

    /**
     * These child fragments are built once, with the fragment, and reused. Each is added to
     * bottom_container on its first show; later shows and hides only toggle it, so its state
     * survives.
     */
    public BottomMultipleBarFragment mBottomMultipleBarFragment = new BottomMultipleBarFragment();
    public BottomColorFragment mBottomPenFragment = new BottomColorFragment();
    public BottomMosaicFragment mBottomMosaicFragment = new BottomMosaicFragment();
    public ImageCropFragment mImageCropFragment = ImageCropFragment.newInstance();
    public BottomAdsorbFragment mBottomAdsorbFragment = new BottomAdsorbFragment();

    /**
     * It is locked while the pen or mosaic panel is shown, so a swipe cannot change the current
     * page in the middle of a drawing.
     */
    public CompatViewPager mViewPager;
    public ProgressDialog mProgressDialog;

    /**
     * Holds one item per image, in pager order, so a pager position indexes this list directly. It
     * is filled once, in setupViewPager.
     */
    public List<PageItem> mPageItems = new ArrayList<>();
    /**
     * This field and the next are set only in onPageSelected. Every tool callback reads them when
     * it fires, not when it was registered.
     */
    public PageItem mCurrentPageItem;
    public FeatureGPUImageView mCurrentFeatureGPUImageView;
    public EffectManager mEffectManager;
    public MultipleEditAdapter mAdapter;
    /**
     * Mirrors the bottom bar's visibility and starts true to match the bar as first shown, so
     * showOrHideOperateArea can skip repeated calls.
     */
    public boolean mIsExpand = true;
    public Config mConfig = Pissarro.instance().getConfig();
    /**
     * Read from the FROM_CAMERA_PREVIEW argument in onViewCreated; handleEffect uses it to decide
     * whether to send the completion broadcast.
     */
    public boolean mFromCameraPreview = false; //标记，是否从拍摄预览编辑

    public View mBottomBar;

    /**
     * The bundle may carry the keys RUNTIME_BITMAP, IMAGE_PATH, PREVIEW_CHECKED and
     * FROM_CAMERA_PREVIEW, which are read in onViewCreated and setupViewPager.
     */
    public static ImageMultipleEditFragment newInstance(Bundle bundle) {
        ImageMultipleEditFragment multipleEditFragment = new ImageMultipleEditFragment();
        multipleEditFragment.setArguments(bundle);
        return multipleEditFragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_multiple_edit_fragment;
    }

    /**
     * Only the pen and mosaic fragments register this listener. Showing one locks the pager, hides
     * the action bar and switches the current view into that drawing mode; hiding it reverses all
     * three. The mode is set only on the current view, which is safe because the lock keeps the
     * page fixed while the tool is open.
     */
    @Override
    public void onHiddenChanged(Fragment fragment, boolean hidden) {
        if (fragment == mBottomMosaicFragment) {
            mViewPager.setLocked(!hidden);

            if (hidden) {
                mCurrentFeatureGPUImageView.setMode(FeatureGPUImageView.Mode.NONE);
                showActionBar();
            } else {
                hideActionBar();
                mCurrentFeatureGPUImageView.setMode(FeatureGPUImageView.Mode.MOSAIC);
            }
        } else if (fragment == mBottomPenFragment) {
            mViewPager.setLocked(!hidden);

            if (hidden) {
                mCurrentFeatureGPUImageView.setMode(FeatureGPUImageView.Mode.NONE);
                showActionBar();
            } else {
                mCurrentFeatureGPUImageView.setMode(FeatureGPUImageView.Mode.GRAFFITI);
                hideActionBar();
            }
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // With exactly one page, the filter thumbnails preview that page's bitmap. With more than
        // one page (or none), they use the bundled origin drawable, which the cast requires to be
        // a bitmap resource.
        if (mAdapter.getCount() == 1) {
            // 只有一张图片的话，加载当前图片
            mBottomMultipleBarFragment.getFilterFragment().setOriginalBitmap(bitmap);
        } else {
            // 有多张图片的话，加载默认的原图资源
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pissarro_filter_origin);
            Bitmap originBitmap = ((BitmapDrawable)drawable).getBitmap();
            mBottomMultipleBarFragment.getFilterFragment()
                    .setOriginalBitmap(originBitmap);
        }
    }

    /**
     * SRC_ATOP keeps the navigation icon's alpha shape and replaces only its colour with white.
     */
    private void setupActionbar() {
        getToolbar().setTitleTextColor(Color.WHITE);
        Drawable navigationIcon = getToolbar().getNavigationIcon();
        if (navigationIcon != null) {
            navigationIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Wires every bottom panel to the current page. The adsorb bar is shown first, so the bottom
     * area has content before any page exists.
     */
    private void setupFragments() {
        showBottomAdsorbFragment();
        mBottomAdsorbFragment.setOnBottomClickListener(new BottomAdsorbFragment.OnBottomClickListener() {
            @Override
            public void onBottomClick(int index) {
                showMultipleBarFragment();
                // Indices 1 to 3 go to the multiple bar as its show flag. Any other index still
                // shows the bar but leaves its flag unchanged.
                switch (index) {
                    case 1:
                        mBottomMultipleBarFragment.setShowFlag(1);
                        break;
                    case 2:
                        mBottomMultipleBarFragment.setShowFlag(2);
                        break;
                    case 3:
                        mBottomMultipleBarFragment.setShowFlag(3);
                        break;
                }
            }
        });

        mBottomMultipleBarFragment.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomAdsorbFragment();
            }
        });

        mBottomMultipleBarFragment.getEditPanelFragment().setOnPanelClickListener(new BottomEditPanelFragment.OnPanelClickListener() {
            @Override
            public void onPanelClick(BottomEditPanelFragment.Type type) {
                switch (type) {
                    case PEN:
                        showPenFragment();
                        break;
                    case MOSAIC:
                        showMosaicFragment();
                        break;
                    case CUT:
                        showCropFragment();
                        break;
                }
            }
        });

        // Both pen buttons close the panel first. Cancel then drops the stroke in progress with
        // resetCurrent, while OK keeps it with completeCurrent.
        mBottomPenFragment.setOnBottomClickListener(new BottomColorFragment.OnBottomClickListener() {
            @Override
            public void onClickCancel() {
                hidePenFragment();
                GraffitiFeature graffitiFeature = mCurrentFeatureGPUImageView.getGraffitiFeature();
                if (graffitiFeature == null) {
                    return;
                }
                graffitiFeature.resetCurrent();
            }

            @Override
            public void onClickOk() {
                hidePenFragment();
                GraffitiFeature graffitiFeature = mCurrentFeatureGPUImageView.getGraffitiFeature();
                if (graffitiFeature == null) {
                    return;
                }
                graffitiFeature.completeCurrent();
            }
        });
        mBottomPenFragment.setOnHiddenChangedListener(this);
        // Colour and undo act only on the current page's graffiti feature and do nothing when it
        // has none.
        mBottomPenFragment.setColorCallback(new BottomColorFragment.ColorCallback() {
            @Override
            public void onColorSelected(int color) {
                GraffitiFeature graffitiFeature = mCurrentFeatureGPUImageView.getGraffitiFeature();
                if (graffitiFeature == null) {
                    return;
                }
                graffitiFeature.setColor(color);
            }

            @Override
            public void onGraffitiUndo() {
                GraffitiFeature graffitiFeature = mCurrentFeatureGPUImageView.getGraffitiFeature();
                if (graffitiFeature == null) {
                    return;
                }
                graffitiFeature.undoCurrent();
            }
        });

        // Mosaic cancel and OK settle the feature before hiding the panel, which is the reverse of
        // the pen's order; each still checks for a missing feature.
        mBottomMosaicFragment.setOnBottomClickListener(new BottomColorFragment.OnBottomClickListener() {
            @Override
            public void onClickCancel() {
                MosaicFeature mosaicFeature = mCurrentFeatureGPUImageView.getMosaicFeature();
                if (mosaicFeature != null) {
                    mosaicFeature.resetCurrent();
                }
                hideMosaicFragment();
            }

            @Override
            public void onClickOk() {
                MosaicFeature mosaicFeature = mCurrentFeatureGPUImageView.getMosaicFeature();
                if (mosaicFeature != null) {
                    mosaicFeature.completeCurrent();
                }
                hideMosaicFragment();
            }
        });
        mBottomMosaicFragment.setOnHiddenChangedListener(this);
        mBottomMosaicFragment.setMosaicCallback(new BottomMosaicFragment.MosaicCallback() {
            @Override
            public void onPaintSizeChanged(int strokeWidth) {
                MosaicFeature mosaicFeature = mCurrentFeatureGPUImageView.getMosaicFeature();
                if (mosaicFeature == null) {
                    return;
                }
                mosaicFeature.setStrokeWidth(strokeWidth);
            }

            @Override
            public void onMosaicUndo() {
                MosaicFeature mosaicFeature = mCurrentFeatureGPUImageView.getMosaicFeature();
                if (mosaicFeature == null) {
                    return;
                }
                mosaicFeature.undoCurrent();
            }
        });

        mBottomMultipleBarFragment.getFilterFragment().setOnFilterChangedListener(new BottomFilterFragment.OnFilterChangedListener() {
            @Override
            public void onFilterChanged(FilterType filterType) {
                // The filter is stored on the page item so onPageSelected can restore the
                // selection when this page returns, and so EffectManager gets each page's own
                // filter.
                mCurrentPageItem.filterType = filterType;
                mCurrentFeatureGPUImageView.setFilter(createFilterForType(getContext(), filterType));
            }
        });

        mBottomMultipleBarFragment.getPasterFragment().setOnPasterClickListener(new PasterPagerAdapter.OnPasterClickListener() {
            @Override
            public void onPasterClick(Paster paster) {
                final FeatureGPUImageView targetView = mCurrentFeatureGPUImageView;
                // Counts the sticker children already on the page. For example, with a maximum of
                // 3 and 3 stickers placed, the toast formats 3 into its message and nothing loads.
                if (getAddedStickerCount(targetView) >= mConfig.getMaxStickerCount()) {
                    ToastUtils.showToast(getContext(),
                            String.format(getString(R.string.pissarro_maximum_sticker), mConfig.getMaxStickerCount()));
                    return;
                }

                // The paster is fetched as a network image by its URL. Success also returns the
                // bottom area to the adsorb bar.
                ImageOptions options = new ImageOptions.Builder().asNetworkImage().build();
                Pissarro.getImageLoader().display(paster.getImgUrl(), options, new ImageLoaderListener() {
                    @Override
                    public void onSuccess(ImageResult imageResult) {
                        showBottomAdsorbFragment();
                        // A failed load is silently ignored.
                        BitmapDrawable bitmapDrawable = imageResult.getDrawable();
                        // The sticker goes onto the page that was current at the tap, even if
                        // another page is current when the load finishes.
                        addStickerView(targetView, bitmapDrawable.getBitmap());
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        });

        mImageCropFragment.setCallback(new ImageCropFragment.OnCropCallback() {
            @Override
            public void onCropComplete(Bitmap bitmap) {
                // The view's ratio is matched to the cropped bitmap. For example, 800x600 gives
                // 800 * 1.0f / 600 = 1.333; the float multiply avoids the integer division that
                // would give 1.
                mCurrentFeatureGPUImageView.setRatio(bitmap.getWidth() * 1.0f / bitmap.getHeight());
                mCurrentFeatureGPUImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
                mCurrentFeatureGPUImageView.setImage(bitmap);

                // Clears the mosaic, graffiti, stickers and filter so nothing from before the crop
                // carries over onto the new image.
                resetEffect();
            }
        });
    }

    /**
     * Besides clearing the effects, it resets the page's filter to NORMAL and moves the filter
     * panel's selection to match.
     */
    private void resetEffect() {
        mCurrentFeatureGPUImageView.getMosaicFeature().reset();
        mCurrentFeatureGPUImageView.getGraffitiFeature().reset();
        removeAllStickers(mCurrentFeatureGPUImageView);

        mCurrentPageItem.filterType = FilterType.NORMAL;
        mCurrentFeatureGPUImageView.setFilter(createFilterForType(getContext(), mCurrentPageItem.filterType));
        mBottomMultipleBarFragment.getFilterFragment().setSelected(mCurrentPageItem.filterType);
    }

    /**
     * Stickers are collected first and removed afterwards, because removing during the index loop
     * would shift later children down and skip some of them.
     */
    private void removeAllStickers(FeatureGPUImageView rootView) {
        List<View> stickers = new ArrayList<>();
        int childCount = rootView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View singlePointTouchView = rootView.getChildAt(i);
            if (singlePointTouchView instanceof SinglePointTouchView) {
                stickers.add(singlePointTouchView);
            }
        }
        for (View view : stickers) {
            rootView.removeView(view);
        }
    }

    /**
     * Only SinglePointTouchView children count, so the image view's other children do not use up
     * the sticker limit.
     */
    private int getAddedStickerCount(FeatureGPUImageView rootView) {
        int count = 0;
        int childCount = rootView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (rootView.getChildAt(i) instanceof SinglePointTouchView) {
                count++;
            }
        }
        return count;
    }

    /**
     * A null bitmap adds nothing. A new sticker is centred on the view, so a 1080x1440 view places
     * it at (540, 720). It starts editable, and touches inside or outside its area switch that
     * state.
     */
    private void addStickerView(FeatureGPUImageView rootView, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        Point point = new Point(rootView.getWidth() / 2, rootView.getHeight() / 2);
        final SinglePointTouchView mSinglePointTouchView = new SinglePointTouchView(getContext());
        mSinglePointTouchView.setImageBitmap(bitmap, point);
        mSinglePointTouchView.setEditable(true);
        // This shared listener hides the bottom bar while the sticker is pressed and shows it
        // again on release.
        mSinglePointTouchView.setOnTouchListener(mSingleTouchViewListener);

        rootView.addView(mSinglePointTouchView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        mSinglePointTouchView.setOnRegionDetectListener(new SinglePointTouchView.OnRegionDetectListener() {
            @Override
            public void onDetectInArea() {
                if (!mSinglePointTouchView.getEditable()) {
                    mSinglePointTouchView.setEditable(true);
                }
            }

            @Override
            public void onDetectOutArea() {
                if (mSinglePointTouchView.getEditable()) {
                    mSinglePointTouchView.setEditable(false);
                }
            }
        });
        mSinglePointTouchView.setOnDeleteListener(new SinglePointTouchView.OnDeleteListener() {
            @Override
            public void onDelete(View view) {
                // Removes the sticker from the page it was added to, whichever page is current at
                // the time.
                rootView.removeView(view);
            }
        });
    }

    /**
     * Takes pages from the first source present: the runtime clip bitmap, then a single
     * IMAGE_PATH, then the PREVIEW_CHECKED list. The first two each give exactly one page.
     */
    private void setupViewPager(View view) {
        mViewPager = view.findViewById(R.id.viewpager);

        boolean forRuntime = getArguments().getBoolean("RUNTIME_BITMAP", false);
        String path = getArguments().getString("IMAGE_PATH");

        if (forRuntime) {
            PageItem pageItem = new PageItem();
            pageItem.bitmap = Runtime.getClipBitmap();
            mPageItems.add(pageItem);
        } else if (!TextUtils.isEmpty(path)) {
            PageItem pageItem = new PageItem();
            MediaImage data = new MediaImage();
            data.setPath(path);
            pageItem.data = data;
            mPageItems.add(pageItem);
        } else {
            List<MediaImage> checkedImages = getArguments().getParcelableArrayList("PREVIEW_CHECKED");
            for (int i = 0; i < checkedImages.size(); i++) {
                PageItem pageItem = new PageItem();
                pageItem.data = checkedImages.get(i);
                mPageItems.add(pageItem);
            }
        }

        // The offscreen limit equals the page count, so every page's view stays alive and keeps
        // its unsaved effects while the user swipes between pages.
        mViewPager.setOffscreenPageLimit(mPageItems.size());
        mViewPager.addOnPageChangeListener(this);
        mAdapter = new MultipleEditAdapter(getContext(), mPageItems);
        mAdapter.setOnBitmapLoadedListener(this);
        mViewPager.setAdapter(mAdapter);


        // When the device check in Utils passes, the pager's bottom margin from the layout is
        // dropped to 0.
        if (Utils.isHuawei()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();
            layoutParams.bottomMargin = 0;
            mViewPager.setLayoutParams(layoutParams);
        }

        // ViewPager does not report its first page as selected, so the call is made here. Without
        // it the current page fields would stay null until the first swipe.
        onPageSelected(0);
    }

    /**
     * Each show and hide helper swaps two bottom fragments in one transaction.
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state.
     */
    private void hidePenFragment() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The enter animation slides the shown fragment in from the bottom; the hidden one gets no
        // exit animation.
        fragmentTransaction.setCustomAnimations(R.anim.pissarro_fragment_in_bottom, 0);
        fragmentTransaction.hide(mBottomPenFragment).show(mBottomMultipleBarFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showPenFragment() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.pissarro_fragment_in_bottom, 0);
        if (!mBottomPenFragment.isAdded()) {
            fragmentTransaction.add(R.id.bottom_container, mBottomPenFragment);
        }
        fragmentTransaction.hide(mBottomMultipleBarFragment).show(mBottomPenFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void hideMosaicFragment() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.pissarro_fragment_in_bottom, 0);
        fragmentTransaction.hide(mBottomMosaicFragment).show(mBottomMultipleBarFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showMosaicFragment() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.pissarro_fragment_in_bottom, 0);
        if (!mBottomMosaicFragment.isAdded()) {
            fragmentTransaction.add(R.id.bottom_container, mBottomMosaicFragment);
        }
        fragmentTransaction.hide(mBottomMultipleBarFragment).show(mBottomMosaicFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showBottomAdsorbFragment() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // This is the reverse of the other helpers: the adsorb bar appears with no animation while
        // the hidden multiple bar slides out downward.
        fragmentTransaction.setCustomAnimations(0, R.anim.pissarro_fragment_out_bottom);
        if (!mBottomAdsorbFragment.isAdded()) {
            fragmentTransaction.add(R.id.bottom_container, mBottomAdsorbFragment);
        }
        fragmentTransaction.hide(mBottomMultipleBarFragment).show(mBottomAdsorbFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showMultipleBarFragment() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.pissarro_fragment_in_bottom, 0);
        if (!mBottomMultipleBarFragment.isAdded()) {
            fragmentTransaction.add(R.id.bottom_container, mBottomMultipleBarFragment);
        }
        fragmentTransaction.hide(mBottomAdsorbFragment).show(mBottomMultipleBarFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Snapshots the current page through EffectManager.captureBitmap as the crop source. A
     * transaction is committed only when the crop fragment is not yet added. Any exception,
     * including one from the capture, is printed and the crop screen does not open.
     */
    private void showCropFragment() {
        try {
            mImageCropFragment.setSourceBitmap(EffectManager.captureBitmap(mCurrentPageItem));
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            if (!mImageCropFragment.isAdded()) {
                fragmentTransaction.add(android.R.id.content, mImageCropFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls that do not change the state are no-ops. INVISIBLE keeps the bar's layout space, so
     * the pager does not resize while it is hidden.
     */
    private void showOrHideOperateArea(boolean expand) {
        if (mIsExpand == expand) {
            return;
        }
        mIsExpand = expand;
        if (mIsExpand) {
            mBottomBar.setVisibility(View.VISIBLE);
        } else {
            mBottomBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the image view from the page's inflated item view; the position must be within
     * mPageItems.
     */
    private FeatureGPUImageView getCurrentGPUImageView(int position) {
        return mPageItems.get(position).getGPUImageView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters here: the panels are wired before the pager selects page 0, and the bottom
        // container reference is taken last, before any touch can call showOrHideOperateArea.
        super.onViewCreated(view, savedInstanceState);
        mFromCameraPreview = getArguments().getBoolean("FROM_CAMERA_PREVIEW");
        setupActionbar();
        setHasOptionsMenu(true);
        setupFragments();
        setupViewPager(view);
        view.findViewById(R.id.ensure).setOnClickListener(this);
        mProgressDialog = new ProgressDialog(getActivity());
        mEffectManager = new EffectManager(getContext());

        mBottomBar = view.findViewById(R.id.bottom_container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this fragment as the pager's page listener once the fragment is destroyed.
        mViewPager.clearOnPageChangeListeners();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ensure) {
            handleEffect();
        }
    }

    /**
     * A progress dialog covers the processing of all pages. On completion, only the first image's
     * path goes back as RESULT_OK before the activity finishes.
     */
    private void handleEffect() {
        mProgressDialog.show();
        mEffectManager.handle(mPageItems, new EffectManager.OnCompleteListener() {
            @Override
            public void onComplete(List<Image> images) {
                mProgressDialog.dismiss();

                Intent intent = new Intent();
                intent.putExtra("IMAGE_PATH", images.get(0).getPath());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();

                // The broadcast is sent in mixture mode unless editing came from camera preview,
                // or whenever the config is not multiple. For example, with mixture mode on, a
                // camera preview source and multiple on, no broadcast is sent.
                if ((Pissarro.instance().isMixtureMode() && !mFromCameraPreview) || !Pissarro.instance().getConfig().isMultiple()) {
                    Utils.sendCompleteBroadcast(getContext(), images);
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Besides the title, it repoints the current item and view and moves the filter panel's
     * selection to this page's stored filter.
     */
    @Override
    public void onPageSelected(int position) {
        updateActionbarTitle(position);
        mCurrentPageItem = mPageItems.get(position);
        mCurrentFeatureGPUImageView = getCurrentGPUImageView(position);
        mBottomMultipleBarFragment.getFilterFragment().setSelected(mCurrentPageItem.filterType);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Shows a one-based position over the page count; for example, position 1 of 5 pages reads
     * "2/5".
     */
    private void updateActionbarTitle(int position) {
        getActionBar().setTitle((position + 1) + "/" + mPageItems.size());
    }

    /**
     * Per-page state. As an inner class it uses the fragment's context and listeners, so it can
     * only be built while the fragment is attached and after the listener fields below are
     * initialised.
     */
    public class PageItem implements GraffitiFeature.OnSegmentChangeListener, MosaicFeature.OnMosaicChangeListener {

        public View itemView;
        public FilterType filterType;
        /**
         * Only one of data and bitmap is set, depending on which source setupViewPager used.
         */
        public MediaImage data;
        public Bitmap bitmap;

        public PageItem() {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.pissarro_multiple_edit_item, null);
            filterType = FilterType.NORMAL;

            // Tapping the item or the image returns to the adsorb bar; tapping the image also
            // turns off editing on that page's stickers.
            itemView.setOnClickListener(mItemViewClickListener);
            FeatureGPUImageView gpuImage = getGPUImageView();
            gpuImage.setOnClickListener(mGPUImageClickListener);
            // On devices that pass the Utils check, touching a feature hides the bottom bar until
            // the finger lifts.
            if (Utils.isHuawei()) {
                gpuImage.setOnFeatureTouchListener(new FeatureGPUImageView.OnFeatureTouchListener() {
                    @Override
                    public void onFeatureTouch(MotionEvent event) {
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                showOrHideOperateArea(false);
                                break;
                            case MotionEvent.ACTION_UP:
                                showOrHideOperateArea(true);
                                break;
                        }
                    }
                });
            }

            // Each page gets its own mosaic and graffiti instances, with this item as their change
            // listener, so drawing on one page never touches another.
            MosaicFeature mosaicFeature = new MosaicFeature();
            mosaicFeature.setOnMosaicChangeListener(this);
            gpuImage.addFeature(mosaicFeature);

            GraffitiFeature graffitiFeature = new GraffitiFeature();
            graffitiFeature.setOnSegmentChangeListener(this);
            gpuImage.addFeature(graffitiFeature);
        }

        public FeatureGPUImageView getGPUImageView() {
            // Looked up on every call rather than cached; the result is the same view for as long
            // as the item view exists.
            return (FeatureGPUImageView) itemView.findViewById(R.id.gpuImage);
        }

        @Override
        public void onMosaicChange(List<MosaicFeature.MosaicSegment> segments) {
            // Every page reports to the same mosaic panel. Its undo control dims to 0.3 when there
            // are no segments and is full at 1.0 otherwise; onSegmentChange does the same for the
            // pen panel.
            mBottomMosaicFragment.setUndoAlpha(segments.isEmpty() ? 0.3f : 1.0f);
        }

        @Override
        public void onSegmentChange(List<GraffitiFeature.Segment> segments) {
            mBottomPenFragment.setUndoAlpha(segments.isEmpty() ? 0.3f : 1.0f);
        }
    }

    /**
     * Sets editing only on stickers whose state differs, so stickers that already match are left
     * alone.
     */
    private void setStickerEditable(final FeatureGPUImageView rootView, boolean editable) {
        int childCount = rootView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = rootView.getChildAt(i);
            if (view instanceof SinglePointTouchView) {
                SinglePointTouchView singlePointTouchView = ((SinglePointTouchView) view);
                if (editable != singlePointTouchView.getEditable()) {
                    singlePointTouchView.setEditable(editable);
                }
            }
        }
    }

    /**
     * This listener and the two below are instance fields, so they exist before onViewCreated
     * builds any PageItem that reads them.
     */
    public View.OnClickListener mItemViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showBottomAdsorbFragment();
        }
    };

    public View.OnClickListener mGPUImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setStickerEditable(((FeatureGPUImageView) v), false);
            showBottomAdsorbFragment();
        }
    };

    public View.OnTouchListener mSingleTouchViewListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    showOrHideOperateArea(false);
                    break;
                case MotionEvent.ACTION_UP:
                    showOrHideOperateArea(true);
                    break;
            }
            // Returning false leaves the event unconsumed, so the sticker's own touch handling
            // still moves, scales or deletes it.
            return false;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity; the item is still passed on to the superclass.
        if(item.getItemId()==android.R.id.home){
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
