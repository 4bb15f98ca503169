/*
 * Holds one storage area of a disk cache as three ChocolateCache files: a FIFO traveler cache for
 * short-lived entries, an inhabitant cache for long-lived ones, and a storehouse that receives
 * inhabitant entries once they are read often enough. The read, write, remove, clear, size and
 * category methods call init first. init opens the files lazily, under external storage when it is
 * mounted and sSdcardFactor is nonzero, otherwise under the context's cache directory, and sizes
 * them from that volume's total space. The statistics, listener, factors and context must be set
 * before the first data call, because init reads them only when it opens the files. close drops
 * all three caches so the next call reopens them.
 */
package com.taobao.cache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * @Title: CacheImp.java
 * @Package com.taobao.cache 
 * @Description: CacheImp is the real cache in sdcard-storage or appcache-storage
 */
public class CacheImp {
	
	/**
	 * 缓存文件的默认根目录
	 */
	public final static String DEFAULT_DIR = "chocolate";
	/**
	 * 缓存文件类型
	 */
	public final static int TRAVELERS_CACHE = 1;
	public final static int INHABITANTS_CACHE = 2;
	
	public static final String TAG = "Cache";
	
	/**
	 * 缓存文件定义
	 */
	public String TMP_TRAVELER_FILE = "chocolate4traveler.cache";
	/**
	 * Without an id these names stay as given; reconstructFileName replaces all three with
	 * id-suffixed names before init builds the file paths.
	 */
	public String TMP_INHABITANT_FILE = "chocolate4inhabitan.cache";
	public String TMP_PERMANENT_FILE = "chocolate4inhabitan.cache";

	public final static String TRAVELER_FILE = "chocolate4traveler.cache";
	public final static String INHABITANT_FILE = "chocolate4inhabitan.cache";
	public final static String PERMANENT_FILE = "chocolate4permanent.cache";
	
	/**
	 * Floor for the external-storage budget, 20,971,520 bytes, applied after the factor and
	 * proportion have been applied.
	 */
	public final static int MIN_SDCARD_CAPACITY = 20 * 1024 * 1024;
	
	/**
	 * 
	 * TRAVELER_PROPORTION:1/5缓存分配给短期缓存
	 * INHABITANT_PROPORTION:3/5分配给长期缓存
	 * @see CacheDispatch
	 */
	public final static float TRAVELER_PROPORTION = 0.2F;
	public final static float INHABITANT_PROPORTION = 0.6F;
	/**
	 * The three proportions add up to 1.0, so the traveler, inhabitant and storehouse budgets
	 * split the whole computed space.
	 */
	public final static float PERMANENT_PROPORTION = 0.2F;
	
	/**
	 * 升级门限定义为20次，当某个缓存条目被访问达到20次后，将复制到长期可用的持久缓存容量中
	 */
	public final static int UPGRADE_THRESHOLD = 20;
	
	/**
	 * Directory under the storage root; init and uninstall use DEFAULT_DIR when it is null.
	 */
	public String sCacheDir = null;
	public String sId = null;
	
	/**
	 * Set by init only when both the traveler and inhabitant caches opened; cleared by close.
	 */
	public boolean sInited = false;

/**
 * 默认容量为整体空间乘以sSdcardFactor后的1/SDCARD_PROPORTION，最小为MIN_SDCARD_CAPACITY
 * @see CacheDispatch
 */
	public final static int SDCARD_PROPORTION = 1024 / 5;
	/**
	 * A value of 0 skips external storage in init and uninstall and sends them to the app cache
	 * directory.
	 */
	public float sSdcardFactor = 1;
	
	public final static int APPCACHE_PROPORTION = 1024 / 2;
	/**
	 * The app cache budget is the total size times sAppCacheFactor divided by 512 (1024/2), with
	 * this 5 MiB floor.
	 */
	public final static int MIN_APPCACHE_CAPACITY = 5 * 1024 * 1024;
	/**
	 * A value of 0 makes init fail whenever external storage is not used, because no other
	 * location is left.
	 */
	public float sAppCacheFactor = 1;

	
	/**
	 * Set only through supportMultiProcess; without it init cannot use the app cache directory and
	 * fails when external storage is unavailable.
	 */
	public Context sContext;
	public ChocolateCache sTravelerCache;                                              
	public ChocolateCache sInhabitantCache;	
	public CacheStatistics mStatistics;
	public IFileCreateFailed mFileCreateFailed;
	/**
	 * Optional, because init succeeds without it, so each use checks for null.
	 */
	public ChocolateCache sStorehouse;
	
	/**
	 * 构造方法
	 */
	public CacheImp(String id, String cacheDir) {
		sCacheDir = cacheDir;
		sId = id;
	}
	
	public CacheImp(String cacheDir) {
       sCacheDir = cacheDir;
	}
	
	public CacheImp() {
		
	}
	
	/**
	 * Deletes filepath recursively when it is an existing directory: each subdirectory is emptied
	 * by a recursive call before it is deleted along with the plain files, and then the directory
	 * itself goes. A missing path or a plain file is left untouched. The results of File.delete
	 * are ignored, so a failed delete raises no IOException.
	 */
	private void del(String filepath) throws IOException {

	    final File f = new File(filepath);
	   
	    if (f.exists() && f.isDirectory()) { // 判断是文件还是目录
	    	
				if (f.listFiles().length == 0) {
					f.delete();
				} else {

					for(File subFile:f.listFiles()) {
	                    if(subFile.isDirectory()) {
	                    	del(subFile.getAbsolutePath());	  
	                    }
	                    subFile.delete();
					}
				}
				f.delete();
		}

	}

	private synchronized boolean init() {
	    if (sInited) {
	    	return true;
	    }
	    // Reached only when not initialised; closing first makes sure no cache from an earlier
	    // failed attempt stays in the fields when they are reopened.
	    close();
		
		// 若参数中无cacheDir,则为默认目录
	    String cacheDir = sCacheDir;

	    if (cacheDir == null) {
	    	cacheDir = DEFAULT_DIR;
	    }
	    
	    // The file names must be fixed before the paths below are built from them.
	    reconstructFileName();

	    // 先检查SD卡的状态
		String status = Environment.getExternalStorageState();
		
		// usage:如果存在“SDCard”的话,则创建根目录
		if (status != null && status.equals(Environment.MEDIA_MOUNTED) && sSdcardFactor != 0) {
		    String spaceDir = Environment.getExternalStorageDirectory()
		               .getAbsolutePath();
		    // 磁盘统计类
		    StatFs spaceStat = new StatFs(spaceDir);
		    // Multiplied as long so that block size times block count cannot overflow int.
		    long spaceSize = (long) spaceStat.getBlockSize() * spaceStat.getBlockCount();

		    // Example: a 2 GiB volume with factor 1 gives 2,147,483,648 / 204, about 10.5 million
		    // bytes, which is below the floor, so 20,971,520 is used and split into about 4.19 M
		    // traveler, 12.58 M inhabitant and 4.19 M storehouse bytes.
		    spaceSize = (long) (spaceSize * sSdcardFactor / SDCARD_PROPORTION);
		    
		    if (spaceSize < MIN_SDCARD_CAPACITY) {
		    	spaceSize = MIN_SDCARD_CAPACITY;
		    }
		    
		    long travelerSize = (long) (spaceSize * TRAVELER_PROPORTION);
		    long inhabitantSize = (long) (spaceSize * INHABITANT_PROPORTION);
		    long permanentSize = (long) (spaceSize * PERMANENT_PROPORTION);
		    File dirFile = new File(spaceDir, cacheDir);
		    // Files go in root/cacheDir/id, or in root/cacheDir when no id is set.
		    File dirFileForID = sId != null ? new File(dirFile, sId) : dirFile;
		    File travelerFile = new File(dirFileForID, TMP_TRAVELER_FILE);
		    File permanentFile = new File(dirFileForID, TMP_PERMANENT_FILE);
		    File inhabitanFile = new File(dirFileForID, TMP_INHABITANT_FILE);

		    // Sizes are narrowed to int for open; a null result is handled below.
		    sInhabitantCache = ChocolateCache.open(inhabitanFile.getAbsolutePath(), (int) inhabitantSize);
		    sTravelerCache = ChocolateCache.open(travelerFile.getAbsolutePath(), (int) travelerSize);
		    sStorehouse = ChocolateCache.open(permanentFile.getAbsolutePath(), (int) permanentSize);
		    
		    if (sTravelerCache != null) {
		    	// Only the traveler cache is switched to FIFO mode.
		    	sTravelerCache.set2FIFO(true);
		    	sTravelerCache.setStatistics(mStatistics);
		        sTravelerCache.setFileDeleteListener(mFileCreateFailed);
		    }
		    
		    if (sInhabitantCache != null) {
		    	sInhabitantCache.setStatistics(mStatistics);
		    	sInhabitantCache.setFileDeleteListener(mFileCreateFailed);
		    }
		    
		    if (sStorehouse != null) {
		    	sStorehouse.setStatistics(mStatistics);
		    	sStorehouse.setFileDeleteListener(mFileCreateFailed);
		    }
		    
		    // Success needs only the traveler and inhabitant caches; the storehouse may be
		    // missing.
		    if (sInhabitantCache != null && sTravelerCache != null) {
		    	sInited = true;
		    }
		    
		    return sInited;
		} else {
			// With no context or a zero app cache factor there is no usable location, so init
			// fails and the data methods return false, null or 0.
			if (sContext == null || sAppCacheFactor == 0) {
				return sInited;
			}
			
			if (sContext.getCacheDir() == null) {
				return sInited;
			}
		    String spaceDir = sContext.getCacheDir().getAbsolutePath();
		    // 磁盘统计类
		    StatFs spaceStat = new StatFs(spaceDir);
		    long spaceSize = (long) spaceStat.getBlockSize() * spaceStat.getBlockCount();

		    // Example: a 4 GiB cache volume with factor 1 gives 4,294,967,296 / 512 = 8,388,608
		    // bytes, above the 5 MiB floor, so roughly 1.68 M, 5.03 M and 1.68 M bytes go to
		    // traveler, inhabitant and storehouse.
		    spaceSize = (long) (spaceSize * sAppCacheFactor / APPCACHE_PROPORTION);
		    
		    if (spaceSize < MIN_APPCACHE_CAPACITY) {
		    	spaceSize = MIN_APPCACHE_CAPACITY;
		    }
		    
		    long travelerSize = (long) (spaceSize * TRAVELER_PROPORTION);
		    long inhabitantSize = (long) (spaceSize * INHABITANT_PROPORTION);
		    long permanentSize = (long) (spaceSize * PERMANENT_PROPORTION);
		    
		    File dirFile = new File(spaceDir, cacheDir);
		    File dirFileForID = sId != null ? new File(dirFile, sId) : dirFile;
		    File travelerFile = new File(dirFileForID, TMP_TRAVELER_FILE);
		    File inhabitanFile = new File(dirFileForID, TMP_INHABITANT_FILE);
		    File permanentFile = new File(dirFileForID, TMP_PERMANENT_FILE);
		    
		    sInhabitantCache = ChocolateCache.open(inhabitanFile.getAbsolutePath(), (int) inhabitantSize);
		    sTravelerCache = ChocolateCache.open(travelerFile.getAbsolutePath(), (int) travelerSize);
		    sStorehouse = ChocolateCache.open(permanentFile.getAbsolutePath(), (int) permanentSize);
		    
		    if (sTravelerCache != null) {
		    	sTravelerCache.set2FIFO(true);
		    	sTravelerCache.setStatistics(mStatistics);
		        sTravelerCache.setFileDeleteListener(mFileCreateFailed);
		    }
		    
		    if (sInhabitantCache != null) {
		    	sInhabitantCache.setStatistics(mStatistics);
		    	sInhabitantCache.setFileDeleteListener(mFileCreateFailed);
		    }
		    
		    if (sStorehouse != null) {
		    	sStorehouse.setStatistics(mStatistics);
		    	sStorehouse.setFileDeleteListener(mFileCreateFailed);
		    }
		    
		    if (sInhabitantCache != null && sTravelerCache != null) {
		    	sInited = true;
		    }
		    
		    return sInited;
		}
	}
	
	/**
	 * With id "a" the files become chocolate4traveler_a.cache, chocolate4inhabitan_a.cache and
	 * chocolate4permanent_a.cache.
	 */
	private void reconstructFileName() {
	    if (sId != null) {
	    	TMP_TRAVELER_FILE = "chocolate4traveler_" + sId + ".cache";
	    	TMP_INHABITANT_FILE = "chocolate4inhabitan_" + sId + ".cache";
	    	TMP_PERMANENT_FILE = "chocolate4permanent_" + sId + ".cache";
	    }
	}
	
	public void setAppCacheFactor(float factor) {
		sAppCacheFactor = factor;
	}
	
	/**
	 * Read only when init opens the caches, so a change takes effect after the next close.
	 */
	public void setSdcardFactor(float factor) {
		sSdcardFactor = factor;
	}
	
	public synchronized void setFileCreateFailedListener(IFileCreateFailed fileCreateFailed) {
		mFileCreateFailed = fileCreateFailed;
	}
	
	/**
	 * Ignored once init has succeeded, because the open caches already hold the earlier statistics
	 * object.
	 */
	public synchronized void setStatistics(CacheStatistics statistics) {
		if (!sInited) {
			mStatistics = statistics;
		}
	}
	
	public void setCacheDir(String cacheDir) {
		sCacheDir = cacheDir;
	}
	
	public String getCacheDir() {
		return sCacheDir;
	}
	
	public Context getContext() {
		 return sContext;
	}
	
	/**
	 * 多进程的支持
	 * @param context
	 */
	public void supportMultiProcess(Context context) {
    	// Stores the application context that init uses for the app cache fallback; a null context
    	// throws here.
    	sContext = context.getApplicationContext();
    }

     /**
     * 数据写入,
     * 写入方式有存储模式的区别
     */
     /**@see CacheDispatch**/
	public boolean write(String key, byte[] newData, byte[] newDescription, int dstmode) {
		return write(key, 0, newData, newDescription, dstmode);
	}
	
	/**
	 * 数据写入（无描述信息）
	 */
	public boolean write(String key, byte[] newData, int dstmode) {
		return write(key, 0, newData, null, dstmode);
	}
	
     /**
     * 数据写入
     */
	public boolean write(String key, int category, byte[] newData,
			              byte[] newDescription, int storageMode) {
		if (!init()) {
			return false;
		}
		
		// Any mode other than TRAVELERS_CACHE takes the long-lived path.
		if (storageMode == TRAVELERS_CACHE) {
			return sTravelerCache.write(key, category, newData, newDescription);
		} else {
			boolean hasStoredever = false;
			if (sStorehouse != null) {
				// An entry already promoted to the storehouse is updated there, so later reads,
				// which check the storehouse first, see the new data.
				hasStoredever = sStorehouse.hasCache(key, category);
			}
			if (hasStoredever) {
				return sStorehouse.write(key, category, newData, newDescription);
			}
			return sInhabitantCache.write(key, category, newData, newDescription);
		}
	}
	
	/**
	 * 删除缓存中的一条数据
	 * @Title: remove 
	 * @param key
	 * @param storageMode
	 * @return boolean
	 */
	public boolean remove(String key, int storageMode) {
		return remove(key, 0, storageMode);
	}
	
	/**
	 * 删除数据:
	 * @Title: remove 
	 * @param key
	 * @param category
	 * @param storageMode
	 * @return boolean
	 */
	public boolean remove(String key, int category, int storageMode) {
		if (!init()) {
			return false;
		}
		
		if (storageMode == TRAVELERS_CACHE) {
		    return sTravelerCache.remove(key, category);
		} else {
	        boolean flag = false;
	        if (sStorehouse != null) {
	            // The storehouse copy is removed too, since reads check the storehouse before the
	            // inhabitant cache.
	            flag = sStorehouse.remove(key, category);
	        }
		    // The inhabitant remove is evaluated first, so it always runs; the result is true when
		    // either cache removed the entry.
		    return sInhabitantCache.remove(key, category) || flag;
		}
	}
	
	/**
	 * 清空该区域下的所有数据
	 * @return boolean
	 */
	public boolean clear() {	
		if (!init()) {
			return false;
		}
		
		boolean cleared = true;

		if (sStorehouse != null) {
			cleared = sStorehouse.clear();
		}
		
		// Each clear call sits before the && so every cache is cleared even after an earlier
		// failure; the result is true only when all of them succeed.
		cleared = (sTravelerCache.clear() && cleared) ? true : false;
		cleared = (sInhabitantCache.clear() && cleared) ? true : false;
		
		return cleared;
	}

	/**
	 * 读取数据
	 */
	public ChocolateCache.CacheObject read(String key) {
		return read(key, 0);
	}
	
	/**
	 * 读取数据
	 */
	public ChocolateCache.CacheObject read(String key, int category) {
		if (!init()) {
			return null;
		}

		String item = key;

		// An empty key or a failed init returns before the try, so neither is counted in the
		// statistics.
		if (TextUtils.isEmpty(item)) {
			return null;
		}
		
		ChocolateCache.CacheObject cacheObject = null;
		
		try {
			// Lookup order is storehouse, inhabitant, traveler, and the first hit wins.
			if (sStorehouse != null) {
				cacheObject = sStorehouse.read(item, category);
			}
	        
	        if (cacheObject != null) {
	        	return cacheObject;
	        }
	        
			cacheObject = sInhabitantCache.read(item, category);
			if (cacheObject != null) {
				// 访问次数达到升级门限时，复制到持久缓存中
	            if (cacheObject.mHeated >= UPGRADE_THRESHOLD) {
	            	// Once the inhabitant entry's mHeated count reaches UPGRADE_THRESHOLD (20), it
	            	// is copied into the storehouse; the inhabitant copy remains and is the one
	            	// returned.
	            	if (sStorehouse != null) {
	            	    sStorehouse.write(item, category, cacheObject.mData, cacheObject.mDescription);
	            	}
	            }
	            return cacheObject;
			}

			cacheObject = sTravelerCache.read(item, category);
			
			return cacheObject;
		} finally {
			
			// Records one hit or miss for each lookup that reached the try block.
			if (mStatistics != null) {
				if (cacheObject != null) {
					mStatistics.hitProportion(true);
				} else {
					mStatistics.hitProportion(false);
				}
			}
		}
	}
	
	/**
	 * 获取某条条目的分类目录
	 * @Title: hasCategorys 
	 * @param key
	 * @return int[]
	 */
	public int[] hasCategorys(String key) {
		if (!init()) {
			return null;
		}
		
		// Results are joined in traveler, inhabitant, storehouse order with duplicates kept; for
		// example, traveler {1}, inhabitant {1, 3} and no storehouse give {1, 1, 3}, and no
		// categories anywhere give null.
		int[] lastArray = sTravelerCache.hasCategorys(key);
		int[] prevArray = sInhabitantCache.hasCategorys(key);
		int[] storehouseArray = null;
		
		if (sStorehouse != null) {
			storehouseArray =  sStorehouse.hasCategorys(key);
		}
		
		int perfactSize = 0;
		
		if (lastArray != null) {
			perfactSize += lastArray.length;
		}
		
		if (prevArray != null) {
			perfactSize += prevArray.length;
		}
		
		if (storehouseArray != null) {
			perfactSize += storehouseArray.length;
		}
		
		if (perfactSize == 0) {
			return null;
		}
		
		int[] perfactArray = new int[perfactSize];

		int copiedStartAddr = 0;
			
		if (lastArray != null) {
			System.arraycopy(lastArray, 0, perfactArray, 0, lastArray.length);
			copiedStartAddr += lastArray.length;
		}
			
		if (prevArray != null) {
			System.arraycopy(prevArray, 0, perfactArray, copiedStartAddr, prevArray.length);
			copiedStartAddr += prevArray.length;
		}
		
		if (storehouseArray != null) {
			System.arraycopy(storehouseArray, 0, perfactArray, copiedStartAddr, storehouseArray.length);
		}
		
		return perfactArray;
	}
	
    /***
     * 获取缓存的大小
     */
	public long getCacheSize() {
		// Returns 0 when the caches cannot be opened; otherwise the sum over all three.
		if (!init()) {
			return 0;
		}
		long cacheSize = 0;
	
		if (sStorehouse != null) {
			cacheSize += sStorehouse.getCacheSize();
		}
		
		cacheSize += sTravelerCache.getCacheSize();
		cacheSize += sInhabitantCache.getCacheSize();

		return cacheSize;
	}

	/**
	 * Deletes root/cacheDir/sId recursively after closing; it returns false only when del throws,
	 * so a path that does not exist still yields true.
	 */
	public boolean uninstall() {
		close();
		
		// The path is cacheDir/id under the same root that init picks. close() runs first so no
		// open cache still holds these files.
		String cacheDir = sCacheDir != null ? sCacheDir : DEFAULT_DIR;
		String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Uses the app cache root when external storage is unmounted or its factor is 0, provided
		// a context with a cache directory exists; otherwise the external root stays.
		if (!(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && sSdcardFactor != 0)
				&& sContext != null && sContext.getCacheDir() != null) {
			rootDir = sContext.getCacheDir().getAbsolutePath();
		}
		String removeFilePath = rootDir
        + File.separator + cacheDir + File.separator + sId;
		
	    String info = "uninstall file path : " + removeFilePath;
	    
		try {
			del(removeFilePath);
		} catch (IOException e) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * 关闭：释放创建的缓存条目、缓冲区
	 * @Title: close 
	 */
	public synchronized void close() {
		// Cleared first so the next data call reopens all three caches through init.
		sInited = false;

		if (sStorehouse != null) {
		    // Each field is nulled after closing, so a repeated close does nothing and init starts
		    // from empty fields.
		    sStorehouse.close();
		    sStorehouse = null;
		}
		
		if (sTravelerCache != null) {
		    sTravelerCache.close();
		    sTravelerCache = null;
		}

        if (sInhabitantCache != null) {
        	sInhabitantCache.close();
        	sInhabitantCache = null;
		}
	}

}
