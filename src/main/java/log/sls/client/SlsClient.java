package log.sls.client;

import android.util.Base64;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.request.PostCachedLogRequest;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostCachedLogResult;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import log.sls.client.callback.ResultCallback;
import log.sls.client.credential.CredentialProvider;

/**
 * Posts log groups to a log store of the log service: a signed HTTP POST of the group's JSON to
 * the project's host under the endpoint, run on the client's own threads, with the callback told
 * how it ended.
 */
public class SlsClient {
    public static final String API_VERSION = "0.6.0";

    public final URI endpoint;
    public final CredentialProvider credentialProvider;
    public final ClientConfiguration configuration;
    public final ExecutorService executor = Executors.newFixedThreadPool(2);

    public SlsClient(URI endpoint, CredentialProvider credentialProvider, ClientConfiguration configuration) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        this.configuration = configuration;
    }

    public ResultFuture<PostLogResult> postLog(final PostLogRequest request,
            final ResultCallback<PostLogRequest, PostLogResult> callback) {
        return new ResultFuture<>(executor.submit(new Callable<PostLogResult>() {
            @Override
            public PostLogResult call() {
                try {
                    PostLogResult result = new PostLogResult();
                    result.statusCode = post(request.mProject, request.mLogStoreName,
                            request.mLogGroup.LogGroupToJsonString());
                    callback.onSuccess(request, result);
                    return result;
                } catch (LogException e) {
                    callback.onFailure(request, e);
                    return null;
                }
            }
        }));
    }

    public ResultFuture<PostCachedLogResult> postCachedLog(final PostCachedLogRequest request,
            final ResultCallback<PostCachedLogRequest, PostCachedLogResult> callback) {
        return new ResultFuture<>(executor.submit(new Callable<PostCachedLogResult>() {
            @Override
            public PostCachedLogResult call() {
                try {
                    PostCachedLogResult result = new PostCachedLogResult();
                    result.statusCode = post(request.mProject, request.mLogStoreName, request.mJsonString);
                    callback.onSuccess(request, result);
                    return result;
                } catch (LogException e) {
                    callback.onFailure(request, e);
                    return null;
                }
            }
        }));
    }

    /**
     * @return the HTTP status of a post the service took
     */
    public final int post(String project, String logStore, String json) throws LogException {
        String resource = "/logstores/" + logStore + "/shards/lb";
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = null;
        try {
            String host = project + "." + endpoint.getHost();
            String port = endpoint.getPort() > 0 ? ":" + endpoint.getPort() : "";
            URL url = new URL(endpoint.getScheme() + "://" + host + port + resource);
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = format.format(new Date());
            String md5 = md5Hex(body);

            Map<String, String> logHeaders = new TreeMap<>();
            logHeaders.put("x-log-apiversion", API_VERSION);
            logHeaders.put("x-log-bodyrawsize", String.valueOf(body.length));
            logHeaders.put("x-log-signaturemethod", "hmac-sha1");

            StringBuilder toSign = new StringBuilder("POST\n").append(md5).append('\n')
                    .append("application/json\n").append(date).append('\n');
            for (Map.Entry<String, String> header : logHeaders.entrySet()) {
                toSign.append(header.getKey()).append(':').append(header.getValue()).append('\n');
            }
            toSign.append(resource);

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Content-MD5", md5);
            connection.setRequestProperty("Date", date);
            for (Map.Entry<String, String> header : logHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            connection.setRequestProperty("Authorization", "LOG " + credentialProvider.getAccessKeyId()
                    + ":" + sign(credentialProvider.getAccessKeySecret(), toSign.toString()));
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            if (code / 100 == 2) {
                return code;
            }
            String errorCode = "";
            String message = "http status " + code;
            String answer = read(connection.getErrorStream());
            if (answer.length() > 0) {
                try {
                    JSONObject error = new JSONObject(answer);
                    errorCode = error.optString("errorCode", errorCode);
                    message = error.optString("errorMessage", message);
                } catch (Exception ignored) {
                    message = answer;
                }
            }
            LogException exception = new LogException(errorCode, message, (Throwable) null);
            exception.responseCode = code;
            throw exception;
        } catch (LogException e) {
            throw e;
        } catch (Exception e) {
            throw new LogException("LogRequestError", String.valueOf(e.getMessage()), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String md5Hex(byte[] body) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(body);
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format(Locale.US, "%02X", b));
        }
        return hex.toString();
    }

    private static String sign(String secret, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
