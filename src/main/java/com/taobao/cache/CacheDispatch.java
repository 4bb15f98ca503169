package com.taobao.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * @Title: CacheDispatch.java
 * @Package com.taobao.cache 
 * @Description: CacheDispatch is the dispatcher of CacheImp!
 * Multiple CacheImp equals the multiple storages
 * CacheDispatch is belongs to a single process app!
 * Chocolate is a utils about disk storage in Application layer. 
 */
public class CacheDispatch {
    /**
     * TRAVELERS_CACHE is for transition storage;
     * INHABITANTS_CACHE is if the data used frequently will be never deleted   
     */
	public static final int TRAVELERS_CACHE = 1;
	public static final int INHABITANTS_CACHE = 2;
    /**
     * mContext is for device
     * mStatistics is for the hit proportion
     * mCacheDir is the root path of all data
     */
	public static Context mContext;
	public static CacheStatistics mStatistics;
	public static String mCacheDir;
    /**
     * mCacheImps is a storage environment 
     */
	public static HashMap<String, CacheImp> mCacheImps = new HashMap<String, CacheImp>();
	public final static String DEFAULT_ID = "default_id";
	public static boolean mDeleteEventDealed = false;
	
	/**
	 * 删除文件后的补救措施
	 */
	public static IFileCreateFailed mFileCreateFailedListener = new IFileCreateFailed(){

		@Override
		public void onDeal() {
			// 若文件夹不存在的话，关闭所有的缓存实例
			if (!mDeleteEventDealed) {
				// Once a deletion has been handled the flag stays set, so this listener closes the
				// instances at most once; nothing here resets it.
				String key = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + mCacheDir;
				File file = new File(key);
				if (!file.exists()) {
					closeAll();
					mDeleteEventDealed = true;
				} else {
					// 下一层的文件夹是否已经不存在
					if (!new File(key + File.separator + mContext.getPackageName()).exists()) {
						closeAll();
						mDeleteEventDealed = true;
					}
				}
			}
		}
	};
	
	public static void setStatistics(CacheStatistics statistics){
		mStatistics = statistics;
	}
	
	public static void setCacheDir(String rootDir) {
		if (rootDir == null || rootDir.length() == 0) {
			return;
		}
		mCacheDir = rootDir;
	}
	
	/**
	 * 请在所有set方法执行之后，最后执行setContext方法
	 * @param context
	 */
	public static void setContext(Context context){
		if(context != null){
			mContext = context.getApplicationContext();
		}else{
			throw new RuntimeException("The params context in CacheDispatch.init(String,Context) is null!");
		}
		
		// A null context throws above, so mContext is set when this fallback runs.
		if(mCacheDir == null){
			mCacheDir = mContext.getPackageName();
		}
	}
	
	/**
	 * Every instance is closed and then forgotten, so the next getCacheImp for any id builds a
	 * fresh one.
	 */
	public static void closeAll(){
		Iterator<String> iterator = mCacheImps.keySet().iterator();
		while (iterator.hasNext()) {
			CacheImp sub = mCacheImps.get(iterator.next());
			sub.close();
		}
		mCacheImps.clear();
	}
	
	public static void setSdcardFactor(String id, float factor) {
		CacheImp sub = getCacheImp(id);
		sub.setSdcardFactor(factor);
	}
	
	public static void setAppCacheFactor(String id, float factor) {
		CacheImp sub = getCacheImp(id);
		sub.setAppCacheFactor(factor);
	}
	
	/**
	 * Each byte becomes two uppercase hex digits, high nibble first, so a 16-byte MD5 digest gives
	 * 32 characters.
	 */
	public static String byteArrayToHex(byte[] byteArray) {  
	    char[] hexDigits = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};   
	    char[] resultCharArray =new char[byteArray.length * 2];  
	    int index = 0;  
	    for (byte b : byteArray) {   
	       // A negative byte sign-extends before the shift, and the mask keeps only the low four
	       // bits: 0xA5 is -91, and (-91 >>> 4) & 0xf is 0xA, which gives "A5".
	       resultCharArray[index++] = hexDigits[b>>>4 & 0xf];   
	       resultCharArray[index++] = hexDigits[b& 0xf];   
	    }   
	    
	    return new String(resultCharArray);   
	}
	
	/** 
	 * 计算sourceStr的MD5值 
	 * @param sourceStr 
	 * @return sourceStr的MD5值 
	 */  
	public static String MD5(String sourceStr) {  
        try {
	        // This uses the platform default charset, so the same key hashes the same way only
	        // under that charset.
	        byte[] source = sourceStr.getBytes();
		
	         MessageDigest md = MessageDigest.getInstance("MD5");  
	         md.update(source);  
	         byte[] tmp = md.digest();  
	         return byteArrayToHex(tmp);   
         } catch(NoSuchAlgorithmException e) {
        	 return null;
         }
    }  
	
	/**
	 * A null or empty id is treated as DEFAULT_ID. Instances are created lazily, one per id, and
	 * cached. setContext must have run first, because mContext is dereferenced here.
	 */
	public static CacheImp getCacheImp(String id) {
		CacheImp cacheImp;
	    if (id == null || TextUtils.isEmpty(id)) {
	    	cacheImp = mCacheImps.get(DEFAULT_ID);
	    	if (cacheImp == null) {
	    		// Every instance gets the same directory, mCacheDir/packageName, and init() then
	    		// separates them by id.
	    		cacheImp = new CacheImp(DEFAULT_ID, mCacheDir + File.separator + mContext.getPackageName());
	    		cacheImp.setStatistics(mStatistics);
   			    cacheImp.setFileCreateFailedListener(mFileCreateFailedListener);
   			    cacheImp.supportMultiProcess(mContext);
	    	}
	    	mCacheImps.put(DEFAULT_ID, cacheImp);
	    	
	    	return cacheImp;
	    }
	    
		cacheImp = mCacheImps.get(id);
		
   	    if (cacheImp == null) {
   	    	cacheImp = new CacheImp(id, mCacheDir + File.separator + mContext.getPackageName());
   	    	cacheImp.setStatistics(mStatistics);
   	    	cacheImp.setFileCreateFailedListener(mFileCreateFailedListener);
   	    	cacheImp.supportMultiProcess(mContext);
   	    }
   	    
		mCacheImps.put(id, cacheImp);
		
		return cacheImp;
	}
	
	/**
	 * 创建并写入一个新的缓存条目
	 * @Title: write 
	 * @param id
	 * @param key
	 * @param newData
	 * @param newDescription
	 * @param storageMode
	 * @return boolean
	 */
	public static boolean write(String id, String key, byte[] newData ,
			                    byte[] newDescription, int storageMode) {
		// Category 0 is the default slot for callers that do not use categories.
		return write(id, key, 0, newData, newDescription, storageMode);
	}
	
	/**
	 * 创建并写入一个新的缓存条目
	 * @Title: write 
	 * @param id
	 * @param key
	 * @param category
	 * @param newData
	 * @param newDescription
	 * @param storageMode
	 * @return boolean
	 */
	public static boolean write(String id, String key, int category, byte[] newData,
                                byte[] newDescription, int storageMode) {
		CacheImp sub = getCacheImp(id);
		// The key is hashed here, so every read, remove and category lookup must also go through
		// MD5 to find the same entry.
		return sub.write(CacheDispatch.MD5(key), category, newData, newDescription, storageMode);
	}
	
	/**
	 * 创建并写入一个新的缓存条目
	 * @Title: write 
	 * @param id
	 * @param key
	 * @param newData
	 * @param storageMode
	 * @return boolean
	 */
	public static boolean write(String id, String key, byte[] newData, int storageMode) {
		return write(id, key, 0,
			         newData, null, storageMode);
	}
	
	/**
	 * 删除缓存中的一条数据
	 * @Title: remove 
	 * @param id
	 * @param key
	 * @param storageMode
	 * @return boolean
	 */
	public static boolean remove(String id, String key, int storageMode) {
		return remove(id, key, 0, storageMode);
	}
	
	/**
	 * 删除缓存中的一条数据
	 * @Title: remove 
	 * @param id
	 * @param key
	 * @param category
	 * @param storageMode
	 * @return boolean
	 */
	public static boolean remove(String id, String key, int category, int storageMode) {
		CacheImp sub = getCacheImp(id);
		
		return sub.remove(CacheDispatch.MD5(key), category, storageMode);
	}
	
	/**
	 * 清空数据
	 * @Title: clear 
	 * @param id
	 * @return boolean
	 */
	public static boolean clear(String id) {
		CacheImp sub = getCacheImp(id);
		
		return sub.clear();
	}
	
	/**
	 * 读操作
	 * @Title: read 
	 * @param id
	 * @param key
	 * @return CacheObject
	 */
	public static ChocolateCache.CacheObject read(String id, String key) {
		return read(id, key, 0);
	}
	
	/**
	 * 读操作
	 * @Title: read 
	 * @param id
	 * @param key
	 * @param category
	 * @return CacheObject
	 */	
	public static ChocolateCache.CacheObject read(String id, String key, int category) {
		CacheImp sub = getCacheImp(id);
		
		return sub.read(CacheDispatch.MD5(key), category);
	}
	
	/**
	 * 获取关于指定key，都包含了多少分类目录
	 * @Title: hasCategorys 
	 * @param id
	 * @param key
	 * @return int[]
	 */	
	public static int[] hasCategorys(String id, String key) {
		CacheImp sub = getCacheImp(id);
		
		return sub.hasCategorys(CacheDispatch.MD5(key));
	}
	
	/**
	 * 获取某个id下的缓存空间的大小
	 * @Title: getCacheSize 
	 * @param id
	 * @return long
	 */
	public static long getCacheSize(String id) {
		CacheImp sub = getCacheImp(id);
		
		return sub.getCacheSize();
	}
	
	/**
	 * 获取chocolate工具下的缓存总大小
	 * @Title: getAllCacheSize 
	 * @return long
	 */
	public static long getAllCacheSize() {
		long cacheSize = 0;

		Iterator<String> iterator = mCacheImps.keySet().iterator();
		while (iterator.hasNext()) {
			CacheImp sub = mCacheImps.get(iterator.next());
			cacheSize += sub.getCacheSize();
		}
		
		return cacheSize;
	}
	
	/**
	 * This stops at the first instance that fails to clear, so instances after it in the map's
	 * iteration order are left untouched.
	 */
	public static boolean clearAll() {
		boolean cleared = true;

		Iterator<String> iterator = mCacheImps.keySet().iterator();
		while (iterator.hasNext()) {
			CacheImp sub = mCacheImps.get(iterator.next());
			cleared = (cleared && sub.clear()) ? true : false;
			if (!cleared) {
				break;
			}
		}
		
		return cleared;
	}
	
	/**
	 * 关闭指定id的缓存实例
	 * @Title: close 
	 */
	public static void close(String id) {
		CacheImp sub = getCacheImp(id);
		
		sub.close();
		mCacheImps.remove(TextUtils.isEmpty(id) ? DEFAULT_ID : id);
	}
	
	/**
	 * 卸载缓存（释放缓存占用的空间）
	 * @Title: uninstall 
	 * @param id
	 * @return boolean
	 */
	public static boolean uninstall(String id) {
		CacheImp sub = getCacheImp(id);
		
		return sub.uninstall();
	}
	
	/**
	 * 卸载所有的缓存（释放缓存占用的空间）
	 * @Title: uninstallAll 
	 * @return boolean
	 */
	public static boolean uninstallAll() {
		boolean cleared = true;

		Iterator<String> iterator = mCacheImps.keySet().iterator();
		while (iterator.hasNext()) {
			CacheImp sub = mCacheImps.get(iterator.next());
			cleared = (cleared && sub.uninstall()) ? true : false;
			if (!cleared) {
				break;
			}
		}
		
		return cleared;
	}
}
