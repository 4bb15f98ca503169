/*
 * Sends HTTP requests: a GET with parameters in the query string, or a POST whose
 * multipart/form-data body is built by hand from text parameters and files read from disk. The
 * public helpers fill a Request and hand it to executeRequest, which runs an UploadTask either on
 * the calling thread or on a new thread. A sync call returns the response text, while an async
 * call returns nothing and reports only through the listener. UploadTask posts onStart, then
 * onProgress per chunk, then onSuccess or onError, then onFinish, each through the instance's
 * mUiHandler.
 */
package com.alibaba.wireless.lstretailer.util.upload;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.wireless.util.Handler_;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 *
 * 文件上传工具类
 *
 */
@Keep
public class FileUploader {

    public static class Request {

        /**
         * TASK_SYNC or TASK_ASYNC; executeRequest uses it to choose between running inline and
         * starting a thread.
         */
        public int type;

        public String url;

        public String method;

        public Map<String, String> params;

        /**
         * Form field name mapped to a file path on disk; each entry becomes one file part.
         */
        public Map<String, String> files;

        /**
         * Used for the Charset header, for the declared charset of each text part and for encoding
         * the parameter text.
         */
        public String charset = CHARSET_GBK;

        public UploadListener listener;


        public Request() {
        }

        public Request(String url, Map<String, String> params) {
            this.url = url;
            this.params = params;
        }

        /**
         * Checks only that the URL is non-empty; method, params and files are not examined.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(url);
        }

        public String getCharset() {
            return charset;
        }

        public Map<String, String> getFiles() {
            return files;
        }

        public UploadListener getListener() {
            return listener;
        }

        public String getMethod() {
            return method;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setCharset(String charset) {
            this.charset = charset;
        }

        public void setFiles(Map<String, String> files) {
            this.files = files;
        }

        public void setListener(UploadListener listener) {
            this.listener = listener;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setParams(Map<String, String> params) {
            this.params = params;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

    public static class Response {
        public int responseCode;
        public String response;

        public String getResponse() {
            return response;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public void setResponse(String response) {
            this.response = response;
        }

        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public Response() {
        }

        public Response(int responseCode, String response) {
            this.responseCode = responseCode;
            this.response = response;
        }
    }

    public static class UploadTask implements Runnable {



        public Request request;

        /**
         * Assigned only after the response body has been read, so it stays null when an
         * IOException ends the task.
         */
        public Response response;


        public Response getResponse2() {
            return response;
        }

        public Handler_ handler;

        public UploadTask(Request request, Handler_ handler) {
            this.request = request;
            this.handler = handler;
        }

        /**
         * Recomputed from the request each time, so the body-writing steps below stay consistent
         * with the request's current maps.
         */
        public final boolean hasParams() {
            return request.getParams() != null && request.getParams().size() > 0;
        }

        public final boolean hasFiles() {
            return request.getFiles() != null && request.getFiles().size() > 0;
        }

        @Override
        public void run() {

            // Posted rather than called, so the callback runs on the handler's thread and not on
            // the upload thread.
            if (request.getListener() != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.getListener().onStart();
                    }
                });

            }

            //hasReqBody 是否需要发送请求体 POST请求等

            HttpURLConnection urlConnection = null;
            try {
                // A fresh random boundary per request; the same value appears in the Content-Type
                // header, in every part delimiter and in the closing delimiter.
                String uuid = UUID.randomUUID().toString();
                urlConnection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                urlConnection.setConnectTimeout(10 * 1000);
                urlConnection.setReadTimeout(10 * 1000);
                urlConnection.setRequestMethod(request.getMethod());
                urlConnection.setRequestProperty("Charset", request.getCharset());
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + uuid);
                urlConnection.setDoInput(true);
                urlConnection.setUseCaches(false);
                OutputStream os = null;
                DataOutputStream ds = null;
                StringBuilder stringBuilder = new StringBuilder();
                // A body is opened only when there is something to send; the GET helpers never set
                // params or files, so their requests have no body.
                boolean hasReqBody = hasParams() || hasFiles();
                if (hasReqBody) {
                    urlConnection.setDoOutput(true);
                    os = urlConnection.getOutputStream();
                    ds = new DataOutputStream(os);
                    // This leading CRLF goes out with the parameter text; if there are no params
                    // it is discarded when the builder is cleared for the first file.
                    stringBuilder.append(LINE_END);
                }


                if (hasParams()) {

                    for (Map.Entry<String, String> entry : request.getParams().entrySet()) {

                        // Each param part opens with "--boundary".
                        stringBuilder.append(PREFIX).append(uuid).append(LINE_END);
                        stringBuilder.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
                        stringBuilder.append("Content-Type: text/plain; charset=").append(request.getCharset()).append(LINE_END);
                        stringBuilder.append(LINE_END);
                        stringBuilder.append(entry.getValue());
                        stringBuilder.append(LINE_END);

                    }

                    // Encoded with request.charset so values match the declared charset.
                    ds.write(stringBuilder.toString().getBytes(request.getCharset()));
                }

                // Each value is opened as a File, so it must be a readable path; the part's
                // filename is the last path segment from File.getName.
                if (hasFiles()) {

                    for (Map.Entry<String, String> entry : request.getFiles().entrySet()) {

                        File file = new File(entry.getValue());

                        // Cleared per file so neither the param text nor earlier file headers are
                        // re-sent; each file part opens with its own "--boundary" line.
                        stringBuilder.setLength(0);
                        stringBuilder.append(PREFIX).append(uuid).append(LINE_END);
                        stringBuilder.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
                        stringBuilder.append("Content-Type: application/octet-stream").append(LINE_END);
                        stringBuilder.append(LINE_END);
                        // These header bytes use the platform default charset, unlike the
                        // parameter text above.
                        ds.write(stringBuilder.toString().getBytes());
                        FileInputStream fis = new FileInputStream(file);
                        try {
                        // Reads 8 KB at a time and posts progress after each chunk. For a
                        // 20480-byte file the listener receives 8192, 16384 and then 20480, each
                        // out of 20480.
                        byte[] bytes = new byte[8 * 1024];
                        int length = 0;
                        long total = file.length();
                        long uploadSize = 0;
                        while ((length = fis.read(bytes)) != -1) {
                            uploadSize += length;
                            // A per-iteration copy that the anonymous Runnable can capture, since
                            // uploadSize keeps changing.
                            long finalUploadSize = uploadSize;
                            ds.write(bytes, 0, length);
                            if (request.getListener() != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        request.getListener().onProgress(finalUploadSize, total);
                                    }
                                });

                            }
                        }
                        } finally {
                            fis.close();
                        }
                        // Ends this file's content so that the next boundary starts on its own
                        // line.
                        ds.write(LINE_END.getBytes());

                    }

                }

                if (hasReqBody) {
                    // Writes the closing delimiter "--" + uuid + "--" + CRLF; closing the data
                    // stream also closes the connection's output stream.
                    ds.write((PREFIX + uuid + PREFIX + LINE_END).getBytes());
                    ds.flush();
                    ds.close();

                }

                // Reading the status sends the request if it has not already gone; for an error
                // status, getInputStream below throws IOException and the task ends in onError.
                int resCode = urlConnection.getResponseCode();

                stringBuilder.setLength(0);

                InputStream is = urlConnection.getInputStream();
                // The reply is always decoded as GBK, whatever the request charset, and lines are
                // joined without separators.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "GBK"));
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bufferedReader.close();
                response = new Response(resCode, stringBuilder.toString());

                if (request.getListener() != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.getListener().onSuccess(response.getResponse());
                        }
                    });

                }


            } catch (IOException e) {
                e.printStackTrace();

                if (request.getListener() != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Every failure reports code 0 with the exception message; the status
                            // code is not passed on.
                            request.getListener().onError(0, e.getMessage());
                        }
                    });

                }
            } finally {
                if (urlConnection != null) {
                    // Released on both success and failure before onFinish is posted.
                    urlConnection.disconnect();
                }
            }

            // Posted after either outcome, following onSuccess or onError.
            if (request.getListener() != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.getListener().onFinish();
                    }
                });

            }


        }
    }


    public static final int TASK_SYNC = 0;
    public static final int TASK_ASYNC = 1;
    public static final String TAG = "FileUploader";
    public static final String PREFIX = "--";
    public static final String LINE_END = "\r\n";
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final long MAX_FILE_LENGTH = 3 * 1024 * 1024;
    public static final String CHARSET_ISO = "ISO-8859-1";
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String CHARSET_GBK = "GBK";

    /**
     * Each task created by this instance posts all of its listener callbacks through this handler.
     */
    public Handler_ mUiHandler = Handler_.mainHandler();


    /**
     * A listener whose callbacks do nothing, for callers that need a non-null UploadListener but
     * ignore every event.
     */
    public static class EmptyListener implements UploadListener {
        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(long current, long total) {

        }

        @Override
        public void onSuccess(String res) {

        }

        @Override
        public void onError(int code, String reason) {

        }

        @Override
        public void onFinish() {

        }
    }

    public interface UploadListener {

        void onStart();

        void onProgress(long current, long total);

        void onSuccess(String res);

        void onError(int code, String reason);

        void onFinish();

    }




    /**
     * The params are appended to the URL rather than sent in a body; the call returns at once.
     */
    public void asyncGet(String url, Map<String, String> params, UploadListener listener) {
        Request request = new Request();
        request.setUrl(addParamToUrl(url, params));
        request.setMethod(METHOD_GET);
        request.setType(TASK_ASYNC);
        request.setListener(listener);

        executeRequest(request);
    }

    /**
     * Blocks the caller for the whole request; returns null when the request fails.
     */
    public String syncGet(String url, Map<String, String> params) {
        Request request = new Request();
        request.setUrl(addParamToUrl(url, params));
        request.setMethod(METHOD_GET);
        request.setType(TASK_SYNC);
        Response response = executeRequest(request);
        return response == null ? null : response.getResponse();
    }

    public void asyncPost(String url, Map<String, String> params, Map<String, String> files, UploadListener listener) {
        Request request = new Request();
        request.setUrl(url);
        request.setParams(params);
        request.setFiles(files);
        request.setMethod(METHOD_POST);
        request.setType(TASK_ASYNC);
        request.setListener(listener);
        executeRequest(request);
    }

    /**
     * 上传图片
     */
    public String syncUpload(String url, String memberId, String imgByte) {
        // imgByte is put in the files map, so it is opened as a file path and sent as the
        // "imageBytes" part, with memberId as a text part.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("memberId", memberId);

        Map<String, String> picMap = new HashMap<>();
        picMap.put("imageBytes", imgByte);
        return syncPost(url, paramMap, picMap);
    }

    /**
     * 上传图片
     */
    public void asyncUpload(String url, String memberId, String imgByte, UploadListener listener) {
        // Same layout as syncUpload, but the task runs on a new thread and results arrive through
        // the listener.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("memberId", memberId);

        Map<String, String> picMap = new HashMap<>();
        picMap.put("imageBytes", imgByte);
        asyncPost(url, paramMap, picMap, listener);
    }


    /**
     * Blocks until the multipart upload and response read finish; returns null on IOException.
     */
    public String syncPost(String url, Map<String, String> params, Map<String, String> files) {
        Request request = new Request();
        request.setUrl(url);
        request.setParams(params);
        request.setFiles(files);
        request.setMethod(METHOD_POST);
        request.setType(TASK_SYNC);
        Response response = executeRequest(request);
        return response == null ? null : response.getResponse();
    }




    private Response executeRequest(final Request request) {

        // Each call gets its own task; only the handler is shared across calls.
        final UploadTask uploadTask = new UploadTask(request, mUiHandler);
        if (request.getType() == TASK_ASYNC) {
            new Thread() {
                @Override
                public void run() {
                    uploadTask.run();
                }
            }.start();
            // Async callers get null right away; the Response is delivered to the listener only as
            // its text.
            return null;
        } else {
            uploadTask.run();
            return uploadTask.getResponse2();
        }

    }


    /**
     * An empty or null map leaves the URL unchanged.
     */
    private String addParamToUrl(String url, Map<String, String> params) {
        if (params != null && params.size() > 0) {
            // When the URL already has a query, params are appended after "&"; keys
            // and values are not URL-encoded.
            if (url.contains("?")) {
                url = url + "&" + convertParamString(params);
            } else {
                url = url + "?" + convertParamString(params);
            }
        }
        return url;
    }

    /**
     * Joins the entries as key=value pairs in map iteration order; {a=1, b=2} gives "a=1&b=2&",
     * and the trailing "&" is then cut to "a=1&b=2".
     */
    private String convertParamString(Map<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        String str = stringBuilder.toString();
        if (str.endsWith("&")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }
}
