/*
 * Shows album images in a swipeable full-screen pager where the user can mark images as chosen up
 * to the configured maximum, edit the current one, and then either finish with compressed results
 * or go back with the current choice. onViewCreated reads the full and checked lists from the
 * arguments, or from the static shared list, and then syncs the pager, the check badge, the ensure
 * label and the bottom strip fragment. Page changes keep mCurrentPosition up to date, and both the
 * check handler and the single-edit result depend on it. Tapping a photo toggles the toolbar and
 * bottom bar. Results from the editor screens either update the edited and checked lists or close
 * the activity.
 */
package com.taobao.android.pissarro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.ImageMultipleEditActivity;
import com.taobao.android.pissarro.album.ImagePreviewActivity;
import com.taobao.android.pissarro.album.adapter.ImagePreviewAdapter;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.album.view.CheckableView;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.photoview.PhotoViewAttacher;
import com.taobao.android.pissarro.task.CompressTaskManager;
import com.taobao.android.pissarro.util.Collections;
import com.taobao.android.pissarro.util.Compat;
import com.taobao.android.pissarro.util.FlowUtils;
import com.taobao.android.pissarro.util.ToastUtils;
import com.taobao.android.pissarro.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewFragment extends ActionBarFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener, PhotoViewAttacher.OnViewTapListener {

    public ViewPager mViewPager;

    public CheckableView mCheckableView;

    public ImagePreviewAdapter mPreviewAdapter;

    /**
     * Created in the constructor and attached to preview_bar_container in onViewCreated;
     * updateBottombar shows or hides it depending on whether anything is checked.
     */
    public CheckedBottomFragment mBottomFragment;

    public View mBottomBar;

    public TextView mTextEnsure;

    public Config mConfig;
    /**
     * 全部可预览的图片
     */
    public List<MediaImage> mAllMediaImages;
    /**
     * 当前选中的图片
     */
    public List<MediaImage> mCheckedMediaImages;

    /**
     * Images edited on this screen, each held once. backGalleryActivity returns them as
     * PREVIEW_EDITED.
     */
    public List<MediaImage> mEditedList;

    /**
     * Written only by onPageSelected; handleCheckedState and the edit result use it to find the
     * image on screen.
     */
    public int mCurrentPosition;
    /**
     * 页面总数
     */
    public int mTotalCount;

    /**
     * Whether the toolbar and bottom bar are showing; they start shown, and each photo tap flips
     * this value.
     */
    public boolean mIsExpand = true;

    public CompressTaskManager mCompressManager;

    /**
     * Fallback source for the full image list when the PREVIEW_ALL argument parses to null.
     * MultipleAtlasFragment fills it before opening the preview, and onDestroy clears it.
     */
    public static List<MediaImage> mShareMemoryList;

    public static ImagePreviewFragment newInstance(Bundle bundle) {
        ImagePreviewFragment imagePreviewFragment = new ImagePreviewFragment();
        imagePreviewFragment.setArguments(bundle);
        return imagePreviewFragment;
    }

    public ImagePreviewFragment() {
        mEditedList = new ArrayList<>();
        mBottomFragment = CheckedBottomFragment.newInstance();
        // The config is read once at construction, so the max select count and definition mode
        // stay fixed for this instance.
        mConfig = Pissarro.instance().getConfig();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_image_preview_fragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        setupToolbar();

        // The strip is added here but starts hidden or shown according to updateBottombar at the
        // end of this method.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.preview_bar_container, mBottomFragment)
                .commitAllowingStateLoss();
        mBottomFragment.setOnCheckedChangeListener(new CheckedBottomFragment.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(MediaImage image) {
                // Tapping an image in the strip jumps the pager to that image's position in the
                // full list.
                int index = mAllMediaImages.indexOf(image);
                mViewPager.setCurrentItem(index);
            }
        });

        mCompressManager = new CompressTaskManager(getContext());

        mBottomBar = view.findViewById(R.id.bottom_container);
        // Alpha 243 on Drawable's 0–255 scale leaves the bar background about 95% opaque.
        mBottomBar.getBackground().setAlpha(243);
        TextView textEdit = view.findViewById(R.id.edit);
        textEdit.setOnClickListener(this);
        // The single-image edit entry is offered only when multiple effects are enabled outside
        // mixture mode; in mixture mode the ensure button leads to editing instead.
        if (FlowUtils.hasMultipleEffect() && !Pissarro.instance().isMixtureMode()) {
            textEdit.setVisibility(View.VISIBLE);
        }

        mTextEnsure = view.findViewById(R.id.ensure);
        mTextEnsure.setOnClickListener(this);

        if (Pissarro.instance().isMixtureMode()) {
            mTextEnsure.setText(getResources().getString(R.string.pissarro_continue));
        }


        CheckBox originalCheckBox = view.findViewById(R.id.original);
        originalCheckBox.setOnCheckedChangeListener(this);
        // Only definition mode 2 shows the original-image checkbox, preset from the global artwork
        // flag.
        if (mConfig.getDefinitionMode() == 2) {
            originalCheckBox.setVisibility(View.VISIBLE);
            originalCheckBox.setChecked(Pissarro.instance().isArtwork());
        } else {
            originalCheckBox.setVisibility(View.GONE);
        }

        mCheckableView = view.findViewById(R.id.media_check);
        mCheckableView.setOnClickListener(this);

        mViewPager = view.findViewById(R.id.viewpager);

        Bundle bundle = getArguments();
        // The full list comes from the JSON argument first and falls back to the shared static
        // list; the checks below turn any remaining null into an empty list.
        mAllMediaImages = JSON.parseArray(bundle.getString("PREVIEW_ALL"), MediaImage.class);
        if (mAllMediaImages == null) {
            mAllMediaImages = mShareMemoryList;
        }


        mCheckedMediaImages = JSON.parseArray(bundle.getString("PREVIEW_CHECKED"), MediaImage.class);
        if (mCheckedMediaImages == null) {
            mCheckedMediaImages = new ArrayList<>();
        }
        if (mAllMediaImages == null) {
            mAllMediaImages = new ArrayList<>();
        }

        // This local holds the start page; onPageSelected below stores it in the field.
        int mCurrentPosition = bundle.getInt("PREVIEW_POSITION");
        mTotalCount = mAllMediaImages.size();
        mPreviewAdapter = new ImagePreviewAdapter(getActivity(), mAllMediaImages);
        mViewPager.setAdapter(mPreviewAdapter);
        mPreviewAdapter.setOnViewTapListener(this);
        // The listener is added after the initial jump, so onPageSelected is called directly to
        // set the title, badge and strip highlight for the first page.
        mViewPager.setCurrentItem(mCurrentPosition);
        mViewPager.addOnPageChangeListener(this);
        onPageSelected(mCurrentPosition);
        updateBottombar(mCheckedMediaImages);
        mBottomFragment.setCheckedList(mCheckedMediaImages);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.media_check) {
            handleCheckedState(v);

        } else if (id == R.id.edit) {
            toEffectsActivity();

        } else if (id == R.id.ensure) {
            // In mixture mode with multiple effects, ensure opens the editor with the checked
            // images instead of finishing.
            if (Pissarro.instance().isMixtureMode() && FlowUtils.hasMultipleEffect()) {
                toMultipleEditActivity();
            } else {
                // With nothing checked, ensure commits the image on screen by adding it to the
                // checked list.
                if (Collections.isEmpty(mCheckedMediaImages)) {
                    mCheckedMediaImages.add(getCurrentItem());
                }
                // The checked images are compressed, then the activity reports RESULT_OK,
                // broadcasts the compressed images and finishes.
                mCompressManager.startCompress(mCheckedMediaImages, new CompressTaskManager.OnCompressListener() {
                    @Override
                    public void onComplete(List<Image> imageList) {
                        getActivity().setResult(Activity.RESULT_OK);
                        Utils.sendCompleteBroadcast(getContext(), imageList);
                        getActivity().finish();
                    }
                });


            }
        }
    }

    private void handleCheckedState(View v) {
        CheckableView view = (CheckableView) v;
        // The limit applies only when checking: with a max of 9 and 9 checked, a tenth check shows
        // the toast, but unchecking still proceeds.
        if (!view.isChecked() && mCheckedMediaImages.size() >= mConfig.getMaxSelectCount()) {
            ToastUtils.showToast(getContext(), String.format(getContext().getString(R.string.pissarro_maximum_pic), mConfig.getMaxSelectCount()));
            return;
        }

        // Guards an empty or shortened list, for example position 0 with zero images.
        if (mCurrentPosition >= mAllMediaImages.size()) {
            return;
        }

        MediaImage mediaImage = mAllMediaImages.get(mCurrentPosition);


        if (!view.isChecked()) {
            mBottomFragment.addItem(mediaImage);
            // The newly added image is the last entry, so the strip highlights index size − 1, and
            // the badge shows its 1-based order.
            mBottomFragment.setCheckedPosition(mCheckedMediaImages.size() - 1);
            mCheckableView.setNumberWithAnimation(mCheckedMediaImages.indexOf(mediaImage) + 1);
        } else {
            mBottomFragment.removeItem(mediaImage);
            mCheckableView.setChecked(false);
        }
        updateBottombar(mCheckedMediaImages);


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The original checkbox only flips the global artwork flag; it does not change any image
        // here.
        Pissarro.instance().setArtwork(isChecked);
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        // The title is 1-based over the total: page index 2 of 5 images reads "3/5".
        updateActionBarTitle(position + 1);

        if (position >= mAllMediaImages.size()) {
            return;
        }

        MediaImage mediaImage = mAllMediaImages.get(position);

        if (mCheckedMediaImages.contains(mediaImage)) {
            mCheckableView.setNumber(mCheckedMediaImages.indexOf(mediaImage) + 1);
        } else {
            mCheckableView.setChecked(false);
        }

        // The index is −1 when the page's image is not checked, and that value is passed to the
        // strip as is.
        int index = mCheckedMediaImages.indexOf(mediaImage);
        mBottomFragment.setCheckedPosition(index);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void updateActionBarTitle(int position) {
        if (getActionBar() != null) {
            getActionBar().setTitle(String.format("%d/%d", position, mTotalCount));
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        changeExpandState(!mIsExpand);
    }

    private void changeExpandState(boolean isExpand) {
        // Repeated requests for the current state do nothing, so the animation and status bar call
        // run only on a real change.
        if (mIsExpand == isExpand) {
            return;
        }
        mIsExpand = isExpand;
        if (isExpand) {
            showActionBar();
            //底部栏移回显示
            mBottomBar.animate().translationY(0).start();
        } else {
            hideActionBar();
            //底部栏下移隐藏
            mBottomBar.animate().translationY(mBottomBar.getHeight()).start();
        }
        setStatusBarEnable(mIsExpand);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backGalleryActivity();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns RESULT_CANCELED, not OK, with the checked and edited lists so the caller can refresh
     * its selection; the Intent is used only as result data.
     */
    private void backGalleryActivity() {
        Intent data = new Intent(getContext(), ImagePreviewActivity.class);
        data.putParcelableArrayListExtra("PREVIEW_CHECKED", (ArrayList<MediaImage>) mCheckedMediaImages);
        data.putParcelableArrayListExtra("PREVIEW_EDITED", (ArrayList<MediaImage>) mEditedList);
        getActivity().setResult(Activity.RESULT_CANCELED, data);
        getActivity().finish();
    }

    public void onBackPressed() {
        backGalleryActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mViewPager.clearOnPageChangeListeners();
        // Clearing the static list keeps a later preview from picking up this session's images.
        mShareMemoryList = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request 133 comes from toEffectsActivity and request 138 comes from
        // toMultipleEditActivity.
        if (requestCode == 133) {
            if (data == null) {
                return;
            }
            String path = data.getStringExtra("IMAGE_PATH");

            // The edited image is located by mCurrentPosition, so the result is applied to
            // whatever page was current when the result arrived.
            MediaImage mediaImage = mAllMediaImages.get(mCurrentPosition);
            mediaImage.setPath(path);
            mediaImage.setEdited(true);
            addToEditedList(mediaImage);
            updateCheckedList(mediaImage);
            mAllMediaImages.set(mCurrentPosition, mediaImage);
            // Redrawing the pager shows the image at its new path.
            mPreviewAdapter.notifyDataSetChanged();


        } else if (requestCode == 138) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }


    /**
     * If the edited image is also checked, its equal entry is replaced by index and the strip is
     * refreshed; unchecked images leave the list untouched.
     */
    private void updateCheckedList(MediaImage mediaImage) {
        int index = mCheckedMediaImages.indexOf(mediaImage);
        if (index >= 0) {
            mCheckedMediaImages.set(index, mediaImage);
            mBottomFragment.notifyDataSetChanged();
        }

    }

    /**
     * Adds the image or replaces the equal entry already present, so editing the same image twice
     * still leaves one entry.
     */
    private void addToEditedList(MediaImage mediaImage) {
        int index = mEditedList.indexOf(mediaImage);
        if (index >= 0) {
            mEditedList.set(index, mediaImage);

        } else {
            mEditedList.add(mediaImage);
        }
    }

    private void updateBottombar(List<MediaImage> list) {


        // An empty choice shows the plain label and fades the strip out; with 3 checked, the
        // numbered label is formatted with 3 and the strip fades in.
        if (Collections.isEmpty(list)) {
            mTextEnsure.setText(Pissarro.instance().isMixtureMode() ? getString(R.string.pissarro_continue) : getString(R.string.pissarro_ensure));
            getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).hide(mBottomFragment).commitAllowingStateLoss();
        } else {
            mTextEnsure.setText(String.format(getString(Pissarro.instance().isMixtureMode() ? R.string.pissarro_continue_with_number : R.string.pissarro_ensure_number), list.size()));
            getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).show(mBottomFragment).commitAllowingStateLoss();
        }

    }

    private void setupToolbar() {
        ViewGroup toolbar = getToolbar();

        // On Lollipop and later the layout extends under the status bar, so the toolbar gets a top
        // margin equal to the status bar height to stay below it.
        if (Compat.isAndroidLollipop()) {
            View decorView = getActivity().getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            int statusBarHeight = Utils.getStatusBarHeight(getActivity());
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();

            p.topMargin = statusBarHeight;
            toolbar.setLayoutParams(p);

        }
    }


    private void setStatusBarEnable(boolean isEnable) {
        // Status bar toggling happens only on Lollipop and later, matching setupToolbar.
        if (!Compat.isAndroidLollipop()) {
            return;
        }
        Utils.setStatusBarEnable(getActivity().getWindow(), isEnable);

    }

    private void toEffectsActivity() {
        // Only the image on screen is sent; the result comes back as request 133.
        ArrayList<MediaImage> list = new ArrayList<>();
        list.add(getCurrentItem());
        Intent intent = new Intent(getContext(), ImageMultipleEditActivity.class);
        intent.putParcelableArrayListExtra("PREVIEW_CHECKED", list);
        startActivityForResult(intent, 133);
    }

    /**
     * 多张图片编辑模式
     */
    private void toMultipleEditActivity() {
        // Edits the checked images, or the current one if none are checked; request 138 finishes
        // with OK when it returns.
        ArrayList<MediaImage> list = new ArrayList<>();
        list.addAll(mCheckedMediaImages);
        if (Collections.isEmpty(list)) {
            list.add(getCurrentItem());
        }
        Intent intent = new Intent(getContext(), ImageMultipleEditActivity.class);
        intent.putParcelableArrayListExtra("PREVIEW_CHECKED", list);
        startActivityForResult(intent, 138);
    }


    public MediaImage getCurrentItem() {
        // Reads the pager's own current item rather than mCurrentPosition.
        return mAllMediaImages.get(mViewPager.getCurrentItem());
    }

}
