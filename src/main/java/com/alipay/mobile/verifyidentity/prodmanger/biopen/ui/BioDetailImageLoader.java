/*
 * Downloads an image with an HTTP GET on whatever thread runs it, decodes it to a Bitmap and
 * passes it to the activity's imageHandler inside a Message. The message's what field tags the
 * target: 1 for REG_PICTURE and 2 for ICON, compared case-insensitively. Any other type leaves
 * what at 0. Failures, including OutOfMemoryError, are only logged, so the handler receives
 * nothing.
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述：生物开通-详情页-加载图片
 */
public final class BioDetailImageLoader implements Runnable {
	
	public final BioDetailActivity activity ;
	
	public final String imageUrl ;
	
	public final String imageType ;
	
	public BioDetailImageLoader(BioDetailActivity activity , String imageUrl , String imageType) {
		this.activity = activity ;
		this.imageUrl = imageUrl ;
		this.imageType = imageType ;
		// 永不执行，仅引用 ClassVerifier
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}
    
    @Override
    public void run() {
    	InputStream is = null;
        HttpURLConnection conn = null;
        try {
            Bitmap bitmap = null;
            URL url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // The connect timeout is 10000 ms (5000 * 2); no read timeout is set.
            conn.setConnectTimeout(5000 * 2);
            conn.setDoInput(true);
            int responseCode = conn.getResponseCode();
            // A non-200 response sends no message.
            if (HttpURLConnection.HTTP_OK == responseCode) {
                is = conn.getInputStream();
                // decodeStream returns null for data it cannot decode, and that null is still
                // posted as msg.obj.
                bitmap = BitmapFactory.decodeStream(is);
                Message msg = Message.obtain();
                msg.obj = bitmap;
                if("REG_PICTURE".equalsIgnoreCase(imageType)) {
                    msg.what = 1;
                }else if("ICON".equalsIgnoreCase(imageType)){
                    msg.what = 2;
                }
                activity.imageHandler.sendMessage(msg);
            }
        } catch (OutOfMemoryError e) {
            VerifyLogCat.e(BioDetailActivity.TAG, "加载图片内存溢出异常");
        } catch (Exception e) {
            VerifyLogCat.e(BioDetailActivity.TAG, "加载图片异常");
        } finally {
            // The stream is closed before the connection is disconnected, and a close failure is
            // only logged, so the disconnect still runs.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    VerifyLogCat.e(BioDetailActivity.TAG, "关闭流异常");
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
