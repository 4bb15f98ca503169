// Stand-in for the Phenix image library (com.taobao.phenix.intf.PhenixCreator): one image request: its
// listeners, size limit and processors; into(view) or fetch() starts it.
package com.taobao.phenix.intf;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.cache.memory.PassableBitmapDrawable;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.event.CancelPhenixEvent;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.loader.LocalSchemeHandler;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class PhenixCreator {
    public static final int RESULT_NOT_FOUND = 404;
    public static final int RESULT_DECODE_FAILED = -3;
    public static final int RESULT_NO_NETWORK = -2;
    public static final int RESULT_IO_ERROR = -1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The view tag (a key outside the framework's range) holding the URL a view waits for. */
    private static final int TAG_URL = 0x7e0f0001;

    private final Phenix phenix;
    private final String moduleName;
    private final String url;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;
    private IPhenixListener<CancelPhenixEvent> cancelListener;
    private BitmapProcessor[] processors;
    private int maxWidth;
    private int maxHeight;
    private int placeholderResId;
    private int errorResId;
    private boolean releasable = true;
    private int memoryPriority;
    private int diskPriority;
    private int schedulePriority;

    PhenixCreator(Phenix phenix, String moduleName, String url) {
        this.phenix = phenix;
        this.moduleName = moduleName;
        this.url = url;
    }

    public String url() {
        return url;
    }

    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        succListener = listener;
        return this;
    }

    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener) {
        failListener = listener;
        return this;
    }

    public PhenixCreator cancelListener(IPhenixListener<CancelPhenixEvent> listener) {
        cancelListener = listener;
        return this;
    }

    public PhenixCreator bitmapProcessors(BitmapProcessor... processors) {
        this.processors = processors;
        return this;
    }

    public PhenixCreator limitSize(View view) {
        if (view != null) {
            return limitSize(view, view.getWidth(), view.getHeight());
        }
        return this;
    }

    public PhenixCreator limitSize(View view, int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public PhenixCreator placeholder(int resId) {
        placeholderResId = resId;
        return this;
    }

    public PhenixCreator error(int resId) {
        errorResId = resId;
        return this;
    }

    public PhenixCreator releasableDrawable(boolean releasable) {
        this.releasable = releasable;
        return this;
    }

    public PhenixCreator memoryCachePriority(int priority) {
        memoryPriority = priority;
        return this;
    }

    public PhenixCreator diskCachePriority(int priority) {
        diskPriority = priority;
        return this;
    }

    public PhenixCreator schedulePriority(int priority) {
        schedulePriority = priority;
        return this;
    }

    public PhenixTicket fetch() {
        return start(null);
    }

    public PhenixTicket into(ImageView view) {
        if (view != null && placeholderResId != 0) {
            view.setImageResource(placeholderResId);
        }
        return start(view);
    }

    /** As into(view); the scale against the screen's density is not applied, bitmaps keep the display's. */
    public PhenixTicket into(ImageView view, float scale) {
        return into(view);
    }

    private PhenixTicket start(ImageView view) {
        final PhenixTicket ticket = new PhenixTicket(url);
        final WeakReference<ImageView> target = new WeakReference<>(view);
        if (view != null) {
            view.setTag(TAG_URL, url);
        }
        final String key = url + "|" + maxWidth + "x" + maxHeight + "|" + processorKey();
        Bitmap cached = url == null ? null : phenix.memoryCache.get(key);
        if (cached != null) {
            deliver(ticket, target, cached, true);
            return ticket;
        }
        phenix.executor.execute(() -> {
            if (ticket.isCancelled()) {
                cancelled(ticket);
                return;
            }
            int[] code = new int[2];
            String[] message = new String[1];
            Bitmap bitmap = null;
            try {
                byte[] bytes = read(code, message);
                if (bytes != null) {
                    bitmap = decode(bytes);
                    if (bitmap == null) {
                        code[0] = RESULT_DECODE_FAILED;
                    }
                }
            } catch (IOException | RuntimeException e) {
                code[0] = RESULT_IO_ERROR;
                message[0] = String.valueOf(e);
            }
            if (bitmap != null) {
                bitmap = process(bitmap);
                phenix.memoryCache.put(key, bitmap);
                final Bitmap result = bitmap;
                MAIN.post(() -> deliver(ticket, target, result, false));
            } else {
                MAIN.post(() -> failed(ticket, target, code[0], code[1], message[0]));
            }
        });
        return ticket;
    }

    private String processorKey() {
        if (processors == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (BitmapProcessor p : processors) {
            sb.append(p == null ? "" : p.getId()).append(',');
        }
        return sb.toString();
    }

    private void deliver(PhenixTicket ticket, WeakReference<ImageView> target, Bitmap bitmap, boolean immediate) {
        if (ticket.isCancelled()) {
            cancelled(ticket);
            return;
        }
        ticket.setDone();
        Context c = phenix.applicationContext();
        PassableBitmapDrawable drawable = new PassableBitmapDrawable(c == null ? null : c.getResources(), bitmap, url);
        SuccPhenixEvent event = new SuccPhenixEvent(ticket);
        event.setDrawable(drawable);
        event.setImmediate(immediate);
        boolean handled = succListener != null && succListener.onHappen(event);
        ImageView view = target.get();
        if (!handled && view != null && isStillFor(view)) {
            view.setImageDrawable(drawable);
        }
    }

    private void failed(PhenixTicket ticket, WeakReference<ImageView> target, int resultCode, int httpCode, String msg) {
        if (ticket.isCancelled()) {
            cancelled(ticket);
            return;
        }
        ticket.setDone();
        FailPhenixEvent event = new FailPhenixEvent(ticket);
        event.setResultCode(resultCode);
        event.setHttpCode(httpCode);
        event.setHttpMessage(msg);
        boolean handled = failListener != null && failListener.onHappen(event);
        ImageView view = target.get();
        if (!handled && view != null && errorResId != 0 && isStillFor(view)) {
            view.setImageResource(errorResId);
        }
    }

    private void cancelled(PhenixTicket ticket) {
        if (cancelListener != null) {
            MAIN.post(() -> cancelListener.onHappen(new CancelPhenixEvent(ticket)));
        }
    }

    private boolean isStillFor(ImageView view) {
        Object tag = view.getTag(TAG_URL);
        return tag == null || tag.equals(url);
    }

    private Bitmap process(Bitmap bitmap) {
        if (processors == null) {
            return bitmap;
        }
        for (BitmapProcessor p : processors) {
            if (p != null) {
                Bitmap out = p.process(url, (w, h, config) -> Bitmap.createBitmap(Math.max(1, w), Math.max(1, h),
                        config == null ? Bitmap.Config.ARGB_8888 : config), bitmap);
                if (out != null) {
                    bitmap = out;
                }
            }
        }
        return bitmap;
    }

    private Bitmap decode(byte[] bytes) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        if (maxWidth > 0 && maxHeight > 0) {
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
            int sample = 1;
            while (o.outWidth / (sample * 2) >= maxWidth && o.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            o = new BitmapFactory.Options();
            o.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
    }

    /** The image's bytes, or null with code[0] (result) / code[1] (HTTP status) and message[0] set. */
    private byte[] read(int[] code, String[] message) throws IOException {
        if (url == null || url.isEmpty()) {
            code[0] = RESULT_NOT_FOUND;
            message[0] = "empty url";
            return null;
        }
        for (LocalSchemeHandler h : phenix.schemeHandlers) {
            if (h.isSupported(url)) {
                ResponseData data = h.handleScheme(url);
                return data == null || data.inputStream == null ? null : readAll(data.inputStream);
            }
        }
        Context c = phenix.applicationContext();
        String u = url.startsWith("//") ? "https:" + url : url;
        if (u.startsWith("http://") || u.startsWith("https://")) {
            if (!phenix.isNetworkEnabled()) {
                code[0] = RESULT_NO_NETWORK;
                message[0] = "no network";
                return null;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(u).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            try {
                int status = conn.getResponseCode();
                if (status / 100 != 2) {
                    code[0] = RESULT_NOT_FOUND;
                    code[1] = status;
                    message[0] = conn.getResponseMessage();
                    return null;
                }
                code[1] = status;
                return readAll(conn.getInputStream());
            } finally {
                conn.disconnect();
            }
        }
        if (u.startsWith("file://")) {
            return readAll(new FileInputStream(Uri.parse(u).getPath()));
        }
        if (u.startsWith("/")) {
            return readAll(new FileInputStream(u));
        }
        if (c == null) {
            code[0] = RESULT_IO_ERROR;
            message[0] = "Phenix has no context (Phenix.instance().with(context))";
            return null;
        }
        if (u.startsWith("asset://")) {
            AssetManager am = c.getAssets();
            return readAll(am.open(u.substring("asset://".length())));
        }
        if (u.startsWith("res://")) {
            String id = u.substring("res://".length());
            int slash = id.lastIndexOf('/');
            int resId = Integer.parseInt(slash >= 0 ? id.substring(slash + 1) : id);
            Drawable d = c.getResources().getDrawable(resId, null);
            Bitmap b = drawableToBitmap(d);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        }
        if (u.startsWith("content://")) {
            return readAll(c.getContentResolver().openInputStream(Uri.parse(u)));
        }
        if (u.startsWith("data:") && u.contains("base64,")) {
            return Base64.decode(u.substring(u.indexOf("base64,") + 7), Base64.DEFAULT);
        }
        code[0] = RESULT_NOT_FOUND;
        message[0] = "unsupported url";
        return null;
    }

    private static Bitmap drawableToBitmap(Drawable d) {
        if (d instanceof android.graphics.drawable.BitmapDrawable) {
            return ((android.graphics.drawable.BitmapDrawable) d).getBitmap();
        }
        int w = Math.max(1, d.getIntrinsicWidth());
        int h = Math.max(1, d.getIntrinsicHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(b);
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        return b;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
