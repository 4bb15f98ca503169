/*
 * Static file helpers for the SDK: stream copying and exact-length reads, text and byte reading,
 * text writing, recursive delete and listing, and zip extraction. A model resource zip is opened
 * by unzipFile, which passes each entry to unzipChildFile to be written under a root directory.
 * unzipCopyToResDir then renames each extracted file whose name has an MD5 in the resource
 * description to its model resource location. Byte reads go from toByteArray through readFully and
 * read, or through copy for the stream form. Most helpers report failure by return value or an
 * empty result rather than by throwing, but the byte and zip readers throw.
 */
package com.tmall.android.dai.internal.util;

import android.text.TextUtils;

import com.tmall.android.dai.internal.Constants;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.model.DAIModel;
import com.tmall.android.dai.model.DAIModelResource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件操作工具类
 */
public final class FileUtil {
    public static final String TAG = "FileUtil";

    /**
     * 重命名文件失败
     */
    public static class RenameException extends IOException {
        /**
         * Carries only a message; the exception has no cause.
         */
        public RenameException(String reason) {
            super(reason);
        }

        /**
         * The cause is attached with initCause after the message-only super call, so getCause
         * returns it as usual.
         */
        public RenameException(String reason, Throwable cause) {
            super(reason);
            initCause(cause);
        }
    }

    /**
     * 父目录不存在
     */
    public static class ParentDirNotFoundException extends FileNotFoundException {
        /**
         * Because it extends FileNotFoundException, callers catching that type or IOException also
         * catch this one.
         */
        public ParentDirNotFoundException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * 删除文件失败
     */
    public static class FileDeleteException extends IOException {
        /**
         * Plain IOException subtype so delete failures can be caught apart from other IO errors.
         */
        public FileDeleteException(String msg) {
            super(msg);
        }
    }

    /**
     * 关闭当前支持 {@link Closeable} 关闭操作的流对象
     * @param closeable 支持 Closeable 关闭对象
     * @param quietly 是否需要捕获异常
     * @throws IOException 关闭异常
     */
    public static void close(Closeable closeable, boolean quietly) throws IOException {
        // A null argument is a no-op, so callers can close optional streams without checking
        // first.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // In quiet mode the failure is only logged as a warning; otherwise it is rethrown to
            // the caller.
            if (!quietly) {
                throw e;
            }
            LogUtil.logW(TAG, "IOException thrown while closing Closeable.", e);
        }
    }

    /**
     * 从输入流中copy数据到输出流中
     * @param input 输入流
     * @param output 输出流
     * @return 已拷贝的字节数
     * @throws IOException 拷贝异常
     */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        // Neither stream is closed or flushed here, so the caller still owns both.
        long count = 0;
        // 定义 IO 拷贝的 buffer
        byte[] buffer = new byte[4096];
        int n1;
        // Each chunk is written with its actual length n1, because a read may fill only part of
        // the 4096-byte buffer; the loop ends only at end of stream.
        while ((n1 = input.read(buffer)) != -1) {
            output.write(buffer, 0, n1);
            count += n1;
        }
        return count;
    }

    /**
     * 创建文件或判断文件夹存在
     * @param file 文件
     * @return {@code true} 创建成功或已存在，{@code false} 创建失败
     */
    public static boolean createOrExistsDir(final File file) {
        // 如果存在，是目录则返回true，是文件则返回false，不存在则返回是否创建成功
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * 创建文件或判断文件存在
     * @param file 文件
     * @return {@code true} 创建成功或已存在  {@code false} 创建失败
     */
    public static boolean createOrExistsFile(final File file) {
        // Returns false for null, and also when the path exists as a directory.
        if (file == null) {
            return false;
        }
        // 如果存在，是文件则返回true，是目录则返回false
        if (file.exists()) {
            return file.isFile();
        }
        // Parent directories are created first; if one exists as a plain file, creation fails and
        // false is returned.
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            // createNewFile returns false if another writer created the file in the meantime; an
            // IOException is printed and also reported as false.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除文件或者文件夹（文件夹会递归删除）
     * @param file 文件或文件夹
     * @return {@code true} 删除成功  {@code false} 删除失败
     */
    public static boolean deleteFile(final File file) {
        // A missing path returns false, so deleting something already gone is reported as a
        // failure.
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            boolean result = true;
            // listFiles can return null (for example on an IO error), in which case only the
            // directory itself is tried.
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    boolean delete = deleteFile(f);
                    result = result && delete;
                }
            }
            // file.delete() is evaluated before the && so the directory is still attempted even
            // when a child failed; the result is true only if every child and the directory were
            // deleted.
            result = file.delete() && result;
            return result;
        } else {
            return file.delete();
        }
    }

    /**
     * 得到数据库文件的大小
     */
    public static long getDbSize() {
        // The database file is looked up under the app files directory plus the database sub-path.
        File file = new File(SdkContext.getInstance().getContext().getFilesDir() + Constants.Path.DATABASE_PATH, "edge_compute.db");
        // A missing database file reports size 0 rather than an error.
        if (!file.exists()) {
            return 0;
        }
        return file.length();
    }

    /**
     * 获取目录下所有文件
     * @param path 文件路径
     * @param subfix 文件后缀名
     * @param recursion 是否递归
     * @return 文件集合
     */
    public static ArrayList<File> getFileList(File path, final String subfix, final boolean recursion) {
        // The filter collects matches into this list as a side effect; the array returned by
        // listFiles is ignored.
        final ArrayList<File> files = new ArrayList<File>();
        // path must be a non-null directory; a null path throws NullPointerException here.
        path.listFiles(new FileFilter() {
            @Override
            public boolean accept(File child) {
                // Suffix matching is case-insensitive, so with subfix ".TXT" both "a.txt" and
                // "b.Txt" are collected.
                if (child.isFile()) {
                    // 未指定后缀时直接添加
                    if (TextUtils.isEmpty(subfix)) {
                        files.add(child);
                    } else if (child.getName().toLowerCase().endsWith(subfix.toLowerCase())) {
                        // 忽略文本大小写
                        files.add(child);
                    }
                } else if (recursion) {
                    // 非文件判断是否需要递归
                    if (child.isDirectory()) {
                        try {
                            // The same filter instance is reused for each subdirectory, so its
                            // matches land in the same list; an exception in one subdirectory is
                            // logged and the walk continues.
                            child.listFiles(this);
                        } catch (Exception e) {
                            LogUtil.logE(TAG, e.getMessage(), e);
                        }
                    }
                }
                // Always rejecting keeps listFiles from building its own array, since the result
                // is already in files.
                return false;
            }
        });
        return files;
    }

    /**
     * 从 InputStream 中读取内容, 保存到 byte 数组中
     * @param in 输入流
     * @param buffer buff容器
     * @param offset 偏移字节
     * @param length 读取字节长度
     * @return 已写入的字节数
     * @throws IOException 读取异常
     */
    public static int read(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        // A negative length is rejected at once; a zero length returns 0 without touching the
        // stream.
        if (length < 0) {
            throw new IndexOutOfBoundsException("len is negative");
        }
        int total = 0;
        // A single InputStream.read may return fewer bytes than asked, so the loop keeps reading
        // at offset + total until length bytes arrive or the stream ends.
        while (total < length) {
            int result = in.read(buffer, offset + total, length - total);
            // At end of stream the partial count is returned, e.g. asking for 10 bytes from a
            // stream holding 6 returns 6.
            if (result == -1) {
                break;
            }
            total += result;
        }
        return total;
    }

    /**
     * 将输入流中的内容读取到缓存大小为 buffer 的容器中
     * @param input 输入流
     * @param buffer 缓存容器
     * @throws IOException 读取失败
     */
    public static void readFully(InputStream input, byte[] buffer) throws IOException {
        // Fills the whole buffer from index 0, or throws EOFException if the stream ends first.
        readFully(input, buffer, 0, buffer.length);
    }

    /**
     * 从文件中读取 text 文本内容
     * @param source 读取的文件
     * @return 解析文件后的文字
     */
    public static String readTextFile(File source) {
        // Every line, including the last, gets a trailing "\n", so a file without a final newline
        // still ends with one in the result.
        StringBuilder contents = new StringBuilder();
        BufferedReader reader = null;
        try {
            // FileReader decodes with the platform default charset.
            reader = new BufferedReader(new FileReader(source));
            String line;
            while ((line = reader.readLine()) != null) {
                // Any exception, including a missing file, is printed and whatever was read so far
                // is returned, so an unreadable file yields an empty string.
                contents.append(line).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The single-argument close swallows close failures as well.
            close(reader);
        }
        return contents.toString();
    }

    /**
     * 从一个文件中读取byte 数组
     * @param file 读取文件
     * @return 获取文件的byte数组
     * @throws IOException 读取异常
     */
    public static byte[] toByteArray(File file) throws IOException {
        if (file == null) {
            throw new IllegalArgumentException("the file is null.");
        }

        // A byte array can hold at most Integer.MAX_VALUE bytes, so larger files are rejected
        // before allocating.
        if (file.length() > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("the file is bigger than the largest possible byte array.");
        }

        // When the reported length is 0 the stream is copied until it ends, so any bytes it yields
        // are still returned instead of an empty array.
        if (file.length() == 0) {
            FileInputStream in = new FileInputStream(file);
            try {
                return toByteArray(in);
            } finally {
                close(in);
            }
        } else {
            // With a known length the array is allocated once and must be filled exactly; a file
            // that shrinks while being read makes readFully throw EOFException.
            byte[] bytes = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                readFully(in, bytes);
            } catch (Throwable e) {
                // On a read failure the stream is closed quietly so the close cannot hide the
                // original error, which is then rethrown.
                close(in, true);
                throw e;
            }
            // On success close is not quiet, so a failure while closing reaches the caller.
            close(in, false);
            return bytes;
        }
    }

    /**
     * 从输入流中读取数据, 生成一个字符串
     * @param in 读取输入流
     * @param charset 读取字符集
     * @return 读取到的数据转换成字符串
     * @throws IOException io读取异常
     */
    public static String toString(InputStream in, Charset charset) throws IOException {
        // The stream is read to its end and decoded with the given charset; it is not closed here.
        return new String(toByteArray(in), charset.name());
    }

    /**
     * 读取 file 的数据, 生成一个新的字符串. 调用者需要确保 file 是有效的.
     * 也可以使用 {@link #toString(InputStream, Charset)} 方法
     * (如果 Charset 不对, 恢复成 String 的时候就会乱码)
     * @param file 读取的文件
     * @param charset 字符集
     * @return 转换成字符串后的内容
     * @throws IOException io读取异常
     */
    public static String toString(File file, Charset charset) throws IOException {
        // The whole file is held in memory as bytes before decoding.
        return new String(toByteArray(file), charset.name());
    }

    /**
     * 将 zip包中的文件写成新文件，保存在 sdk 指定路径中
     * @param modelRoot sdk目录
     * @param entryFileList 新建的文件集合
     * @param zipFile 读取的zip包
     * @param zipEntry 读取zip包中的实体文件
     * @param entryFileName 写入的文件名
     * @return 生成文件是否成功
     * @throws IOException 文件读写异常
     */
    public static boolean unzipChildFile(File modelRoot, List<File> entryFileList, ZipFile zipFile,
                                         ZipEntry zipEntry, String entryFileName) throws IOException {
        boolean createSuccess;
        BufferedInputStream bi = null;
        OutputStream os = null;
        try {
            // The target is the root plus the raw entry name, which may hold sub-directories or
            // ".." segments.
            String format = modelRoot + File.separator + entryFileName;
            File entryFile = new File(format);
            String rootPath = modelRoot.getCanonicalPath();
            String entryPath = entryFile.getCanonicalPath();
            String rootPrefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
            // Both paths are canonical, so ".." and symlinks are resolved; an entry such as "../x"
            // resolves outside the root and is refused with an IOException before anything is
            // written. The separator is added to the prefix so a sibling like "/root2" does not
            // match "/root".
            if (!entryPath.equals(rootPath) && !entryPath.startsWith(rootPrefix)) {
                throw new IOException("Zip entry is outside of the target directory: " + entryFileName);
            }
            // The file is added to the list before it is created, so the list can hold an entry
            // whose creation failed.
            entryFileList.add(entryFile);
            boolean isDir = zipEntry.isDirectory();
            // Directory entries only create the directory; its result becomes the return value.
            if (isDir) {
                createSuccess = createOrExistsDir(entryFile);
            } else {
                createSuccess = createOrExistsFile(entryFile);
                // If the file cannot be created, false is returned; the caller then stops
                // extracting.
                if (!createSuccess) {
                    return false;
                }
                bi = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                os = new BufferedOutputStream(new FileOutputStream(entryFile));
                int len;
                int buf_size = 8192;
                byte[] buffer = new byte[buf_size];
                // The entry is copied in 8192-byte chunks until end of stream, overwriting any
                // existing content.
                while ((len = bi.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
            }
        } finally {
            // Both streams are closed in finally, on success and on error alike; bi and os may
            // still be null here.
            Util.closeIO(bi, os);
        }
        return createSuccess;
    }

    /**
     * 解压 zip，并将解压后的文件复制到模型的指定位置
     *
     * @param dai_modelResource 模型信息
     * @param zipFileName zip包路径
     */
    public static List<File> unzipCopyToResDir(DAIModel daiModel, File zipFileName, DAIModelResource dai_modelResource) {
        List<File> entryFiles = new ArrayList<File>();
        // Extraction goes to a fresh resource root provided by FileSystem before files are moved
        // to their final places.
        File modelRoot = FileSystem.getNewResourceFileRoot();

        try {
            // A null result (missing zip or null argument) leaves the returned list empty.
            List<File> unzipFiles = FileUtil.unzipFile(zipFileName, modelRoot);
            if (unzipFiles != null) {
                for (File unzipFile : unzipFiles) {
                    String entryName = unzipFile.getName();
                    // Entries are matched only by their last name segment, so files with the same
                    // name in different zip folders share one MD5 key.
                    String md5 = dai_modelResource.getEntryMd5s().get(entryName);
                    // Files without an MD5 are not moved and stay in the extraction root.
                    if (!TextUtils.isEmpty(md5)) {
                        final File newFile = FileSystem.getModelResourceFile(entryName, md5);
                        // The parent directory is created before renameTo, which needs an existing
                        // destination directory.
                        if (!newFile.getParentFile().exists()) {
                            newFile.getParentFile().mkdirs();
                        }
                        // Only files that were actually renamed are returned; a failed rename is
                        // skipped silently.
                        if (unzipFile.renameTo(newFile)) {
                            entryFiles.add(newFile);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a path outside the root, ends the loop and returns the files
            // moved so far.
            e.printStackTrace();
        }
        return entryFiles;
    }

    /**
     * 将zip中的文件按照原名称保存在 sdk 目录下
     * @param zipFileName zip包
     * @param modelRoot 待生成文件的目录
     * @return 已生成的文件列表
     */
    public static List<File> unzipFile(File zipFileName, File modelRoot) throws Exception {
        ArrayList<File> entryFileList = null;
        // Null arguments or a missing zip return null, while a zip with no entries returns an
        // empty list.
        if (zipFileName == null || modelRoot == null) {
            return null;
        }
        if (!zipFileName.exists()) {
            return null;
        }
        entryFileList = new ArrayList<File>();
        ZipFile zipFile = null;
        ZipEntry zipEntry = null;
        try {
            zipFile = new ZipFile(zipFileName);
            Enumeration<?> entryEnumeration = zipFile.entries();
            while (entryEnumeration.hasMoreElements()) {
                zipEntry = (ZipEntry) entryEnumeration.nextElement();
                String entryFileName = zipEntry.getName();
                // 某个文件写出失败时停止解压，返回已处理的文件
                if (!unzipChildFile(modelRoot, entryFileList, zipFile, zipEntry, entryFileName)) {
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.logE(TAG, e.getMessage(), e);
            // The exception is logged and rethrown, so the caller sees the first failing entry.
            throw e;
        } finally {
            try {
                // The zip is closed in finally; any error from closing is ignored so it cannot
                // replace the original exception.
                Util.closeIO(zipFile);
            } catch (Exception e) {
            }
        }
        return entryFileList;
    }

    /**
     * 将 dataArray 中的数据写入 外部目录 file 中（支持编码）
     * @param file 待写的文件
     * @param dataArray 写入数据
     * @param encode 字符编码
     */
    public static void writeTextFile(File file, String[] dataArray, String encode) {
        // Missing parent directories are created first; if that fails the method returns without
        // writing.
        File root = file.getParentFile();
        if (root != null && !root.exists()) {
            if (!root.mkdirs()) {
                return;
            }
        }
        PrintWriter printWriter = null;
        try {
            // With an encoding name, bytes are encoded with it; an unknown name throws inside the
            // try and is only printed.
            if (encode != null) {
                printWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), encode));
            } else {
                // A null encoding falls back to FileWriter and the platform default charset.
                printWriter = new PrintWriter(new FileWriter(file));
            }
            int length = dataArray.length;
            for (int i = 0; i < length; ++i) {
                // Each element goes on its own line with the platform line separator, overwriting
                // any existing file content.
                printWriter.println(dataArray[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(printWriter);
        }
    }

    /**
     * 将指定内容 data 写到指定的文件 file 中
     * @param file 待写的文件
     * @param data 写入内容
     * @param encode 字符集
     * @throws IOException 读写异常
     */
    public static void writeTextFile(File file, String data, String encode) throws IOException {
        // Delegates with a one-element array, so the file always ends with a line separator after
        // data.
        writeTextFile(file, new String[]{data}, encode);
    }

    /**
     * 关闭可关闭对象
     * @param closeable 可关闭对象
     */
    public static void close(Closeable closeable) {
        // Unlike close(Closeable, boolean), this version catches any Exception and prints it
        // instead of logging.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将 {@link InputStream} 转成 byte[]
     * @param in 输入流
     * @return 输入流转成的byte[]
     * @throws IOException 读取异常
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        // Reads the stream until it ends into a growing in-memory buffer; the input stream is not
        // closed.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /**
     * 将 input 流读取的内容写入到 buffer 中
     * @param input 输入流
     * @param buffer 容器
     * @param offset 字节offset
     * @param byteCount 需要写入的字节数
     * @throws IOException 读写异常
     */
    public static void readFully(InputStream input, byte[] buffer, int offset, int byteCount) throws IOException {
        // read stops early only at end of stream, so a count below byteCount means the data ran
        // out.
        if (read(input, buffer, offset, byteCount) != byteCount) {
            throw new EOFException();
        }
    }
}
