package com.alibaba.wireless.lst.imagebrowser;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The local image picker that BrowserLauncher opens: the device's pictures, newest first, in a
 * grid; a tap selects or unselects one, up to "selected_max_count" (at least 1). The done button
 * returns the paths of the selected files, in the order they were picked, as the "image_list"
 * extra with RESULT_OK; leaving returns RESULT_CANCELED. "pluginParams" (a WindVane plugin's
 * settings) is kept on the intent for the page that asked.
 */
public class BrowserActivity extends AppCompatActivity {
    public static final String EXTRA_MAX_COUNT = "selected_max_count";
    public static final String EXTRA_IMAGE_LIST = "image_list";

    public int maxCount;
    public final List<String> images = new ArrayList<>();
    public final ArrayList<String> selected = new ArrayList<>();
    public GridView gridView;
    public TextView doneView;
    public ImageAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1));
        setResult(RESULT_CANCELED);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        doneView = new TextView(this);
        doneView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        doneView.setTextColor(Color.BLACK);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        doneView.setPadding(pad, pad, pad, pad);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        root.addView(doneView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView = new GridView(this);
        gridView.setNumColumns(4);
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(images.get(position));
            }
        });
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDone();
        new LoadTask().execute();
    }

    /** Selects or unselects a picture; past the cap nothing more is selected. */
    public void toggle(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxCount) {
            selected.add(path);
        }
        updateDone();
        adapter.notifyDataSetChanged();
    }

    public void finishWithSelection() {
        if (selected.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_IMAGE_LIST, new ArrayList<>(selected));
        // The web pages' plugins (Album, WVCameraExt) read the paths joined with commas.
        data.putExtra(Intent.EXTRA_TEXT, TextUtils.join(",", selected));
        setResult(RESULT_OK, data);
        finish();
    }

    private void updateDone() {
        doneView.setText("完成(" + selected.size() + "/" + maxCount + ")");
        doneView.setEnabled(!selected.isEmpty());
    }

    /** Reads the paths of the device's pictures, newest first. */
    public class LoadTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected List<String> doInBackground(Void... params) {
            List<String> paths = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null) {
                        paths.add(path);
                    }
                }
            } catch (Exception e) {
                // No readable media store (no permission): the grid stays empty.
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return paths;
        }

        @Override
        protected void onPostExecute(List<String> paths) {
            images.clear();
            images.addAll(paths);
            adapter.notifyDataSetChanged();
        }
    }

    public class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(BrowserActivity.this);
                int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
                cell.setLayoutParams(new AdapterView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                TUrlImageView image = new TUrlImageView(BrowserActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                TextView mark = new TextView(BrowserActivity.this);
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(0x99000000);
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            String path = images.get(position);
            ((TUrlImageView) cell.getChildAt(0)).setImageUrl("file://" + path);
            int order = selected.indexOf(path);
            TextView mark = (TextView) cell.getChildAt(1);
            mark.setText(order >= 0 ? String.valueOf(order + 1) : "");
            mark.setVisibility(order >= 0 ? View.VISIBLE : View.GONE);
            return cell;
        }
    }
}
