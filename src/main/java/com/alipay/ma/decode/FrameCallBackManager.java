/*
 * Registers and removes frame-decode listeners in the shared MaDecode.listeners collection,
 * locking on that collection for each change. Listeners implement a two-step hook: one call with
 * the raw frame before decoding and one with the same frame plus its DecodeResult array
 * afterwards.
 */
package com.alipay.ma.decode;

import com.alipay.ma.MaLogger;

public class FrameCallBackManager {
	public static final String TAG = "FrameCallBackMamnager";

	/**
	 * 注册一个码流回调函数监听器，当解读码后会回调改方法
	 * @param listener 回调监听器
	 */
    public static void RegisterDecodeFrameListener(IDecodeFrameListener listener){
    	// Locking on the collection itself means any code that also synchronizes on it while
    	// iterating cannot see a half-applied add.
    	synchronized (MaDecode.listeners) {
			MaDecode.listeners.add(listener);
		}
    	MaLogger.d(TAG, "registe decode frame listener done");
    }
    
    /**
	 * 解绑旧的监听器，需要和RegisterDecodeFrameListener配对使用
     * @param listener 回调监听器
     */
    public static void UnRegisterDecodeFrameListener(IDecodeFrameListener listener){
		synchronized (MaDecode.listeners) {
			MaDecode.listeners.remove(listener);
		}
		
		MaLogger.d(TAG, "unRegiste decode frame listener done");
    }
    
    /**
     * The two methods take the same frame arguments, and only the after-decode call adds the
     * decoded results.
     */
    public static interface IDecodeFrameListener{
    	  void onBeforeFrameDecode(byte[] data, String afterEncrypt,
  				int dataWidth, int dataHeight, int processDegree);
    	  void onAfterFrameDecode(byte[] data, String afterEncrypt,
   				int dataWidth, int dataHeight, int processDegree, DecodeResult[] decodeResults);
    }
}
