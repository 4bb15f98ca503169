package com.alibaba.wireless.lst.wc;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.navigation.MultipartBuilder;

/**
 * Posts a multipart form (memberId, imageBytes) to the image upload address and reads the uploaded
 * image's url from the answer. Progress is the share of the form written so far.
 */
public class ImageUploader extends AsyncTask<Void, Integer, ImageUploader.Result> {
    public static String UPLOAD_URL = "https://images.example/album/ajax/image_upload_phone.json";
    /** The setting that gives the upload address in place of UPLOAD_URL. */
    public static final String UPLOAD_URL_SETTING = "lst.upload.url";

    public static class Result {
        public String url;
        public String response;
        public Exception error;
    }

    public final MultipartBuilder builder;
    public volatile int progress;

    public ImageUploader(MultipartBuilder builder) {
        this.builder = builder;
        builder.setProgressListener(new MultipartBuilder.ProgressListener() {
            @Override
            public void onProgress(int i) {
                progress = Math.min(i, 100);
            }
        });
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected Result doInBackground(Void... voids) {
        Result result = new Result();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(System.getProperty(UPLOAD_URL_SETTING, UPLOAD_URL)).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + builder.getBoundary());
            OutputStream os = connection.getOutputStream();
            builder.writeTo(os);
            os.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            result.response = out.toString("UTF-8");
            JSONObject answer = JSON.parseObject(result.response);
            if (answer != null) {
                JSONObject data = answer.getJSONObject("data");
                result.url = data != null && data.containsKey("url") ? data.getString("url") : answer.getString("url");
            }
        } catch (Exception e) {
            result.error = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    @Override
    public void onPostExecute(Result result) {
    }
}
