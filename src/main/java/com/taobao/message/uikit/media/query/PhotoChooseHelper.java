package com.taobao.message.uikit.media.query;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.R;
import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.message.uikit.media.query.dao.ImageBucketDAO;
import com.taobao.message.uikit.media.query.dao.ImageDAO;
import com.taobao.message.uikit.media.query.dao.MediaDAOManager;
import com.taobao.message.uikit.media.query.dao.MediaDAOType;
import com.taobao.message.uikit.media.query.dao.MediaVO;
import com.taobao.message.uikit.media.query.dao.VideoBucketDAO;
import com.taobao.message.uikit.media.query.dao.VideoDAO;
import com.taobao.message.uikit.media.query.dao.VideoVO;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.loader.LocalSchemeHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the media caches for one picker session; callers fill them with the WorkerThread query
 * methods and empty them with recycle.
 */
public class PhotoChooseHelper {

    public final String TAG = "PhotoChooseHelper";

    /**
     * Resolved once in the constructor, first from Env and then from Phenix; it is used for every
     * DAO lookup and ContentResolver call except the thumbnail lookups that go straight through
     * the Phenix context.
     */
    public Context applicationContext;

    /**
     * Evaluated once, when the class loads; if Phenix has no context at that moment, the built-in
     * literal is used instead of the localized resource.
     */
    public static final String VIDEO_BUCKET_NAME = Phenix.instance().applicationContext() == null ? "视频" : Phenix.instance().applicationContext().getString(R.string.aliwx_video);
    /**
     * Key of the single video bucket in bucketMap; getVideoListPage creates that bucket the first
     * time it sees a video.
     */
    public static final String VIDEO_BUCKET_ID = "wx_video_bucket";
    public static final String ALL_PIC_BUCKET_NAME = Phenix.instance().applicationContext() == null ? "图片和视频" : Phenix.instance().applicationContext().getString(R.string.aliwx_photo_video);
    /**
     * Prefix of the thumbnail address given to videos that have no thumbnail file; the rest of the
     * address is the JSON from VideoVO.toJsonString, which getThumbnailUriByVideoPath parses back.
     */
    public static final String VIDEO_SCHEME = "video://";
    public static final String CONTENT_SCHEME = "content://";

    public static final String[] PATH_PROJECTION = new String[] {
            MediaStore.Video.Thumbnails.DATA
    };
    /**
     * Selects the MINI_KIND thumbnail row of one video; the single ? is bound to the video's
     * MediaStore id as a string.
     */
    public static final String PATH_SELECTION = MediaStore.Video.Thumbnails.KIND + " = "
            + MediaStore.Video.Thumbnails.MINI_KIND + " AND " + MediaStore.Video.Thumbnails.VIDEO_ID + " = ?";

    /**
     * Filled in getImageListPage with each image path as both key and value; recycle does not
     * clear it.
     */
    public HashMap<String, String> originPicMap = new HashMap<>();
    /**
     * Same ImageBucket objects as bucketMap, kept in display order; the video bucket and the
     * all-media bucket are inserted at index 0, and buckets found while paging are appended.
     */
    public List<ImageBucket> bucketList = new ArrayList<ImageBucket>();
    public List<ImageItem> imageItemList = new ArrayList<>();
    public List<VideoItem> videoItemList = new ArrayList<>();
    /**
     * Index by bucket id over bucketList, used to find a bucket before creating a second one with
     * the same id.
     */
    public Map<String, ImageBucket> bucketMap = new LinkedHashMap<String, ImageBucket>();
    public HashMap<String, VideoItem> videoItemPicList = new HashMap<>();
    /**
     * Image items already built, keyed by MediaStore id; a hit makes getImageListPage reuse the
     * item instead of filing it into a bucket again.
     */
    public HashMap<Long, ImageItem> imageItemMap = new HashMap<>();
    /**
     * Holds VideoItem objects under the ImageItem type; getVideoListPage casts them back when it
     * reuses one.
     */
    public HashMap<Long, ImageItem> videoItemMap = new HashMap<>();
    public Map<String, String> video2PathMap = new ConcurrentHashMap<>();
    public List<String> mSelectedList = new ArrayList<>();

    /**
     * Config key read in getImageListPage; only the value "1" lets HEIC and HEIF rows through, and
     * the default "0" filters them out.
     */
    public static final String KEY_ENABLE_HEIF = "enable_degradeimage_format_heif";

    /**
     * Static, so the thumbnail column is worked out once per process and shared by all instances;
     * an empty string means it has not been computed yet.
     */
    public static String ImageThumbnailSql = "";

    /**
     * Table name used in the correlated thumbnail subquery, so the subquery can point at the outer
     * images row.
     */
    public static String IMAGE_TABLE_NAME = "images";

    // 时间降序排序器
    public static final Comparator<ImageItem> ORDER_COMPARATOR = new Comparator<ImageItem>() {
        @Override
        public int compare(ImageItem o1, ImageItem o2) {
            // Newest first: o2 is compared against o1, so an item added at 200 sorts before one
            // added at 100.
            int result = Long.valueOf(o2.getDateAdded()).compareTo(Long.valueOf(o1.getDateAdded()));
            if (result != 0) {
                return result;
            }
            // 时间相同时视频排在图片前面
            if (o1 instanceof VideoItem && !(o2 instanceof VideoItem)) {
                return -1;
            } else if (o2 instanceof VideoItem && !(o1 instanceof VideoItem)) {
                return 1;
            }
            // Last tie-break is id descending, the same order as the "_ID desc" in the page
            // queries; for two images both added at 100 with ids 5 and 7, id 7 comes first.
            return Long.valueOf(o2.getImageId()).compareTo(Long.valueOf(o1.getImageId()));
        }
    };

    public PhotoChooseHelper() {
        try {
            // Env.getApplication may throw; the error is only logged so the Phenix context below
            // can still be used.
            this.applicationContext = Env.getApplication();
        } catch (Throwable e) {
            MessageLog.e(TAG, e);
        }
        if(this.applicationContext == null) {
            this.applicationContext = Phenix.instance().applicationContext();
        }
        Phenix.instance().registerLocalSchemeHandler(new LocalSchemeHandler() {
            @SuppressLint("NewApi")
            @Override
            public ResponseData handleScheme(String url) throws IOException {
                InputStream is = null;
                Uri thumbnailUri = getThumbnailUriByVideoPath(url);
                if(thumbnailUri != null) {
                    is = Phenix.instance().applicationContext().getContentResolver().openInputStream(thumbnailUri);
                }
                return new ResponseData(is, is.available());
            }

            @Override
            public boolean isSupported(String url) {
                return url != null && url.startsWith(VIDEO_SCHEME);
            }
        });
    }

    @WorkerThread
    private String createImageThumbnailSql() {
        // Returns the cached column as soon as any instance has computed it, so the table probe
        // below runs at most once while the result is non-empty.
        if(!TextUtils.isEmpty(ImageThumbnailSql)) {
            return ImageThumbnailSql;
        }
        boolean isImagesTableExist = isTableNameImagesValid();
        if (isImagesTableExist) {
            // Correlated subquery that picks one thumbnail path from the thumbnails table for each
            // images row and exposes it as the thumbnailpath column.
            ImageThumbnailSql = "(SELECT th._data FROM thumbnails as th where th.image_id=" + IMAGE_TABLE_NAME + "._id limit 1) as thumbnailpath";
        } else {
            //如果images表不可用，直接读取系统原图，有oom的危险，但总比没有图片要好
            ImageThumbnailSql = MediaStore.MediaColumns._ID + " as thumbnailpath";
        }
        MessageLog.i(TAG, "createImageThumbnailSql ImageThumbnailSql=" + ImageThumbnailSql);
        return ImageThumbnailSql;
    }

    //TODO 需要优化，每次都创建sql有点浪费
    private String createVideoThumbnailSql(){
        // Builds the same kind of correlated subquery for videos, joining videothumbnails.video_id
        // to video._id; the string is rebuilt on every call.
        StringBuilder builder = new StringBuilder();
        builder.append("(SELECT ")
                .append("th")
                .append(".")
                .append(MediaStore.Video.Thumbnails.DATA)
                .append(" FROM ")
                .append("videothumbnails")
                .append(" as ")
                .append("th")
                .append(" where ")
                .append("th")
                .append(".")
                .append(MediaStore.Video.Thumbnails.VIDEO_ID)
                .append("=")
                .append("video")
                .append(".")
                .append(MediaStore.Video.Media._ID)
                .append(" limit 1) as ")
                .append("thumbnailpath");
        return builder.toString();
    }

    /**
     * Returns a file Uri for a video's thumbnail. It reads the thumbnail table first, falls back
     * to rendering one with createThumbnailForVideo, and records the file in video2PathMap.
     */
    private Uri getThumbnailUriByVideoPath(String path){
        Uri thumbnailUri = null;
        String videoJson = path.substring(VIDEO_SCHEME.length());
        VideoVO videoVO = new VideoVO();
        try {
            JSONObject obj = new JSONObject(videoJson);
            videoVO.id = obj.optLong("id");
            videoVO.path = obj.optString("path");
            videoVO.thumbnailPath = obj.optString("thumbnailPath");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Cursor cursor = null;
        try {
            // Looks up the MINI_KIND thumbnail registered for this video id.
            cursor = Phenix.instance().applicationContext().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, PATH_PROJECTION, PATH_SELECTION, new String[]{"" + videoVO.id}, null);
            String filename = "";
            if (cursor != null && cursor.moveToFirst()) {
                filename = cursor.getString(0);
            }
            // If no row is found, a thumbnail is rendered right away; an empty result leaves
            // filename as "".
            if(TextUtils.isEmpty(filename)) {
                filename = createThumbnailForVideo(videoVO);
            }
            File file = new File(filename);
            // A listed file that is missing or zero-length triggers another render attempt instead
            // of being returned.
            if(file.exists() && file.length() > 0) {
                thumbnailUri = Uri.fromFile(file);
            }else{
                filename = createThumbnailForVideo(videoVO);
                file = new File(filename);
                // The Uri is built even when rendering returned ""; in that case file.exists() is
                // false, so nothing is cached below.
                thumbnailUri = Uri.fromFile(file);
            }
            // Caches the resolved thumbnail by video path and by the requested address.
            // getThumbnailPathByVideoPath reads this map right after calling here.
            if(file.exists() && !TextUtils.isEmpty(videoVO.path)) {
                video2PathMap.put(videoVO.path, file.getAbsolutePath());
                video2PathMap.put(path, file.getAbsolutePath());
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return thumbnailUri;
    }

    /**
     * 判断是否能按 images 表名查询图片
     */
    @WorkerThread
    private boolean isTableNameImagesValid() {
        // Without a context the probe cannot run, so the images-table subquery is assumed to work.
        if(this.applicationContext == null) {
            return true;
        }
        boolean isImagesTableExist = false;
        Cursor cursor = null;
        try {
            // The projection names the column as images._id and the sort clause carries "limit 1".
            // If the provider's table is not called images, the query throws and the catch blocks
            // below return false.
            cursor = applicationContext.getContentResolver()
                    .query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{"images." + MediaStore.Images.ImageColumns._ID},
                            null, null, MediaStore.Images.ImageColumns._ID + " limit 1");
            // A null cursor throws here, and the Exception handler turns that into false.
            if (cursor.getCount() > 0) {
                isImagesTableExist = true;
            }
        } catch (Exception e) {
            isImagesTableExist = false;
        } catch (Error e) {
            isImagesTableExist = false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        MessageLog.i(TAG, "createImageThumbnailSql isTableNameImagesValid=" + isImagesTableExist);
        return isImagesTableExist;
    }
    /**
     * 清除原始数据项
     */
    public void recycle() {

        this.video2PathMap.clear();

        this.mSelectedList.clear();

        this.bucketList.clear();

        this.bucketMap.clear();

        this.imageItemList.clear();
        this.videoItemList.clear();
        this.imageItemMap.clear();
        this.videoItemMap.clear();

    }

    /**
     * Renders a MINI_KIND frame for the video and writes it as a PNG. Returns the absolute file
     * path on success and "" on every failure path, including thrown exceptions and errors.
     */
    public String createThumbnailForVideo(VideoVO videoVO) {
        String path = videoVO.path;
        MessageLog.i(TAG, "开始缩略图创建,path=" + path);

        Bitmap bitmap = null;
        try {
            // The suffix check is case-sensitive, so only the listed spellings are skipped; ".Ts"
            // would still be processed.
            if(!TextUtils.isEmpty(path) && (path.endsWith(".m4v") || path.endsWith(".VOB") || path.endsWith(".vob") || path.endsWith(".M4V") || path.endsWith(".ts"))){
                //这些格式的视频不创建缩略图
                MessageLog.i(TAG,"createThumbnailForVideo type not support");
                return "";
            }
            // The thumbnail is requested by MediaStore id, so videoVO.id must be the video's row
            // id; a null bitmap ends the attempt.
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(applicationContext.getContentResolver(), videoVO.id, MediaStore.Video.Thumbnails.MINI_KIND, null);
            if(bitmap == null){
                MessageLog.i(TAG,"createThumbnailForVideo bitmap is null ");
                return "";
            }
            // Without a target path, the file goes to DCIM/.thumbnails and is named by the MD5 of
            // the video path, so the same video always maps to the same file name.
            if(TextUtils.isEmpty(videoVO.thumbnailPath)){
                File dcimDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),".thumbnails");
                if(!dcimDirectory.exists() || !dcimDirectory.isDirectory()){
                    boolean mkdirResult = dcimDirectory.mkdirs();
                    if(!mkdirResult){
                        MessageLog.i(TAG,"createThumbnailForVideo mkdir fail");
                        return "";
                    }
                }
                String md5 = MD5Util.getInstance().getMD5String(videoVO.path);
                File result = new File(dcimDirectory.getAbsolutePath(), md5);
                // Returns true without writing when the file already exists and is non-empty, so
                // an earlier thumbnail under this MD5 name is reused.
                boolean saveResult = saveBitmapToFile(bitmap, result);
                if(saveResult) {
                    //写入本地后，在Android Q以下向缩略图表插入一条记录
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.Thumbnails.VIDEO_ID, videoVO.id);
                    values.put(MediaStore.Video.Thumbnails.DATA, result.getAbsolutePath());
                    values.put(MediaStore.Video.Thumbnails.KIND, MediaStore.Video.Thumbnails.MINI_KIND);
                    if(!AmpUtil.isAndroidQ()){
                        applicationContext.getContentResolver().insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, values);
                    }
                    MessageLog.i(TAG, "缩略图地址不存在 主动缩略图创建成功 " + result.getAbsolutePath());
                    return result.getAbsolutePath();
                }
            }else {
                // When a thumbnail path is known, the bitmap is written there; on success that
                // path is returned unchanged and no table row is inserted.
                boolean saveResult = saveBitmapToFile(bitmap, new File(videoVO.thumbnailPath));
                if(saveResult){
                    MessageLog.i(TAG, "缩略图地址存在 主动缩略图创建成功 " + videoVO.thumbnailPath);
                    return videoVO.thumbnailPath;
                }
            }
            // Reached only when saving failed; control falls through to the "" return after the
            // finally block.
            MessageLog.i(TAG, "缩略图创建失败,path=" + path);
        }catch (Exception e){
            MessageLog.i(TAG, "缩略图创建失败,e=" + e.toString() + ",path=" + path);
        }catch (Error e){
            MessageLog.i(TAG, "缩略图创建失败,e=" + e.toString() + ",path=" + path);
        }finally {
            // Runs on every path, including success, because the pixels are already in the file
            // and the bitmap is not returned.
            if(bitmap != null)
                bitmap.recycle();
        }
        return "";
    }

    /**
     * Loads every image and then every video with unbounded selectors on the all-media bucket,
     * merges them, and appends them to dataList in ORDER_COMPARATOR order.
     */
    @WorkerThread
    public void getAllImagesAndVideoList(List<ImageItem> dataList) {
        long time = System.currentTimeMillis();
        PhotoSelector selector = new PhotoSelector(Integer.MAX_VALUE, Long.MAX_VALUE, 0, Long.MAX_VALUE, "photochoose_all_bucket");
        List<ImageItem> resultData = new ArrayList<>();
        ArrayList<ImageItem> imageList = new ArrayList<>();
        ArrayList<VideoItem> videoList = new ArrayList<>();


        getImageListPage(selector, imageList);
        resultData.addAll(imageList);
        PhotoSelector videoSelector = new PhotoSelector(Integer.MAX_VALUE, Long.MAX_VALUE, 0, 0, "photochoose_all_bucket");
        getVideoListPage(videoSelector, videoList);
        resultData.addAll(videoList);
        // Images and videos come from two separate queries, so sorting is what interleaves them by
        // date.
        Collections.sort(resultData, ORDER_COMPARATOR);
        if (dataList != null) {
            dataList.addAll(resultData);
        }
        long time2 = System.currentTimeMillis();
        // The logged size is that of dataList, which may already have held items before this call.
        MessageLog.i(TAG, "getImagesAndVideoListPage spend=" + (time2 - time) + ",selectot=" + selector + ",result size=" + (dataList == null ? 0 : dataList.size()));
    }

    /**
     *
     * @param update 代表是否需要更新数据;为false 时直接返回本地缓存
     */
    public List<ImageBucket> getImageAndVideoBucketList(boolean update, boolean needVideo, String startBucketId, int pageSize) {
        if (!update) {
            // Returns the live cached list rather than a copy, so later queries change what the
            // caller holds.
            return bucketList;
        }
////////////////////////////Image/////////////////////////////////
        String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "count(" + MediaStore.Images.Media._ID + ") as count"};
        ImageBucketDAO dao = (ImageBucketDAO) MediaDAOManager.getInstance().getDAO(applicationContext, MediaDAOType.IMAGEBUCKET);
        // The selection closes the provider's parenthesis early and appends GROUP BY. This works
        // only because the provider wraps the selection in "( )", which gives one row per bucket
        // with its image count, limited to pageSize buckets with ids below startBucketId.
        List groupList = dao.queryList(projection, MediaStore.Images.Media.BUCKET_ID + " < ? AND " + MediaStore.Images.Media.BUCKET_ID + " IS NOT NULL AND " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " IS NOT NULL) GROUP BY (" + MediaStore.Images.Media.BUCKET_ID, new String[]{startBucketId}, MediaStore.Images.Media.BUCKET_ID + " desc limit " + pageSize);
        if (groupList!=null) {
            for (Object object : groupList) {
                ImageBucket imageBucket = (ImageBucket) object;
                String bucketId = imageBucket.getBucketId();
                // A new bucket is registered and then seeded by querying its newest images, so it
                // has items in the caches right away.
                if (bucketMap.get(bucketId)==null) {
                    bucketMap.put(bucketId, imageBucket);
                    bucketList.add(imageBucket);
                    //补齐缓存，方便后续查询
                    PhotoSelector selector = new PhotoSelector(1, Long.MAX_VALUE, 0, Long.MAX_VALUE, bucketId);
                    getImageListPage(selector, null);
                }else{
                    // For a bucket that is already known, only the count from the grouped query is
                    // taken; its items stay as they are.
                    bucketMap.get(bucketId).setCount(imageBucket.getCount());
                }

            }
        }

//////////////////////////////Video/////////////////////////////////
        if (needVideo && bucketMap.get(VIDEO_BUCKET_ID)==null) {
            String[] videoProjection = {"count(*) as count"};
            VideoBucketDAO videoBucketDAO = (VideoBucketDAO) MediaDAOManager.getInstance().getDAO(applicationContext, MediaDAOType.VIDEOBUCKET);
            // The count row comes from VideoBucketDAO; the bucket id used below is whatever that
            // DAO sets on the returned object.
            ImageBucket imageBucket = (ImageBucket) videoBucketDAO.queryOne(videoProjection,null,null);
            if (imageBucket != null) {
                String bucketId = imageBucket.getBucketId();
                bucketMap.put(bucketId, imageBucket);
                bucketList.add(0, imageBucket);
                //补齐缓存
                PhotoSelector selector = new PhotoSelector(1, Long.MAX_VALUE, 0, Long.MAX_VALUE, "photochoose_all_bucket");
                getVideoListPage(selector, null);

            }
        }
        // Created only once per cache lifetime, so a call with a different needVideo value keeps
        // the name chosen the first time.
        if(bucketMap.get("photochoose_all_bucket") == null){
            //构造一个代表全部图片（和视频）的虚拟bucket
            ImageBucket imageBucket = new ImageBucket();
            imageBucket.setBucketName(needVideo ? ALL_PIC_BUCKET_NAME : "所有图片");
            imageBucket.setBucketId("photochoose_all_bucket");
            // Counts every image that has a bucket id and name; the rows returned are summed, so
            // several rows add up to one total.
            List cursor = dao.queryList(new String[]{"count(" + MediaStore.Images.Media._ID + ") as count"}, MediaStore.Images.Media.BUCKET_ID + " IS NOT NULL AND " + " " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " IS NOT NULL", null);
            int totalCount = 0;
            if (cursor!=null) {
                for (Object vo:cursor) {
                    ImageBucket bucket = (ImageBucket) vo;
                    totalCount+=bucket.getCount();
                }
            }
            imageBucket.setCount(totalCount);
            // Starts empty; getImagesAndVideoListPage appends the merged pages to it.
            imageBucket.setImageList(new ArrayList<ImageItem>());
            // Inserted at index 0 after the video bucket, so when both are new the order is
            // all-media, video, then the image buckets.
            bucketList.add(0, imageBucket);
            bucketMap.put("photochoose_all_bucket", imageBucket);
        }
        return bucketList;
    }

    /**
     * Runs one keyset-paged image query and turns each row into a cached ImageItem, filing new
     * items into their buckets. When imageList is non-null, the page is also appended to it in
     * query order.
     */
    @WorkerThread
    public void getImageListPage(PhotoSelector selector, List<ImageItem> imageList) {
        long time = System.currentTimeMillis();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_ADDED,createImageThumbnailSql(),MediaStore.Images.Media.SIZE};
        ImageDAO dao = (ImageDAO) MediaDAOManager.getInstance().getDAO(applicationContext, MediaDAOType.MEDIA_ALL);
        String ext = "";
        // Any config value other than "1" adds a clause that drops HEIC and HEIF MIME types before
        // the paging condition.
        if (!"1".equals(ConfigCenterManager.getBusinessConfig(KEY_ENABLE_HEIF, "0"))) {
            ext = MediaStore.Images.Media.MIME_TYPE + " != 'image/heic' AND " + MediaStore.Images.Media.MIME_TYPE + " != 'image/heif' AND ";
        }
        List list = null;
        if (TextUtils.equals("photochoose_all_bucket", selector.getBucketId())) {
            // Keyset paging: with start time 1000 and start id 50, a row (1000, 49) is included,
            // (1000, 51) is not, and every row added before 1000 qualifies.
            list = dao.queryList(projection, ext + "((" + MediaStore.Images.Media.DATE_ADDED + "=? and " + MediaStore.Images.Media._ID + "<?) or " + MediaStore.Images.Media.DATE_ADDED
                        + "<?)", new String[]{selector.getStartTime() + "",
                        selector.getStartId() + "", selector.getStartTime() + ""}, MediaStore.Images.Media.DATE_ADDED + " desc," + MediaStore.Images.Media._ID + " desc limit " + selector.getPageCount());
        } else {
            // Same paging condition, limited to one bucket id.
            list = dao.queryList(projection, ext + MediaStore.Images.Media.BUCKET_ID + "=? and (("+MediaStore.Images.Media.DATE_ADDED+"=? and "+MediaStore.Images.Media._ID+"<?) or " + MediaStore.Images.Media.DATE_ADDED
                        + "<?)", new String[]{selector.getBucketId(),
                        selector.getStartTime() + "", selector.getStartId() + "", selector.getStartTime() + ""}, MediaStore.Images.Media.DATE_ADDED + " desc," + MediaStore.Images.Media._ID + " desc limit " + selector.getPageCount());
        }
        if (list!=null && !list.isEmpty()) {
            //建立Bucket声明周期内缓存池
            //读取所有原图图片数据
            for (Object object : list) {
                MediaVO vo = (MediaVO) object;
                //图片的id是全局唯一的
                if(imageItemMap.get(vo.id) != null){
                    if (imageList != null) {
                        imageList.add(imageItemMap.get(vo.id));
                    }
                    //Image item has already processed
                    continue;
                }
                ImageItem mImageItem = new ImageItem();
                mImageItem.setImageId(vo.id);
                mImageItem.setImagePath(vo.path);
                mImageItem.setOrientation(vo.orientation);
                // A missing date falls back to the file's modified time in seconds (5000 ms
                // becomes 5); if there is no file, Long.MAX_VALUE makes the item sort first.
                if (vo.dateAdded != 0) {
                    mImageItem.setDateAdded(vo.dateAdded);
                } else {
                    if (!TextUtils.isEmpty(vo.path) && new File(vo.path).exists()) {
                        mImageItem.setDateAdded(new File(vo.path).lastModified() / 1000);
                    } else {
                        mImageItem.setDateAdded(Long.MAX_VALUE);
                    }
                }
                // Without a thumbnail row, the original image path serves as the thumbnail.
                if(!TextUtils.isEmpty(vo.thumbnailPath)) {
                    mImageItem.setThumbnailPath(vo.thumbnailPath);
                } else {
                    mImageItem.setThumbnailPath(vo.path);
                }
                mImageItem.size = vo.size;
                originPicMap.put(vo.path, mImageItem.getImagePath());

                //将imageModel加入到对应的bucket类中
                if (!TextUtils.isEmpty(vo.bucketId) && !TextUtils.isEmpty(vo.bucketName)) {
                    //如果这个bucketId没有创建，直接添加这个bucketModel
                    if (bucketMap.get(vo.bucketId) == null) {
                        ImageBucket imageBucket = new ImageBucket();
                        imageBucket.setBucketId(vo.bucketId);
                        imageBucket.setImageList(new ArrayList<ImageItem>());
                        imageBucket.setBucketName(vo.bucketName);
                        bucketMap.put(vo.bucketId, imageBucket);
                        bucketList.add(imageBucket);
                    }
                    // The bucket is found again through bucketMap, so a bucket created just above
                    // and an existing one are handled the same way.
                    bucketMap.get(vo.bucketId).getImageList().add(mImageItem);
                }

                if (imageList != null) {
                    imageList.add(mImageItem);
                }
                imageItemMap.put(mImageItem.getImageId(), mImageItem);
                imageItemList.add(mImageItem);
            }
            // A bucket's count is raised to the number of items loaded when it is 0 or smaller
            // than that number; a count of 3 with 5 loaded items becomes 5.
            for (ImageBucket bucket : bucketList) {
                if(bucket.getCount() == 0 || bucket.getImageList().size()>bucket.getCount()){
                    bucket.setCount(bucket.getImageList().size());
                }
            }
        }
        long time2 = System.currentTimeMillis();
        MessageLog.i(TAG, "getImageListPage spend=" + (time2 - time) + ",selectot=" + selector + ",result size=" + (imageList == null ? 0 : imageList.size()));

    }

    /**
     * Loads one image page, then the videos from the same time span, merges and sorts them, and
     * appends the result both to dataList and to the all-media bucket's list.
     */
    @WorkerThread
    public void getImagesAndVideoListPage(PhotoSelector selector, List<ImageItem> dataList) {
        long time = System.currentTimeMillis();
        List<ImageItem> resultData = new ArrayList<>();
        ArrayList<ImageItem> imageList = new ArrayList<>();
        ArrayList<VideoItem> videoList = new ArrayList<>();
        getImageListPage(selector, imageList);
        resultData.addAll(imageList);
        // 视频查询的时间下限取本页最后一张图片的添加时间
        long lastDateAdded = 0;
        if (!imageList.isEmpty()) {
            // The last image is the oldest on the page, because the query orders by date
            // descending.
            lastDateAdded = Long.valueOf(imageList.get(imageList.size() - 1).getDateAdded());
        }
        PhotoSelector videoSelector = new PhotoSelector(Integer.MAX_VALUE, selector.getStartTime(), lastDateAdded, 0, "photochoose_all_bucket");
        getVideoListPage(videoSelector, videoList);
        resultData.addAll(videoList);
        // The sort is needed because the videos arrive as a separate block after the images.
        Collections.sort(resultData, ORDER_COMPARATOR);
        if (dataList != null) {
            dataList.addAll(resultData);
        }

        ImageBucket bucket = bucketMap.get("photochoose_all_bucket");
        if(bucket != null){
            // Each call appends, so the all-media bucket grows page by page as the caller pages
            // forward.
            bucket.getImageList().addAll(resultData);
        }
        long time2 = System.currentTimeMillis();
        MessageLog.i(TAG, "getImagesAndVideoListPage spend=" + (time2 - time) + ",selectot=" + selector + ",result size=" + (dataList == null ? 0 : dataList.size()));
    }

    /**
     * 获取视频缩略图路径，依次查本地缓存、缩略图表、缩略图目录，都没有时重新创建
     */
    public String getThumbnailPathByVideoPath(VideoItem video, String path) {
        //1.对videoItem取到的path(其实是缩略图路径)，判断本地缓存 是否存在
        String uripath = video2PathMap.get(path);
        if (uripath!=null) {
            return uripath;
        }
        MessageLog.w("PhotoChooseHelper", "### video thumbnail not exist");
        //2.先在Video-Thumbnails表中查询
        if(AmpUtil.isAndroidQ()){
            String[] mThumbColumns = {MediaStore.Video.Thumbnails.DATA};
            Cursor cursor = null;
            try{
                cursor = Phenix.instance().applicationContext().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, mThumbColumns,
                        PATH_SELECTION, new String[]{"" + video.getImageId()}, null);
                String filename = "";
                if (cursor != null && cursor.moveToFirst()) {
                    filename = cursor.getString(0);
                    // A listed file counts only if it exists and is non-empty; otherwise the DCIM
                    // lookup runs next.
                    if(new File(filename).exists() && new File(filename).length() > 0){
                        //本地存在
                        return filename;
                    }
                }
                //查找缩略图目录中按md5命名的文件
                File dcimDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                        ".thumbnails");
                // On this branch a missing DCIM/.thumbnails folder ends the lookup with "", and no
                // recreation is attempted.
                if(!(dcimDirectory.exists()&&dcimDirectory.isDirectory())){
                    MessageLog.w("PhotoChooseHelper", "### thumbnail directory not exist");
                    return "";
                }

                // The MD5 is taken of the path argument as given, and the name is matched in the
                // thumbnails folder.
                String md5 = MD5Util.getInstance().getMD5String(path);
                File result = new File(dcimDirectory.getAbsolutePath(), md5);
                if(result.exists()){
                    return result.getAbsolutePath();
                }
            } finally {
                if(cursor != null){
                    cursor.close();
                }
            }
        }
        //3.本地不存在，重新创建缩略图
        getThumbnailUriByVideoPath(path);
        String thumbnailPath = video2PathMap.get(path);
        if (thumbnailPath!=null) {
            //4.创建成功，返回路径
            MessageLog.w("PhotoChooseHelper", "### video thumbnail recreate");
            return thumbnailPath;
        } else {
            //5.缩略图不存在，返回空
            MessageLog.w("PhotoChooseHelper", "### video thumbnail is empty");
            return "";
        }
    }

    /**
     * Returns the live cache list, which recycle empties.
     */
    public List<VideoItem> getVideoItemList(){
        return videoItemList;
    }

    /**
     * Runs one keyset-paged video query limited by a lower date bound and a size cap, builds
     * cached VideoItems and files them into the video bucket; videoList, when non-null, receives
     * the page.
     */
    @WorkerThread
    public void getVideoListPage(PhotoSelector selector, List<? super VideoItem> videoList) {
        long time = System.currentTimeMillis();
        // On Android Q and above, a null projection asks for all columns, so the thumbnail
        // subquery is not used and thumbnail paths depend on what the DAO reads.
        String[] projection = AmpUtil.isAndroidQ() ? null : new String[] {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.ALBUM,
                MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED,
                createVideoThumbnailSql()};
        VideoDAO videoDAO = (VideoDAO) MediaDAOManager.getInstance().getDAO(applicationContext, MediaDAOType.VIDEO);
        List list = null;
        if (TextUtils.equals("photochoose_all_bucket", selector.getBucketId())) {
            // Besides the keyset condition, rows must have dateAdded at or above the end time and
            // size below the max size. With start 1000, end 700 and max 0, no video can match.
            list = videoDAO.queryList(projection, "((" + MediaStore.Video.Media.DATE_ADDED + "=? and " + MediaStore.Video.Media._ID + "<?) or (" + MediaStore.Video.Media.DATE_ADDED
                        + "<? and " + MediaStore.Video.Media.DATE_ADDED + ">=?))" + " and " + MediaStore.Video.VideoColumns.SIZE + "<?", new String[]{selector.getStartTime() + "",
                        selector.getStartId() + "", selector.getStartTime() + "", selector.getEndTime() + "", selector.getMaxSize() + ""}, MediaStore.Video.Media.DATE_ADDED + " desc," + MediaStore.Video.Media._ID + " desc limit " + selector.getPageCount());
        } else {
            list = videoDAO.queryList(projection, "((" + MediaStore.Video.Media.DATE_ADDED + "=? and " + MediaStore.Video.Media._ID + "<?) or (" + MediaStore.Video.Media.DATE_ADDED
                        + "<? and " + MediaStore.Video.Media.DATE_ADDED + ">=?))" + " and " + MediaStore.Video.VideoColumns.SIZE + "<?" + " and " + MediaStore.Video.Media.BUCKET_ID + "=?", new String[]{selector.getStartTime() + "",
                        selector.getStartId() + "", selector.getStartTime() + "", selector.getEndTime() + "", selector.getMaxSize() + "", selector.getBucketId()}, MediaStore.Video.Media.DATE_ADDED + " desc," + MediaStore.Video.Media._ID + " desc limit " + selector.getPageCount());
        }
        if (list!=null && !list.isEmpty()) {
            for (Object object : list) {
                VideoVO vo = (VideoVO) object;
                //视频的id是全局唯一的
                if(videoItemMap.get(vo.id) != null){
                    if(videoList != null){
                        videoList.add((VideoItem) videoItemMap.get(vo.id));
                    }
                    continue;
                }
                //防止视频的 videoItem.getImagePath() 为空
                if(TextUtils.isEmpty(vo.thumbnailPath)|| !new File(vo.thumbnailPath).exists()){
                    vo.thumbnailPath=VIDEO_SCHEME + vo.toJsonString();
                }
                VideoItem mImageItem = new VideoItem();
                if(TextUtils.isEmpty(vo.thumbnailPath)) {
                    videoItemPicList.put(vo.id+"",mImageItem);
                } else {
                    videoItemPicList.put(vo.thumbnailPath,mImageItem);
                }
                mImageItem.setImageId(vo.id);
                mImageItem.setImagePath(vo.thumbnailPath);
                mImageItem.setThumbnailPath(vo.thumbnailPath);
                mImageItem.setVideoPath(vo.path);
                mImageItem.setDuration(vo.duration);
                mImageItem.setSize(vo.size);
                // Same date fallback as for images: file modified time in seconds, or
                // Long.MAX_VALUE when the file is missing.
                if (vo.dateAdd != 0) {
                    mImageItem.setDateAdded(vo.dateAdd);
                } else {
                    if(!TextUtils.isEmpty(vo.path) && new File(vo.path).exists()) {
                        mImageItem.setDateAdded(new File(vo.path).lastModified() / 1000);
                    } else{
                        mImageItem.setDateAdded(Long.MAX_VALUE);
                    }
                }
                if(videoList != null) {
                    videoList.add(mImageItem);
                }
                // Created lazily and appended at the end, unlike getImageAndVideoBucketList, which
                // puts the video bucket at index 0.
                if(bucketMap.get(VIDEO_BUCKET_ID) == null){
                    ImageBucket imageBucket = new ImageBucket();
                    imageBucket.setBucketId(VIDEO_BUCKET_ID);
                    imageBucket.setImageList(new ArrayList<ImageItem>());
                    imageBucket.setBucketName(VIDEO_BUCKET_NAME);
                    bucketMap.put(VIDEO_BUCKET_ID, imageBucket);
                    bucketList.add(imageBucket);
                }
                bucketMap.get(VIDEO_BUCKET_ID).getImageList().add(mImageItem);
                videoItemList.add(mImageItem);
                videoItemMap.put(mImageItem.getImageId(), mImageItem);
            }
        }
        long time2 = System.currentTimeMillis();
        MessageLog.i(TAG, "getVideoListPage spend=" + (time2 - time) + ",selectot=" + selector + ",result size=" + (videoList != null ? videoList.size() : 0));

    }

    /**
     * Writes the bitmap as PNG and reports success; a null bitmap or file gives false without
     * touching disk.
     */
    public boolean saveBitmapToFile(Bitmap bitmap, File result) {
        if(bitmap == null || result == null){
            return false;
        }
        // An existing non-empty file counts as a successful save and is not overwritten, so an old
        // thumbnail with the same name is kept.
        if(result.exists() && result.length() > 0){
            return true;
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(result));
            // PNG is lossless, so the quality value 100 has no effect on the output.
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            // The stream is closed before the result is checked, so a failed compress can delete a
            // closed file.
            bos.close();
            if (!compressed) {
                result.delete();
            }
            return compressed;
        } catch (IOException e) {
            MessageLog.e(TAG, "failed to save frame", e);
            // On a write error the partial file is removed, so a later call does not mistake it
            // for a finished thumbnail.
            result.delete();
            return false;
        }
    }

}
