package com.taobao.cache;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ChocolateCache {
	/**
	 * Result handed back by read: data, description and the heat count after that read. The parcel
	 * order in writeToParcel must match the constructor's read order: data, description, heat
	 * byte.
	 */
	public static class CacheObject implements Parcelable {
		public byte[] mData;
		public byte[] mDescription;
		public byte mHeated;

		public CacheObject() {
		}

		public CacheObject(Parcel in) {
			mData = in.createByteArray();
			mDescription = in.createByteArray();
			mHeated = in.readByte();
		}

		public static final Creator<CacheObject> CREATOR = new Creator<CacheObject>() {
			@Override
			public CacheObject createFromParcel(Parcel in) {
				return new CacheObject(in);
			}

			@Override
			public CacheObject[] newArray(int size) {
				return new CacheObject[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeByteArray(mData);
			dest.writeByteArray(mDescription);
			dest.writeByte(mHeated);
		}
	}

	/**
	 * Small stack of MAX_KEY_LEN byte buffers reused for key reads, header staging and the
	 * wrap-time info block; every access synchronizes on the list.
	 */
	public static class BufferPool {
		public void clear() {
			synchronized (mKeyBuffer) {
				mKeyBuffer.clear();
			}
		}

		/**
		 * Pops the most recently recycled buffer and rewinds it, or allocates a fresh 1024-byte
		 * one; callers must check for null, which is returned when allocation runs out of memory.
		 */
		public ByteBuffer obtainKeyBuffer() {
			synchronized (mKeyBuffer) {
				int size = mKeyBuffer.size();
				if (size > 0) {
					ByteBuffer tmp = mKeyBuffer.get(size - 1);
					mKeyBuffer.remove(size - 1);
					tmp.position(0);
					return tmp;
				} else {
					try {
						return ByteBuffer.allocate(MAX_KEY_LEN);
					} catch (OutOfMemoryError oom) {
						if (DEBUG)
							Log.w(LOG_TAG, "OutOfMemoryError" + oom.getMessage());
						return null;
					}
				}
			}
		}

		/**
		 * Buffers beyond KEY_BUFFER_CAPACITY are not kept and are left to the garbage collector.
		 */
		public void recycleKeyBuffer(ByteBuffer buffer) {
			if (buffer == null)
				return;
			synchronized (mKeyBuffer) {
				if (mKeyBuffer.size() < KEY_BUFFER_CAPACITY) {
					mKeyBuffer.add(buffer);
				}
			}
		}

		public final int KEY_BUFFER_CAPACITY = 5;

		public List<ByteBuffer> mKeyBuffer = new ArrayList<ByteBuffer>();
	}

	/**
	 * File-level settings stored in block 0. Only the flag, block count, phase and block size are
	 * serialized, 13 bytes in all; mFIndexPos, mFDataPos and mPreIndexPos live only in memory and
	 * are rebuilt by loadFile.
	 */
	public static class CossCacheInfo {
		public int mCossCacheFlag = COSSCACHE_FLAG;
		public int mMaxBlockNum;
		public int mFIndexPos;
		public int mFDataPos;
		public byte mPharse;
		public int mBlockSize;
		public int mPreIndexPos;

		/**
		 * Copies everything except the flag and mPreIndexPos; loadFile uses it to adopt the block
		 * count and phase recorded in the file.
		 */
		public static void Copy(CossCacheInfo src, CossCacheInfo dst) {
			dst.mFIndexPos = src.mFIndexPos;
			dst.mMaxBlockNum = src.mMaxBlockNum;
			dst.mFDataPos = src.mFDataPos;
			dst.mPharse = src.mPharse;
			dst.mBlockSize = src.mBlockSize;
		}

		public static CossCacheInfo readCossInfo(final java.nio.ByteBuffer buf) {
			if (buf == null)
				return null;
			CossCacheInfo tmp = new CossCacheInfo();
			tmp.mCossCacheFlag = buf.getInt();
			tmp.mMaxBlockNum = buf.getInt();
			tmp.mPharse = buf.get();
			tmp.mBlockSize = buf.getInt();
			return tmp;
		}

		public static void writeCossInfo(java.nio.ByteBuffer buf, CossCacheInfo info) {
			if (info == null || buf == null)
				return;
			buf.putInt(info.mCossCacheFlag);
			buf.putInt(info.mMaxBlockNum);
			buf.put(info.mPharse);
			buf.putInt(info.mBlockSize);
		}
	}

	/**
	 * One 22-byte index entry: start block, phase, heat count, key hash, data plus description
	 * length, category and four spare bytes. Its size equals the index header's, so an 11-block
	 * region of 1408 bytes holds the header plus 63 entries.
	 */
	public static class CossObject {
		public final static short COSS_OBJECT_SIZE = 22;
		public int mFpos;
		public byte mPharse;
		public byte mHeatedCount;
		public int mKeyHash;
		public int mDataLen;
		public int mCategory;
		public int m4Extends = 0;

		public static CossObject readOneObject(final java.nio.ByteBuffer buf) {
			if (buf == null)
				return null;
			CossObject tmp = new CossObject();
			tmp.mFpos = buf.getInt();
			tmp.mPharse = buf.get();
			tmp.mHeatedCount = buf.get();
			tmp.mKeyHash = buf.getInt();
			tmp.mDataLen = buf.getInt();
			tmp.mCategory = buf.getInt();
			tmp.m4Extends = buf.getInt();
			return tmp;
		}

		/**
		 * The heat byte is always stored as 0 here; read takes the real count from the object's
		 * own header the first time it sees 0.
		 */
		public static void writeOneObject(java.nio.ByteBuffer buf, CossObject obj) {
			if (obj == null || buf == null)
				return;
			buf.putInt(obj.mFpos);
			buf.put(obj.mPharse);
			buf.put((byte) 0);
			buf.putInt(obj.mKeyHash);
			buf.putInt(obj.mDataLen);
			buf.putInt(obj.mCategory);
			buf.putInt(obj.m4Extends);
		}

		public byte heatCossObject() {
			// mHeatedCount is a signed byte, so it stops at 127 instead of wrapping to -128.
			if (mHeatedCount < Byte.MAX_VALUE)
				++mHeatedCount;
			return mHeatedCount;
		}
	}

	/**
	 * Fixed 25-byte header written in front of every object's key and data. mKeyLen counts the
	 * key's bytes in the platform default charset, the same encoding the key write and the key
	 * decode use.
	 */
	public static class CossObjectHeader {
		public int mFlags = COSS_OBJECT_HEADER_FLAG; // uint32
		public byte mPharse;
		public int mDataLen;
		public short mDescriptionLen;
		public int mCategory;
		public short mKeyLen;
		public byte mHeatedCount;
		public byte m4Extends1;
		public short m4Extends2;
		public int m4Extends3;
		public String mKey;

		public final static int COSS_OBJECT_HEADER_FLAG = 0x20120718;

		public final static short COSS_OBJECT_HEADER_FIXSIZE = 25;

		public CossObjectHeader(byte pharse, int dataLen, short descriptionLen, String key,
				int category) {
			mKey = key;
			if (mKey != null) {
				mKeyLen = (short) mKey.getBytes().length;
			}
			mPharse = pharse;
			mDataLen = dataLen;
			mDescriptionLen = descriptionLen;
			mCategory = category;
		}

		public static void WriteObjectHeaderKey(final java.nio.ByteBuffer buf,
				CossObjectHeader header) {
			if (header != null && buf != null) {
				buf.put(header.mKey.getBytes());
			}
		}

		public static byte[] key2Byte(String key) {
			return key.getBytes();
		}

		/**
		 * Returns null when the flag does not match, which is how loadFile tells object starts
		 * from other blocks. Java evaluates constructor arguments left to right, so the reads
		 * follow the write order: phase, data length, description length, category.
		 */
		public static CossObjectHeader readObjectHeaderFix(final java.nio.ByteBuffer buf) {
			if (buf == null)
				return null;

			int flags = buf.getInt();
			if (flags != COSS_OBJECT_HEADER_FLAG)
				return null;

			CossObjectHeader tmp = new CossObjectHeader(buf.get/* pharse */(), buf
					.getInt()/* data len */, buf.getShort()/* desc len */, null, buf.getInt());
			tmp.mKeyLen = buf.getShort() /* key len */;
			tmp.mHeatedCount = buf.get() /* heated count */;
			tmp.m4Extends1 = buf.get();
			tmp.m4Extends2 = buf.getShort();
			tmp.m4Extends3 = buf.getInt();
			return tmp;
		}

		/**
		 * Decodes len bytes from the start of the backing array, ignoring the buffer's position;
		 * read relies on this, since its key lands at offset 0 of the same array whose tail holds
		 * the header.
		 */
		public static void readObjectHeaderKey(final java.nio.ByteBuffer buf, int len,
				CossObjectHeader header) {
			if (header == null)
				return;
			header.mKey = new String(buf.array(), 0, len);
		}

		/**
		 * The entry's length covers data and description but not header or key; the header must
		 * already carry its key, which supplies the hash.
		 */
		public static CossObject toCossObject(CossObjectHeader header, int fpos) {
			if (header == null) {
				return null;
			}

			CossObject tmp = new CossObject();
			tmp.mDataLen = header.mDataLen + header.mDescriptionLen;
			tmp.mPharse = header.mPharse;
			tmp.mKeyHash = header.mKey.hashCode();
			tmp.mHeatedCount = header.mHeatedCount;
			tmp.mFpos = fpos;
			tmp.mCategory = header.mCategory;

			return tmp;
		}

		public static void writeObjectHeaderFix(final java.nio.ByteBuffer buf,
				CossObjectHeader header) {
			if (header == null || buf == null)
				return;

			buf.putInt(header.mFlags);
			buf.put(header.mPharse);
			buf.putInt(header.mDataLen);
			buf.putShort(header.mDescriptionLen);
			buf.putInt(header.mCategory);
			buf.putShort(header.mKeyLen);
			buf.put(header.mHeatedCount);
			buf.put(header.m4Extends1);
			buf.putShort(header.m4Extends2);
			buf.putInt(header.m4Extends3);
		}
	}

	/**
	 * 22-byte header at the start of each index region: phase, entry count, and the block numbers
	 * of the previous and next index regions, forming the chain that loadFile walks.
	 */
	public static class CossObjectIndex {
		public final static int COSS_OBJECT_INDEX_FLAG = 0x19861103;
		public int mFlags = COSS_OBJECT_INDEX_FLAG; // uint32
		public byte mPharse;
		public byte mObjectNum;
		public int mPreIndexPos;
		public int mNextIndexPos;
		public long m4Extends = 0;

		public static CossObjectIndex readCossIndex(final java.nio.ByteBuffer buf) {
			CossObjectIndex tmp = new CossObjectIndex();

			tmp.mFlags = buf.getInt();
			if (tmp.mFlags != COSS_OBJECT_INDEX_FLAG) {
				return null;
			}
			tmp.mPharse = buf.get();
			tmp.mObjectNum = buf.get();
			tmp.mPreIndexPos = buf.getInt();
			tmp.mNextIndexPos = buf.getInt();
			tmp.m4Extends = buf.getLong();
			return tmp;
		}

		public static void writeCossIndex(java.nio.ByteBuffer buf, CossObjectIndex index) {
			if (index == null || buf == null) {
				return;
			}
			buf.putInt(index.mFlags);
			buf.put(index.mPharse);
			buf.put(index.mObjectNum);
			buf.putInt(index.mPreIndexPos);
			buf.putInt(index.mNextIndexPos);
			buf.putLong(index.m4Extends);
		}

	}

	/**
	 * HOT_FACTOR, HEATED_STEP and MAX_HEATED_STEP drive isHot and the periodic write-back of heat
	 * counts in read.
	 */
	public final int HOT_FACTOR = 50;
	public final int HEATED_STEP = 3;
	public final int MAX_HEATED_STEP = 10;
	/**
	 * Set by init to a quarter of the block count; only objects this close to being overwritten
	 * can be re-put as hot.
	 */
	public int MAX_BLOCK_INTERFAL;
	/**
	 * Cache sizes are clamped to 1 GiB and refused below 1 MiB; keys are limited to 1024 bytes and
	 * data plus description to 5 MiB.
	 */
	public final static int FILESIZE_MAX = 1 << 30;
	public final static int FILESIZE_MIN = 1048576;
	public final static short MAX_KEY_LEN = 1024;
	public final static int MAX_VALUE_LEN = 5 * 1024 * 1024;
	public final static int COSSCACHE_FLAG = 0x19820626;
	public final static int VERSION = 0x01;
	public final static String LOG_TAG = "ChocolateCache";
	/**
	 * Block 0 is file info, each index region spans INDEX_BLOCKNUM blocks, so the first data block
	 * after the first index region is 12.
	 */
	public final static int BLOCKSIZE = 128;
	public final static int FILEINFO_BLOCKNUM = 1;
	public final static int INDEX_BLOCKNUM = 11;

	public final static boolean DEBUG = false;

	/**
	 * Running totals of entry lengths and counts added through addIndex2Map; isHot divides them to
	 * get the average object size.
	 */
	public long mCacheSizeSum;
	public long mCacheNumSum;
	public boolean mFIFO = false;
	public CossCacheInfo mCossCacheInfo;
	/**
	 * Key hash to category to entry. write, remove and clear change it under the write lock; read,
	 * hasCategorys and hasCache hold only the shared read lock while pruning, so they also
	 * synchronize on the map itself.
	 */
	public SparseArray<SparseArray<CossObject>> mCossObjectMap;

	public BufferPool mBufferPool;
	public File mCossCacheFile;
	public IFileCreateFailed mFileCreateFailed;
	public CacheStatistics mStatistics;

	public ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();
	public boolean mIsClosed = false;

	/**
	 * Exclusive lock on the cache file so that one process at a time uses it.
	 */
	public FileLock mProcessLock;
	public RandomAccessFile mFile;
	public FileChannel mFileChannel;
	public String mFileName;
	/**
	 * mCossObjectBuffer stages the open index region, header slot at 0 and entries from byte 22;
	 * mHeaderByteBuffer stages one 25-byte object header.
	 */
	public ByteBuffer mCossObjectBuffer;
	public ByteBuffer mHeaderByteBuffer;

	/**
	 * Returns the pooled instance for the name when one exists, ignoring cacheSize in that case;
	 * otherwise builds one and pools it only when init succeeds. Empty names and sizes below 1 MiB
	 * give null.
	 */
	public static ChocolateCache open(String fileName, int cacheSize) {
		synchronized (ChocolateCache.class) {
			if (TextUtils.isEmpty(fileName)) {
				return null;
			}

			if (cacheSize < FILESIZE_MIN) {
				return null;
			}

			ChocolateCache tmp = pool.get(fileName);
			if (tmp != null) {
				return tmp;
			}

			tmp = new ChocolateCache();
			if (tmp.init(fileName, cacheSize)) {
				pool.put(fileName, tmp);
				return tmp;
			} else
				return null;
		}

	}

	/**
	 * Reads an index header and its entries, feeding each to addIndex2Map with the header so
	 * entries of another phase are skipped. Counts above 63 are rejected, since (63 + 1) * 22 =
	 * 1408 fills the region exactly.
	 */
	private CossObjectIndex parseIndex(ByteBuffer buffer, boolean through) {
		CossObjectIndex index = CossObjectIndex.readCossIndex(buffer);
		if (index == null
				|| (index.mObjectNum + 1) * CossObject.COSS_OBJECT_SIZE > INDEX_BLOCKNUM
						* BLOCKSIZE) {
			return null;
		}
		for (int i = 0; i < index.mObjectNum; ++i) {
			addIndex2Map(CossObject.readOneObject(buffer), through, index);
		}
		return index;
	}

	/**
	 * Open instances by file name; open and close change it while holding the class monitor.
	 */
	public static Map<String, ChocolateCache> pool = new HashMap<String, ChocolateCache>();;

	/**
	 * Allocation failures are logged and leave the buffers null.
	 */
	public ChocolateCache() {
		mIsClosed = false;
		try {
			mCossObjectBuffer = ByteBuffer.allocate(INDEX_BLOCKNUM * BLOCKSIZE);
			mHeaderByteBuffer = ByteBuffer.allocate(CossObjectHeader.COSS_OBJECT_HEADER_FIXSIZE);
		} catch (OutOfMemoryError oom) {
			if (DEBUG)
				Log.w(LOG_TAG, "OutOfMemoryError" + oom.getMessage());
		}
		mBufferPool = new BufferPool();
	}

	/**
	 * write, remove and clear call this under the write lock. If the file vanished from disk it
	 * drops the lock and handles and reinitializes with the same block count, closing the cache if
	 * that fails; if only the channel was closed, it reopens and relocks, closing when the lock
	 * cannot be taken.
	 */
	private void recoverDeleteFile() {
		if (!mCossCacheFile.exists()) {
			if (DEBUG)
				Log.w(LOG_TAG, "CossCache: " + mFileName + " has been delete & recovering");
			try {
				if (mProcessLock != null) {
					mProcessLock.release();
				}
				if (mFile != null) {
					mFile.close();
				}
				if (mFileChannel != null) {
					mFileChannel.close();
				}
			} catch (IOException ex) {
				if (DEBUG)
					Log.w(LOG_TAG, "close file failed : on delete event: " + ex.getMessage());
			}

			if (!init(mFileName, mCossCacheInfo.mMaxBlockNum * BLOCKSIZE)) {
				close();
			}
		} else {
			if (!mFileChannel.isOpen()) {
				try {
					mFile = new RandomAccessFile(mCossCacheFile.getAbsolutePath(), "rw");
					mFileChannel = mFile.getChannel();
					mProcessLock = mFileChannel.tryLock();
				} catch (Exception e) {
					mProcessLock = null;
				}
				if (mProcessLock == null) {
					close();
				}
			}
		}
	}

	/**
	 * Rounds size up to a multiple of boundary, which must be a power of two: align(1048577, 128)
	 * gives 1048704.
	 */
	private int align(int size, int boundary) {
		int mask = boundary - 1;
		return (size + mask) & ~mask;
	}

	/**
	 * Sets up the layout, opens and locks the file, then rebuilds the map with loadFile. Objects
	 * that loadFile finds written after the last flushed index are queued again so the next flush
	 * records them.
	 */
	private boolean init(String fileName, int cacheSize) {
		synchronized (this) {
			if (mIsClosed)
				return false;

			long mBegin = System.nanoTime();
			mFileName = fileName;

			mCossCacheFile = new File(mFileName);
			File parent = new File(mCossCacheFile.getParent());
			parent.mkdirs();

			mCossCacheInfo = new CossCacheInfo();

			mCossCacheInfo.mFIndexPos = FILEINFO_BLOCKNUM;
			mCossCacheInfo.mFDataPos = FILEINFO_BLOCKNUM + INDEX_BLOCKNUM;
			mCossCacheInfo.mPreIndexPos = 0;
			mCossCacheInfo.mPharse = 0;
			mCossCacheInfo.mBlockSize = BLOCKSIZE;
			// Example: 1048576 bytes stays as it is and gives 8192 blocks; anything above 1 GiB is
			// clamped to 8388608 blocks.
			cacheSize = align(cacheSize, BLOCKSIZE);

			if (cacheSize > FILESIZE_MAX) {
				cacheSize = FILESIZE_MAX;
			}
			mCossCacheInfo.mMaxBlockNum = cacheSize / BLOCKSIZE;

			if (!mCossCacheFile.exists()) {
				try {
					mCossCacheFile.createNewFile();
				} catch (IOException e) {
					if (mFileCreateFailed != null) {
						// onDeal is called only from here; open runs init before any listener can
						// be set, so it can fire only on re-initialization from recoverDeleteFile.
						mFileCreateFailed.onDeal();
					}
					if (DEBUG)
						Log.w(LOG_TAG, "create file failed: " + e.getMessage());
					return false;
				}
			}

			try {
				mFile = new RandomAccessFile(mCossCacheFile.getAbsolutePath(), "rw");

				mFileChannel = mFile.getChannel();

			} catch (Exception e) {
				if (DEBUG)
					Log.w(LOG_TAG, "open file failed: " + e.getMessage());
			}
			// tryLock returns null instead of waiting when another process holds the lock; without
			// the lock the handles are closed and init fails.
			try {
				if (mFileChannel != null)
					mProcessLock = mFileChannel.tryLock();
			} catch (IOException e) {
				if (DEBUG)
					Log.w(LOG_TAG, "lock file failed: " + e.getMessage());
			}
			if (mProcessLock == null) {
				try {
					if (mFile != null)
						mFile.close();
				} catch (IOException e) {
					if (DEBUG)
						Log.w(LOG_TAG, "close file failed: on lock failed " + e.getMessage());
				}
				try {
					if (mFileChannel != null)
						mFileChannel.close();
				} catch (IOException e) {
					if (DEBUG)
						Log.w(LOG_TAG, "close file failed: on lock failed " + e.getMessage());
				}
				return false;
			} else {
				if (DEBUG)
					Log.w(LOG_TAG, "lock success process is " + android.os.Process.myPid());
			}

			mCossObjectMap = new SparseArray<SparseArray<CossObject>>(1024);

			// loadFile may replace mMaxBlockNum with the file's own smaller count and leaves
			// mFIndexPos, mFDataPos and the phase where the file's chain ended.
			Vector<CossObject> loadedObjects = loadFile();
			// leave room for the index header at the start of the buffer
			mCossObjectBuffer.position(CossObject.COSS_OBJECT_SIZE);
			if (loadedObjects != null) {
				for (CossObject i : loadedObjects) {
					writeCossIndex(i);
				}
			}
			// Shrinks a file created with a larger cache size down to the new block count.
			try {
				if (mFileChannel.size() > (mCossCacheInfo.mMaxBlockNum * BLOCKSIZE)) {
					mFileChannel.truncate(mCossCacheInfo.mMaxBlockNum * BLOCKSIZE);
				}
			} catch (IOException ex) {
				if (DEBUG)
					Log.w(LOG_TAG, "file to be set smaller:to truncate file failed: "
							+ ex.getMessage());
			}
			// Raises the block count back to the requested size when the file recorded a smaller
			// one, so a cache reopened larger can grow.
			if ((cacheSize / BLOCKSIZE) > mCossCacheInfo.mMaxBlockNum) {
				mCossCacheInfo.mMaxBlockNum = (cacheSize / BLOCKSIZE);
			}
			MAX_BLOCK_INTERFAL = mCossCacheInfo.mMaxBlockNum / 4;
			mBegin = System.nanoTime() - mBegin;
			if (DEBUG)
				Log.w(LOG_TAG, "chocloate cache item num : " + mCossObjectMap.size()
						+ "init time cost: " + mBegin / 1000000);
		}
		return true;
	}

	/**
	 * Removes the pool entry first so a later open builds a fresh instance; pending index entries
	 * are flushed under the write lock before the handles close, and later calls see mIsClosed.
	 */
	public void close() {
		synchronized (ChocolateCache.class) {
			pool.remove(mFileName);
			try {
				mLock.writeLock().lock();
				mIsClosed = true;
				flushCossIndex(false);
				try {
					if (mProcessLock != null) {
						mProcessLock.release();
					}
					if (mFile != null) {
						mFile.close();
					}
					if (mFileChannel != null) {
						mFileChannel.close();
					}
				} catch (IOException ex) {
					if (DEBUG)
						Log.w(LOG_TAG, "close file failed : on close cosscache :"
								+ ex.getMessage());
				}
				mCossObjectMap.clear();
				mBufferPool.clear();
			} finally {
				mLock.writeLock().unlock();
			}
		}
	}

	/**
	 * Appends an entry to the open index region and records it in the map. After the 63rd entry
	 * the position reaches 1408, leaving no room for another 22 bytes, so the region is flushed at
	 * once. If that flush fails the position is restored, the entry is dropped and false is
	 * returned.
	 */
	private boolean writeCossIndex(CossObject obj) {
		int orgPlace = mCossObjectBuffer.position();
		CossObject.writeOneObject(mCossObjectBuffer, obj);
		if (mCossObjectBuffer.position() + CossObject.COSS_OBJECT_SIZE > mCossObjectBuffer
				.capacity()) {
			if (flushCossIndex(false)) {
				addIndex2Map(obj, true, null);
				return true;
			} else {
				mCossObjectBuffer.position(orgPlace);
				return false;
			}
		} else {
			addIndex2Map(obj, true, null);
			return true;
		}
	}

	/**
	 * Writes the open index region to disk and reserves the next one at the head; with clean, or
	 * once the head has reached mMaxBlockNum, it also wraps the log to the start with the next
	 * phase.
	 */
	private boolean flushCossIndex(final boolean clean) {
		int usedSize = mCossObjectBuffer.position();
		// index header plus at least one object
		if (usedSize >= 2 * CossObject.COSS_OBJECT_SIZE) {
			mCossObjectBuffer.position(0);
			CossObjectIndex header = new CossObjectIndex();
			// The next pointer is the current head, which becomes the next index region just
			// below.
			header.mNextIndexPos = mCossCacheInfo.mFDataPos;
			// Example: usedSize 88 is the header plus 3 entries.
			header.mObjectNum = (byte) (usedSize / CossObject.COSS_OBJECT_SIZE - 1);
			header.mPharse = mCossCacheInfo.mPharse;
			header.mPreIndexPos = mCossCacheInfo.mPreIndexPos;
			CossObjectIndex.writeCossIndex(mCossObjectBuffer, header);
			try {
				mFileChannel.write(ByteBuffer.wrap(mCossObjectBuffer.array(), 0, usedSize),
						mCossCacheInfo.mFIndexPos * BLOCKSIZE);
				// From here the region at the old head is reserved for the next index, and data
				// resumes 11 blocks later.
				mCossCacheInfo.mPreIndexPos = mCossCacheInfo.mFIndexPos;
				mCossCacheInfo.mFIndexPos = mCossCacheInfo.mFDataPos;
				mCossCacheInfo.mFDataPos += INDEX_BLOCKNUM;
				mCossObjectBuffer.position(CossObject.COSS_OBJECT_SIZE);
			} catch (IOException e) {
				if (DEBUG)
					Log.w(LOG_TAG, "write file info failed: " + e.getMessage());
				mCossObjectBuffer.position(usedSize);
				return false;
			}
		}

		if (mCossCacheInfo.mFDataPos >= mCossCacheInfo.mMaxBlockNum || clean) {
			// Stale entries are pruned while the phase and head still have their old values.
			cleanOverWriteMap();
			ByteBuffer tmpBuffer = mBufferPool.obtainKeyBuffer();
			if (tmpBuffer == null) {
				return false;
			}
			int indexPos = mCossCacheInfo.mFIndexPos;
			int dataPos = mCossCacheInfo.mFDataPos;
			mCossCacheInfo.mFIndexPos = FILEINFO_BLOCKNUM;
			mCossCacheInfo.mFDataPos = FILEINFO_BLOCKNUM + INDEX_BLOCKNUM;
			++mCossCacheInfo.mPharse;
			CossCacheInfo.writeCossInfo(tmpBuffer, mCossCacheInfo);
			// The cache info goes at offset 0 and an empty index header, whose next pointer is
			// block 1, at offset 128; the previous phase's last index stays reachable through
			// mPreIndexPos.
			tmpBuffer.position(BLOCKSIZE);
			CossObjectIndex header = new CossObjectIndex();
			header.mNextIndexPos = FILEINFO_BLOCKNUM;
			header.mObjectNum = 0;
			header.mPharse = mCossCacheInfo.mPharse;
			header.mPreIndexPos = mCossCacheInfo.mPreIndexPos;
			CossObjectIndex.writeCossIndex(tmpBuffer, header);
			try {
				mFileChannel.write(ByteBuffer.wrap(tmpBuffer.array(), 0, tmpBuffer.position()), 0);
			} catch (IOException e) {
				if (DEBUG)
					Log.w(LOG_TAG, "write file info failed: " + e.getMessage());
				// The wrap is undone so memory matches the file; the next write tries it again.
				mCossCacheInfo.mFIndexPos = indexPos;
				mCossCacheInfo.mFDataPos = dataPos;
				--mCossCacheInfo.mPharse;
				mBufferPool.recycleKeyBuffer(tmpBuffer);
				// Only a clean request reports the failed wrap; otherwise the index part above has
				// already succeeded or had nothing to write, so true is returned and the next
				// flush retries the wrap because the head is still past the end.
				return !clean;
			}
			mBufferPool.recycleKeyBuffer(tmpBuffer);
		}
		return true;
	}

	/**
	 * Rebuilds the map from disk. It validates block 0, walks the index chain forward from block 1
	 * to the open region, walks the previous phase's chain backward to find where surviving old
	 * data starts, then scans the blocks between for objects written after the last flushed index.
	 * Returns the current-phase objects from that scan, or null; on any inconsistency the file is
	 * truncated and a fresh empty layout written.
	 */
	private Vector<CossObject> loadFile() {
		boolean isNewCache = false;
		try {
			// A file of 1536 bytes or less holds nothing but block 0 and the first index region.
			if (mFileChannel.size() <= BLOCKSIZE + INDEX_BLOCKNUM * BLOCKSIZE) {
				isNewCache = true;
			}
		} catch (IOException ex) {
			if (DEBUG)
				Log.w(LOG_TAG, "clean file failed: on load file " + ex.getMessage());
		}
		try {
			if (!isNewCache) {
				// Block 0 is read into the last 128 bytes of the index buffer, leaving its start
				// free.
				mCossObjectBuffer.position(mCossObjectBuffer.capacity() - BLOCKSIZE);
				int len = mFileChannel.read(mCossObjectBuffer, 0);

				if (len < BLOCKSIZE) {
					isNewCache = true;
				} else {
					mCossObjectBuffer.position(mCossObjectBuffer.capacity() - BLOCKSIZE);
					CossCacheInfo fileinfo = CossCacheInfo.readCossInfo(mCossObjectBuffer);
					if (fileinfo == null || fileinfo.mCossCacheFlag != COSSCACHE_FLAG
							|| fileinfo.mBlockSize != BLOCKSIZE) {
						isNewCache = true;
					} else {
						// A recorded block count above the requested one is capped, so entries
						// past the new end are ignored.
						if (fileinfo.mMaxBlockNum > mCossCacheInfo.mMaxBlockNum) {
							fileinfo.mMaxBlockNum = mCossCacheInfo.mMaxBlockNum;
						}
						CossCacheInfo.Copy(fileinfo, mCossCacheInfo);

						mCossObjectBuffer.position(0);
						len = mFileChannel.read(mCossObjectBuffer, BLOCKSIZE);
						if (len < mCossObjectBuffer.capacity()) {
							isNewCache = true;
						} else {
							mCossObjectBuffer.position(0);
							CossObjectIndex header = null;
							// Entries are added with override, and parseIndex filters them by this
							// header's phase.
							header = parseIndex(mCossObjectBuffer, true);
							if (header == null) {
								isNewCache = true;
							} else {
								// position of the previous index while walking forward; the
								// first index block only counts when it holds objects
								int end = (header.mObjectNum != 0 && header.mNextIndexPos != INDEX_BLOCKNUM) ? FILEINFO_BLOCKNUM
										: 0;
								int front = header.mPreIndexPos;
								boolean findFront = front >= FILEINFO_BLOCKNUM + INDEX_BLOCKNUM;
								boolean findBack = true;

								// Each pass moves to the next index region: mPreIndexPos becomes
								// the region just left, and mFIndexPos and mFDataPos point at the
								// candidate. A next pointer of 1 or less ends the chain; one at or
								// past the end means this phase filled the file, leaving no older
								// data to look for. A short read, a bad header, or links that do
								// not move forward and point back also end the walk, leaving the
								// last candidate as the open region.
								do {
									int tmpPos = header.mNextIndexPos;
									mCossCacheInfo.mPreIndexPos = end;
									end = tmpPos;
									mCossCacheInfo.mFIndexPos = tmpPos < FILEINFO_BLOCKNUM ? FILEINFO_BLOCKNUM
											: tmpPos;
									mCossCacheInfo.mFDataPos = tmpPos + INDEX_BLOCKNUM;
									mCossCacheInfo.mFDataPos = mCossCacheInfo.mFDataPos > fileinfo.mMaxBlockNum ? fileinfo.mMaxBlockNum
											: mCossCacheInfo.mFDataPos;
									if (tmpPos <= FILEINFO_BLOCKNUM) {
										break;
									} else if (tmpPos >= fileinfo.mMaxBlockNum) {
										findFront = false;
										break;
									}

									mCossObjectBuffer.position(0);
									if ((len = mFileChannel.read(mCossObjectBuffer, tmpPos
											* BLOCKSIZE)) < mCossObjectBuffer.capacity()) {
										break;
									}
									mCossObjectBuffer.position(0);
									// This region's entries are already in the map when the link
									// checks below run.
									header = parseIndex(mCossObjectBuffer, true);

									if (header == null || end >= header.mNextIndexPos
											|| header.mPreIndexPos != mCossCacheInfo.mPreIndexPos) {
										findBack = false;
									}
								} while (findBack);

								// Walks previous-phase regions backward from the first region's
								// pre pointer while they lie between the open region and the cache
								// end; front ends at the last one that parsed, or at the block
								// count when none did.
								if (findFront) {
									int tmpEnd = fileinfo.mMaxBlockNum;

									while (front > FILEINFO_BLOCKNUM
											&& front < fileinfo.mMaxBlockNum
											&& front >= mCossCacheInfo.mFIndexPos) {
										mCossObjectBuffer.position(0);
										if ((len = mFileChannel.read(mCossObjectBuffer, front
												* BLOCKSIZE)) < mCossObjectBuffer.capacity()) {
											break;
										}
										mCossObjectBuffer.position(0);
										CossObjectIndex frontIndex = parseIndex(mCossObjectBuffer, true);

										if (frontIndex != null) {
											tmpEnd = front;
											front = frontIndex.mPreIndexPos;
										} else {
											break;
										}
									}
									front = tmpEnd;
								}

								// When no previous-phase tail was found and the pointer is 0, the
								// scan runs to the end of the file: 200000 bytes gives (200000 +
								// 127) / 128 = 1563 blocks.
								if (front == 0) {
									front = (int) ((mFileChannel.size() + BLOCKSIZE - 1) / BLOCKSIZE);
								}
								// Nothing lies between the open region and the old data, so there
								// is nothing to recover.
								if (front <= mCossCacheInfo.mFIndexPos) {
									return null;
								}
								if (DEBUG)
									Log.w(LOG_TAG, "recover data index: start: "
											+ mCossCacheInfo.mFIndexPos + " end: " + front);
								ByteBuffer tmpKeyBuffer = mBufferPool.obtainKeyBuffer();
								if (tmpKeyBuffer == null) {
									return null;
								}

								// objects fitting into one index block
								Vector<CossObject> retv = new Vector<CossObject>(INDEX_BLOCKNUM
										* BLOCKSIZE / CossObject.COSS_OBJECT_SIZE - 1);
								int fpos = mCossCacheInfo.mFIndexPos;
								// Steps block by block until a block starts with a valid header,
								// then skips the whole object.
								while (fpos < front) {
									CossObjectHeader obj = null;
									mHeaderByteBuffer.position(0);
									mFileChannel.read(mHeaderByteBuffer, fpos * BLOCKSIZE);
									mHeaderByteBuffer.position(0);
									obj = CossObjectHeader.readObjectHeaderFix(mHeaderByteBuffer);
									if (obj == null
											|| obj.mKeyLen <= 0
											|| obj.mFlags != CossObjectHeader.COSS_OBJECT_HEADER_FLAG) {
										++fpos;
										continue;
									}
									ByteBuffer keyBuf = null;
									try {
										// A key length over 1024 makes the wrap throw, and that
										// block is skipped.
										keyBuf = ByteBuffer.wrap(tmpKeyBuffer.array(), 0,
												obj.mKeyLen);
									} catch (IndexOutOfBoundsException idx) {
										idx.printStackTrace();
										++fpos;
										if (DEBUG)
											Log.w(LOG_TAG, "loadFile IndexOutOfBoundsException : "
													+ idx.getMessage());
										continue;
									}

									if ((len = mFileChannel.read(keyBuf, fpos * BLOCKSIZE
											+ CossObjectHeader.COSS_OBJECT_HEADER_FIXSIZE)) == obj.mKeyLen) {
										keyBuf.position(0);
										CossObjectHeader.readObjectHeaderKey(keyBuf, obj.mKeyLen,
												obj);
										CossObject tmp = CossObjectHeader.toCossObject(obj, fpos);
										// Current-phase objects are returned for re-queuing; older
										// ones go straight into the map without replacing entries
										// already loaded from index regions.
										if (obj.mPharse == mCossCacheInfo.mPharse) {
											retv.add(tmp);
										} else {
											addIndex2Map(tmp, false, null);
										}
									}

									// Example: a 10-byte key and 300 bytes of data need 25 + 10 +
									// 300 = 335 bytes, so fpos moves (127 + 335) / 128 = 3 blocks.
									fpos += (BLOCKSIZE - 1 + CossObjectHeader.COSS_OBJECT_HEADER_FIXSIZE
											+ obj.mKeyLen + obj.mDataLen + obj.mDescriptionLen)
											/ BLOCKSIZE;
									if (obj.mPharse == mCossCacheInfo.mPharse) {
										// The head follows the last current-phase object so new
										// writes append after recovered data.
										mCossCacheInfo.mFDataPos = fpos;
									}
								}

								mBufferPool.recycleKeyBuffer(tmpKeyBuffer);
								return retv;
							}
						}
					}
				}
			}
		} catch (IOException ex) {
			if (DEBUG)
				Log.w(LOG_TAG, "load file failed: " + ex.getMessage());
		}

		// Reached for a new file and on every failed check above.
		try {
			mFileChannel.truncate(0);
		} catch (IOException ex) {
			if (DEBUG)
				Log.w(LOG_TAG, "clean file failed: on load file " + ex.getMessage());
		}

		try {
			if (mFileChannel.size() == 0) {

				mCossObjectBuffer.position(0);
				CossCacheInfo.writeCossInfo(mCossObjectBuffer, mCossCacheInfo);
				mCossObjectBuffer.position(BLOCKSIZE);
				CossObjectIndex header = new CossObjectIndex();
				header.mNextIndexPos = FILEINFO_BLOCKNUM;
				header.mObjectNum = 0;
				header.mPharse = 0;
				header.mPreIndexPos = 0;
				CossObjectIndex.writeCossIndex(mCossObjectBuffer, header);
				// Written at the channel position, which truncate(0) leaves at 0: cache info at
				// offset 0 and an empty index header at offset 128.
				mFileChannel.write(ByteBuffer.wrap(mCossObjectBuffer.array(), 0,
						mCossObjectBuffer.position()));
			}
		} catch (IOException ex) {
			if (DEBUG)
				Log.w(LOG_TAG, "write coss header failed: " + ex.getMessage());
		}
		return null;
	}

	/**
	 * Entries with hash 0, a start block past the cache end, or a phase differing from their index
	 * header are ignored. check replaces an existing entry for the same hash and category; without
	 * it the first one stays. Distinct keys sharing a hashCode share a slot, which read resolves
	 * by comparing the stored key.
	 */
	private void addIndex2Map(CossObject obj, boolean check, CossObjectIndex idx) {
		if (obj == null || obj.mKeyHash == 0 || obj.mFpos >= mCossCacheInfo.mMaxBlockNum
				|| (idx != null && obj.mPharse != idx.mPharse)) {
			return;
		}

		// Tombstones from remove carry length 0 and stay out of the average used by isHot.
		if (obj.mDataLen != 0) {
			mCacheSizeSum += obj.mDataLen;
			++mCacheNumSum;
		}
		SparseArray<CossObject> inner = mCossObjectMap.get(obj.mKeyHash);
		if (inner == null) {
			inner = new SparseArray<ChocolateCache.CossObject>(1);
			mCossObjectMap.put(obj.mKeyHash, inner);
		}
		CossObject tmp = inner.get(obj.mCategory);
		if (tmp == null || check) {
			inner.put(obj.mCategory, obj);
		}
	}

	/**
	 * Current-phase entries live only below the head; previous-phase ones live at or above it, or
	 * inside the reserved index region, which is not written until flushed; anything older is
	 * gone. Example with phase 3, head 500 and index region at 489: phase 2 at 600 is live, at 450
	 * gone, at 495 live; phase 3 at 600 is gone.
	 */
	private boolean isOverWrited(CossObject obj) {
		if (obj == null)
			return true;
		if (obj.mDataLen == 0)
			return true;
		if (obj.mPharse == mCossCacheInfo.mPharse) {
			if (obj.mFpos >= mCossCacheInfo.mFDataPos) {
				return true;
			} else {
				return false;
			}
		} else {
			// Phase is a byte and wraps from 127 to -128, so the next phase is compared as a byte.
			if ((byte) (obj.mPharse + 1) == mCossCacheInfo.mPharse) {
				if (obj.mFpos < mCossCacheInfo.mFDataPos) {
					// the reserved index blocks are not written until flushed
					if (obj.mFpos >= mCossCacheInfo.mFIndexPos
							&& obj.mFpos < mCossCacheInfo.mFIndexPos + INDEX_BLOCKNUM) {
						return false;
					}
					return true;
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * Removes overwritten entries, then keys left empty. Removals are collected and applied after
	 * each scan so SparseArray indexes do not shift under the loops.
	 */
	private void cleanOverWriteMap() {
		int size = mCossObjectMap.size();
		List<Integer> cleanKeyMap = new ArrayList<Integer>(1024);
		List<Integer> cleanCossMap = new ArrayList<Integer>(5);
		for (int i = 1; i <= size; ++i) {
			int count = 0;
			SparseArray<CossObject> inner = mCossObjectMap.valueAt(size - i);
			int key = mCossObjectMap.keyAt(size - i);
			count = inner.size();
			for (int j = 1; j <= count; ++j) {
				CossObject obj = inner.valueAt(count - j);
				if (isOverWrited(obj)) {
					cleanCossMap.add(obj.mCategory);
				}
			}
			for (Integer i2 : cleanCossMap) {
				inner.remove(i2);
			}
			cleanCossMap.clear();
			if (inner.size() == 0) {
				cleanKeyMap.add(key);
			}
		}
		for (Integer i : cleanKeyMap) {
			mCossObjectMap.remove(i);
		}
	}

	/**
	 * @param forbidden
	 *            true when re-putting a hot object, skips the write statistics
	 */
	private boolean write(String key, int category, byte[] data, byte[] description,
			boolean forbidden) {
		// Appends one object at the head: validates sizes, makes room, gathers header, key, data
		// and description into one write at the head block, then queues the index entry.
		if (TextUtils.isEmpty(key) || data == null || data.length == 0) {
			return false;
		}

		byte[] descriptionBytes = null;
		short descriptionSize = 0;
		if (description != null) {
			if (description.length > Short.MAX_VALUE) {
				return false;
			}
			descriptionBytes = description;
			descriptionSize = (short) descriptionBytes.length;
		}

		CossObjectHeader obj = new CossObjectHeader((byte) 0, data.length, descriptionSize,
				key, category);

		if (obj.mKeyLen > MAX_KEY_LEN || data.length + descriptionSize > MAX_VALUE_LEN
				|| data.length == 0) {
			if (DEBUG)
				Log.w(LOG_TAG, "key is " + key + "value length is " + data.length);
			return false;
		}
		try {
			mLock.writeLock().lock();
			if (mIsClosed)
				return false;

			recoverDeleteFile();

			long mBegin = System.nanoTime();
			// Blocks needed: a 20-byte key with 1000 bytes of data is 20 + 25 + 1000 = 1045 bytes,
			// so (1045 + 127) / 128 = 9 blocks.
			int len = (obj.mKeyLen + CossObjectHeader.COSS_OBJECT_HEADER_FIXSIZE + obj.mDataLen
					+ descriptionSize + BLOCKSIZE - 1)
					/ BLOCKSIZE;

			if (mCossCacheFile.exists()) {

				StatFs statFs = new StatFs(mCossCacheFile.getAbsolutePath());
				long blockSize = statFs.getBlockSize();
				long availBlock = statFs.getAvailableBlocks();
				long availSize = availBlock * blockSize;
				// When the object would run past the cache end, or the disk has less free space
				// than it needs, the log wraps to block 12 first.
				if (mCossCacheInfo.mFDataPos + len > mCossCacheInfo.mMaxBlockNum
						|| availSize < len * BLOCKSIZE) {
					if (!flushCossIndex(true)) {
						return false;
					}
				}
			} else {
				return false;
			}
			// The phase is taken after a possible wrap so the entry carries the phase its data is
			// written in.
			obj.mPharse = mCossCacheInfo.mPharse;

			boolean retv = true;
			CossObject cossObj = CossObjectHeader.toCossObject(obj, mCossCacheInfo.mFDataPos);
			ByteBuffer tmpKeyBuffer = mBufferPool.obtainKeyBuffer();
			if (tmpKeyBuffer == null) {
				return false;
			}

			try {
				mHeaderByteBuffer.position(0);
				CossObjectHeader.writeObjectHeaderFix(mHeaderByteBuffer, obj);
				mHeaderByteBuffer.position(0);

				// The key bytes fill the start of a pooled buffer; the 1024-byte check above keeps
				// them within it.
				ByteBuffer keyBuf2 = ByteBuffer.wrap(tmpKeyBuffer.array(), 0, obj.mKeyLen);
				CossObjectHeader.WriteObjectHeaderKey(keyBuf2, obj);
				keyBuf2.position(0);

				ByteBuffer gather[] = null;
				if (description != null) {
					gather = new ByteBuffer[] { mHeaderByteBuffer, keyBuf2, ByteBuffer.wrap(data),
							ByteBuffer.wrap(descriptionBytes), };
				} else {
					gather = new ByteBuffer[] { mHeaderByteBuffer, keyBuf2, ByteBuffer.wrap(data), };
				}

				mFileChannel.position(mCossCacheInfo.mFDataPos * BLOCKSIZE);
				mFileChannel.write(gather);
				mCossCacheInfo.mFDataPos += len;

				if (writeCossIndex(cossObj)) {
					if (mStatistics != null && !forbidden) {
						mBegin = (System.nanoTime() - mBegin) / 1000000;
						mStatistics.writePerformace(mBegin, cossObj.mDataLen);
					}
					return true;
				} else {
					// The data stays on disk but the head moves back, so the next write overwrites
					// it.
					mCossCacheInfo.mFDataPos -= len;
					retv = false;
				}
			} catch (IOException ex) {
				retv = false;
				if (DEBUG)
					Log.w(LOG_TAG, "write data failed: " + ex.getMessage());
			} finally {
				mBufferPool.recycleKeyBuffer(tmpKeyBuffer);
			}
			return retv;
		} finally {
			mLock.writeLock().unlock();
		}
	}

	public boolean write(String key, int category, byte[] data, byte[] description) {
		return write(key, category, data, description, false);
	}

	/**
	 * Category 0 is used when none is given.
	 */
	public boolean write(String key, byte[] data, byte[] description) {
		return write(key, 0, data, description, false);
	}

	public boolean write(String key, byte[] data) {
		return write(key, 0, data, null, false);
	}

	/**
	 * Bytes in the cache file, or 0 when the size cannot be read.
	 */
	public long getCacheSize() {
		try {
			return mFileChannel.size();
		} catch (IOException e) {
			return 0;
		}
	}

	public CacheObject read(String key) {
		return read(key, 0);
	}

	/**
	 * Looks up the entry, reads and checks the header and the full key against the file, then
	 * returns the data and description. Hot objects near being overwritten are written again at
	 * the head after the read lock is released.
	 */
	public CacheObject read(String key, int category) {
		if (TextUtils.isEmpty(key))
			return null;

		CossObject obj = null;
		CacheObject retv = null;
		boolean reput = false;
		long mBegin = 0;

		try {

			mLock.readLock().lock();
			if (mIsClosed)
				return null;

			if (!mCossCacheFile.exists())
				return null;

			mBegin = System.nanoTime();
			int keyHash = key.hashCode();
			// Readers share the read lock, so lookups and pruning also hold the map's monitor.
			synchronized (mCossObjectMap) {
				SparseArray<CossObject> inner = mCossObjectMap.get(keyHash);
				if (inner == null) {
					return null;
				}
				if (inner.size() == 0) {
					// Readers change the map only while holding its monitor.
					mCossObjectMap.remove(keyHash);
					return null;
				}
				obj = inner.get(category);

				if (obj == null) {
					return null;
				}

				if (isOverWrited(obj)) {
					inner.remove(category);
					return null;
				}
			}

			int pos = obj.mFpos * BLOCKSIZE;
			ByteBuffer tmpKeyBuffer = mBufferPool.obtainKeyBuffer();
			if (tmpKeyBuffer == null) {
				return null;
			}

			try {

				// the fixed header is kept at the tail of the key buffer
				ByteBuffer headerBuf = tmpKeyBuffer;
				headerBuf.position(MAX_KEY_LEN - CossObjectHeader.COSS_OBJECT_HEADER_FIXSIZE);
				if (mFileChannel
						.read(headerBuf, pos) == CossObjectHeader.COSS_OBJECT_HEADER_FIXSIZE) {
					headerBuf.position(MAX_KEY_LEN - CossObjectHeader.COSS_OBJECT_HEADER_FIXSIZE);
					CossObjectHeader header = CossObjectHeader.readObjectHeaderFix(headerBuf);
					if (header == null) {
						return null;
					} else if (header.mKeyLen != CossObjectHeader.key2Byte(key).length) {
						return null;
					} else if (header.mDataLen + header.mDescriptionLen > MAX_VALUE_LEN) {
						return null;
					} else if (header.mKeyLen > MAX_KEY_LEN) {
						return null;
					}
					pos += CossObjectHeader.COSS_OBJECT_HEADER_FIXSIZE;

					ByteBuffer keyBuf = null;
					// The key is read into the start of the same array whose tail holds the
					// header, so readObjectHeaderKey picks it up through headerBuf.
					keyBuf = ByteBuffer.wrap(tmpKeyBuffer.array(), 0, header.mKeyLen);
					if (header.mKeyLen == mFileChannel.read(keyBuf, pos)) {
						CossObjectHeader.readObjectHeaderKey(headerBuf, header.mKeyLen, header);
						// Comparing the full key keeps a different key with the same hashCode from
						// being returned.
						if (!key.equals(header.mKey)) {
							return null;
						}
						pos += header.mKeyLen;

						ByteBuffer dataBuf = null;
						try {
							dataBuf = ByteBuffer.allocate(header.mDataLen);
						} catch (OutOfMemoryError oom) {
							if (DEBUG)
								Log.w(LOG_TAG, "OutofMemoryError" + oom.getMessage());
							return null;
						}

						if (header.mDataLen == mFileChannel.read(dataBuf, pos)) {
							pos += header.mDataLen;

							ByteBuffer descBuf = null;
							try {
								descBuf = ByteBuffer.allocate(header.mDescriptionLen);
							} catch (OutOfMemoryError oom) {
								if (DEBUG)
									Log.w(LOG_TAG, "OutOfMemoryError" + oom.getMessage());
								return null;
							}

							if (header.mDescriptionLen == mFileChannel.read(descBuf, pos)) {

								retv = new CacheObject();
								retv.mData = dataBuf.array();
								retv.mDescription = descBuf.array();
								// Index entries store heat as 0, so the first read takes the count
								// from the object header.
								if (obj.mHeatedCount == 0) {
									obj.mHeatedCount = header.mHeatedCount;
								}
								retv.mHeated = obj.heatCossObject();

								// Every third read up to a count of 30 writes the count back into
								// the header on disk: counts 3, 6, up to 30 are saved, the others
								// only in memory.
								if (!mFIFO && obj.mHeatedCount % HEATED_STEP == 0
										&& obj.mHeatedCount <= MAX_HEATED_STEP
												* HEATED_STEP) {
									header.mHeatedCount = obj.mHeatedCount;
									headerBuf.position(MAX_KEY_LEN
											- CossObjectHeader.COSS_OBJECT_HEADER_FIXSIZE);
									CossObjectHeader.writeObjectHeaderFix(headerBuf, header);
									headerBuf.position(MAX_KEY_LEN
											- CossObjectHeader.COSS_OBJECT_HEADER_FIXSIZE);
									mFileChannel.write(headerBuf, obj.mFpos * BLOCKSIZE);
								}
							} else // description read failed
							{
								return null;
							}
						} else // value read failed
						{
							return null;
						}

					} else // key read failed
					{
						return null;
					}
				} else {
					return null;
				}

			} catch (IOException ex) {
				if (DEBUG)
					Log.w(LOG_TAG, "read cache failed: " + ex.getMessage());
				return null;
			} finally {
				mBufferPool.recycleKeyBuffer(tmpKeyBuffer);
			}

		} finally {

			// Statistics for a hot hit are recorded only after the re-put.
			if (obj != null && isHot(obj) && retv != null) {
				reput = true;
			} else {
				if (mStatistics != null) {
					if (retv != null) {
						mBegin = (System.nanoTime() - mBegin) / 1000000;
						mStatistics.readPerformace(mBegin);
						mStatistics.hitProportion(true);
					} else {
						mStatistics.hitProportion(false);
					}
				}
			}
			// The read lock must be released before re-putting, since a ReentrantReadWriteLock
			// cannot upgrade a held read lock to the write lock.
			mLock.readLock().unlock();

			if (reput && retv != null) {
				// forbidden true keeps the re-put out of the write statistics; the read time
				// recorded below then includes the re-put.
				write(key, category, retv.mData, retv.mDescription, true);

				try {
					mLock.readLock().lock();
					if (mStatistics != null && retv != null) {
						mBegin = (System.nanoTime() - mBegin) / 1000000;
						mStatistics.readPerformace(mBegin);
						mStatistics.hitProportion(true);
					}
				} finally {
					mLock.readLock().unlock();
				}
			}
		}
		return retv;
	}

	/**
	 * interval is how many blocks the head must advance before it reaches the object: blocks left
	 * in this lap plus its start block for the current phase, or the gap ahead of the head for the
	 * previous phase. Beyond a quarter of the cache it is not hot; otherwise the heat tier (count
	 * / 3, capped at 10) times 50 times the average object size must exceed interval * 128.
	 */
	public boolean isHot(CossObject obj) {
		if (mFIFO)
			return false;
		int interval;
		if (obj.mPharse == mCossCacheInfo.mPharse) {
			interval = (mCossCacheInfo.mMaxBlockNum - mCossCacheInfo.mFDataPos) + obj.mFpos;
		} else {
			interval = obj.mFpos - mCossCacheInfo.mFDataPos;
		}
		if (interval > MAX_BLOCK_INTERFAL) {
			return false;
		}
		int heatedCount = obj.mHeatedCount / HEATED_STEP;
		if (heatedCount > MAX_HEATED_STEP) {
			heatedCount = MAX_HEATED_STEP;
		}

		float averageSize = (float) mCacheSizeSum / (float) mCacheNumSum;
		// Example: heat 6 gives tier 2; with an average of 1000 bytes the score is 100000, and an
		// interval of 500 blocks scores 64000, so the object is hot. Fewer than three reads give a
		// score of 0.
		int heatedScore = (int) (heatedCount * HOT_FACTOR * averageSize);
		int curScore = interval * BLOCKSIZE;

		if (curScore < heatedScore) {
			/* need reput to MRU */
			return true;
		} else {
			return false; // don't reput
		}
	}

	public boolean remove(String key) {
		return remove(key, 0);
	}

	/**
	 * Writes a tombstone: the existing entry is given length 0 and the current phase and queued as
	 * a new index entry, which hides it in memory at once and on disk once flushed. A missing
	 * entry counts as removed.
	 */
	public boolean remove(String key, int category) {
		if (key == null) {
			return false;
		}

		try {
			mLock.writeLock().lock();
			if (mIsClosed)
				return false;

			recoverDeleteFile();

			long mBegin = System.nanoTime();
			int keyHash = key.hashCode();

			SparseArray<CossObject> inner = mCossObjectMap.get(keyHash);
			if (inner == null) {
				return true;
			}
			CossObject tmp = inner.get(category);
			if (tmp == null) {
				return true;
			}
			tmp.mDataLen = 0;
			tmp.mPharse = mCossCacheInfo.mPharse;
			boolean retv = writeCossIndex(tmp);
			if (retv && mStatistics != null) {
				mBegin = (System.nanoTime() - mBegin) / 1000000;
				mStatistics.writePerformace(mBegin, tmp.mDataLen);
			}
			return retv;
		} finally {
			mLock.writeLock().unlock();

		}
	}

	/**
	 * Removes every entry, each as remove does: a zero-length tombstone in the index.
	 */
	public boolean clear() {
		try {
			mLock.writeLock().lock();
			if (mIsClosed)
				return false;

			recoverDeleteFile();

			// Entries are collected first because writeCossIndex can change the map during a
			// flush.
			List<CossObject> all = new ArrayList<CossObject>();
			for (int i = 0; i < mCossObjectMap.size(); i++) {
				SparseArray<CossObject> inner = mCossObjectMap.valueAt(i);
				for (int j = 0; inner != null && j < inner.size(); j++) {
					all.add(inner.valueAt(j));
				}
			}
			boolean retv = true;
			for (CossObject tmp : all) {
				tmp.mDataLen = 0;
				tmp.mPharse = mCossCacheInfo.mPharse;
				// Every entry is attempted even after a failure; the result is false if any
				// failed.
				retv = writeCossIndex(tmp) && retv;
			}
			return retv;
		} finally {
			mLock.writeLock().unlock();
		}
	}

	/**
	 * Returns the categories with live entries for the key's hash, pruning stale ones, or null
	 * when none remain. Only the hash is compared, not the stored key.
	 */
	public int[] hasCategorys(String key) {
		int[] retv = null;
		try {
			mLock.readLock().lock();
			if (mIsClosed)
				return null;

			int keyHash = key.hashCode();
			List<Integer> curCategory = new ArrayList<Integer>(5);
			synchronized (mCossObjectMap) {
				SparseArray<CossObject> inner = mCossObjectMap.get(keyHash);
				if (inner == null) {
					return null;
				}
				int count = inner.size();
				if (count == 0) {
					mCossObjectMap.remove(keyHash);
					return null;
				}
				List<Integer> cacheCategory = new ArrayList<Integer>();

				for (int i = 1; i <= count; ++i) {
					CossObject cossObject = inner.valueAt(count - i);
					if (isOverWrited(cossObject)) {
						cacheCategory.add(cossObject.mCategory);
					} else {
						curCategory.add(cossObject.mCategory);
					}
				}

				for (Integer i : cacheCategory) {
					inner.remove(i);
				}
				if (inner.size() == 0) {
					mCossObjectMap.remove(keyHash);
				}
			}
			if (curCategory.size() == 0) {
				return null;
			}

			retv = new int[(curCategory.size())];
			int i = 0;
			for (Integer category : curCategory) {
				retv[i] = category;
				++i;
			}
		} finally {
			mLock.readLock().unlock();
		}
		return retv;
	}

	public boolean hasCache(String key, int category) {
		try {
			mLock.readLock().lock();
			if (mIsClosed)
				return false;

			int keyHash = key.hashCode();
			synchronized (mCossObjectMap) {
				SparseArray<CossObject> inner = mCossObjectMap.get(keyHash);
				if (inner == null) {
					return false;
				}
				if (inner.size() == 0) {
					mCossObjectMap.remove(keyHash);
					return false;
				}
				// A missing category gives null, which isOverWrited treats as gone.
				return !isOverWrited(inner.get(category));
			}
		} finally {
			mLock.readLock().unlock();
		}
	}

	/**
	 * FIFO mode turns off the heat write-back and the hot re-put in read.
	 */
	public void set2FIFO(boolean flag) {
		mFIFO = flag;
	}

	/**
	 * The listener is the one init calls when the cache file cannot be created.
	 */
	public void setFileDeleteListener(IFileCreateFailed fileCreateFailed) {
		mFileCreateFailed = fileCreateFailed;

	}

	/**
	 * Taken under the write lock so no read or write is using the statistics while they change.
	 */
	public void setStatistics(CacheStatistics statistics) {
		try {
			mLock.writeLock().lock();
			mStatistics = statistics;
		} finally {
			mLock.writeLock().unlock();
		}
	}
}
