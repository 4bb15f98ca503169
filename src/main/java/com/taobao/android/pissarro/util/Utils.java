package com.taobao.android.pissarro.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.android.pissarro.external.Image;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the picture screens: sizes, the screen, picture rotation, and the broadcasts that
 * carry a picking's result back to the PissarroService that opened the screens.
 */
public class Utils {

    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** The screen's width and height in pixels. */
    public static Point getScreenDisplay(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getSize(point);
        } else {
            point.set(context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels);
        }
        return point;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Shows or hides the status bar of a window. */
    public static void setStatusBarEnable(Window window, boolean enable) {
        if (window == null) {
            return;
        }
        if (enable) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** The id of an anim resource of the app named so, or 0 when there is none. */
    public static int getReflectionAnim(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    /** The rotation, in degrees, that the picture's EXIF data asks for; 0 when it has none. */
    public static int readExifInterface(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void sendCancelBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constants.ACTION_CANCEL));
    }

    public static void sendCompleteBroadcast(Context context, List<Image> images) {
        Intent intent = new Intent(Constants.ACTION_COMPLETE);
        intent.putExtra(Constants.EXTRA_IMAGES, new ArrayList<>(images));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** One picture given back by its path. */
    public static void sendCompleteBroadcast(Context context, String path) {
        Image image = new Image();
        image.setPath(path);
        List<Image> images = new ArrayList<>();
        images.add(image);
        sendCompleteBroadcast(context, images);
    }
}
