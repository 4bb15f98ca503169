/*
 * Sends a set of class names to an upload service. It joins them with commas, writes the text to
 * daldefen.txt in the app's files directory, zips that into daldefen.zip, and hands the zip to the
 * uploader asynchronously. A failed write deletes the text file and a failed compression deletes
 * the zip, and each failure stops the process. The upload listener deletes the zip when the upload
 * succeeds, fails or is cancelled. The request tags the upload with a directory built from the
 * current date and the app's build_id string resource.
 */
package upload;

import android.content.Context;
import android.text.TextUtils;

import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import daldefen.core.util.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DataUploader implements ClassConsumer {
    public final Context context;
    public DataUploader(Context context) {
        this.context = context;
    }

    @Override
    public void upload(Set<String> classes) {
        // A null or empty set gives an empty string, so nothing is written or uploaded.
        String allClass = this.joinValues(classes);
        if(TextUtils.isEmpty(allClass)) {
            Log.i("AusDataUploader", "内容为空，退出");
            return;
        }

        // 重写文件并压缩
        File txtFile = new File(context.getFilesDir(), "daldefen.txt");
        // Both files use fixed names, so each call overwrites the previous output.
        boolean result = writeToFile(allClass, txtFile);
        if(!result) {
            Log.i("AusDataUploader", "保存失败，退出");
            deleteFile(txtFile);
            return;
        }

        File zipFile = new File(context.getFilesDir(), "daldefen.zip");
        // Compression reads the text file just written; only the zip is passed on to the uploader.
        result = compressFile(txtFile, zipFile);
        if(!result) {
            Log.i("AusDataUploader", "压缩失败，退出");
            deleteFile(zipFile);
            return;
        }

        // 上传
        Log.i("AusDataUploader", "zip path: " + zipFile.toString());

        final File fp = zipFile;
        IUploaderTask uploadInfo = new UploadRequest(fp.getPath());

        // The upload is asynchronous, so the zip is not deleted here; the listener removes it when
        // a terminal callback arrives.
        ITaskListener uploadCallback = new UploadListener(fp);
        IUploaderManager manager = UploaderCreator.get();
        manager.uploadAsync(uploadInfo, uploadCallback, null);
    }

    /**
     * Failures are ignored; for a missing file, File.delete returns false rather than throwing.
     */
    public final void deleteFile(File f) {
        try {
            f.delete();
        } catch (Exception e) {
        }

    }

    /**
     * Example: a set of "a.B" and "c.D" becomes "a.B,c.D", in the set's iteration order; the
     * substring cuts off the trailing comma.
     */
    public final String joinValues(Set<String> values) {
        if(values == null || values.size() == 0) {
            return "";
        }

        StringBuilder b = new StringBuilder();
        for(String val : values) {
            b.append(val).append(",");
        }

        return b.substring(0, b.length() - 1);
    }

    /**
     * Deletes the file first, then writes the content in the platform default charset, and returns
     * false if opening or writing throws. A failure while closing the stream is only printed and
     * does not change the result.
     */
    public final boolean writeToFile(String content, File f) {
        boolean result = true;
        FileOutputStream fs = null;
        try {
            f.delete();
            fs = new FileOutputStream(f);
            fs.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if(fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }


    /**
     * Writes sourceFile as a single entry of a new zip at targetFile, copying it in chunks. It
     * returns false if any step throws or if closing the zip stream fails; an error while closing
     * the input is only printed.
     */
    public final boolean compressFile(File sourceFile, File targetFile) {
        boolean result = true;
        ZipOutputStream zos = null;
        BufferedInputStream bis = null;

        try {
            targetFile.delete();
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(targetFile)));

            // The same 6144-byte size serves as both the copy buffer and the input stream's
            // buffer.
            byte[] bufs = new byte[1024 * 6];
            bis = new BufferedInputStream(new FileInputStream(sourceFile), bufs.length);

            // The archive holds one entry, named after the source file, e.g. daldefen.txt.
            ZipEntry zipEntry = new ZipEntry(sourceFile.getName());
            zos.putNextEntry(zipEntry);

            int read = 0;
            while ((read = bis.read(bufs, 0, bufs.length)) != -1) {
                zos.write(bufs, 0, read);
            }
        } catch (Exception e) {
            result = false;
        } finally {
            try {
                if (null != zos) {
                    // Closing finishes the entry and writes the zip's central directory, so a
                    // failure here leaves an unusable archive and therefore fails the result.
                    zos.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                result = false;
            }
            try {
                if (null != bis) {
                    bis.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Holds the zip so that cancel, failure and success can delete it; pause, resume, start, wait
     * and progress leave it in place.
     */
    public class UploadListener implements ITaskListener {
        public UploadListener(File fp) {
            file = fp;
        }

        public final File file;

        @Override
        public void onCancel(IUploaderTask req) {
            Log.i("AusDataUploader", "onCancel");
            deleteFile(file);
        }

        @Override
        public void onFailure(IUploaderTask req, TaskError error) {
            Log.w("AusDataUploader", "onFailure");
            deleteFile(file);
        }

        @Override
        public void onPause(IUploaderTask req) {
            Log.i("AusDataUploader", "onPause");
        }

        @Override
        public void onProgress(IUploaderTask req, int progress) {

        }

        @Override
        public void onResume(IUploaderTask req) {
            Log.i("AusDataUploader", "onResume");
        }

        @Override
        public void onStart(IUploaderTask req) {
            Log.i("AusDataUploader", "onStart");
        }

        @Override
        public void onSuccess(IUploaderTask req, ITaskResult result) {
            // Logged at warning level, with the service's business result and the file URL.
            Log.w("AusDataUploader", "onSuccess: " + result.getBizResult()
                                + ", file url: " + result.getFileUrl());
            deleteFile(file);
        }

        @Override
        public void onWait(IUploaderTask req) {
            Log.i("AusDataUploader", "onWait");
        }
    }

    /**
     * Describes the upload: a fixed business type, a .zip file type, the zip path and a single dir
     * meta entry.
     */
    public class UploadRequest implements IUploaderTask {

        public UploadRequest(String filePath) {
            this.filePath= filePath;
        }

        @Override
        public String getBizType() {
            return "daldefen";
        }

        @Override
        public String getFileType() {
            return ".zip";
        }

        @Override
        public String getFilePath(){
            return this.filePath;
        }

        public final String filePath;

        @Override
        public Map<String, String> getMetaInfo(){
            // The date is computed on each call in the device's default time zone.
            String timePath = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
                    .format(new Date());
            // getIdentifier returns 0 when no build_id string resource exists, which selects
            // "none".
            int versionId = context.getResources().getIdentifier("build_id",
                    "string", context.getApplicationContext().getPackageName());
            String buildPath = versionId > 0 ? context.getResources()
                    .getString(versionId) : "none";

            // Example: a build_id value of 42 gives a dir of the form yyyyMMdd/42, and a missing
            // resource gives yyyyMMdd/none.
            String metaInfo = timePath + File.separator + buildPath;
            Log.i("AusDataUploader", "dir: " + metaInfo);

            Map<String, String> meta = new HashMap<String, String>();
            meta.put("dir", metaInfo);

            return meta;
        }
    }
}
