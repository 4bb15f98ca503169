// Part of the MTOP stand-in (Alibaba MTOP SDK; no such class in the SDK): the local, in-memory
// server that answers every MTOP request. A run or a test puts the response for an API name and
// version; each request is kept (api, version, data, method, headers, ...) so it can be read back.
// An API with nothing put is answered FAIL_SYS_API_NOT_FOUNDED.
package mtopsdk.mtop.intf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public final class MtopStandIn {
    public static final String API_NOT_FOUND = "FAIL_SYS_API_NOT_FOUNDED";

    private static final Map<String, Answer> ANSWERS = new HashMap<String, Answer>();
    private static final List<Call> CALLS = Collections.synchronizedList(new ArrayList<Call>());

    static final ExecutorService CALLBACKS = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "MtopStandIn-callback");
            t.setDaemon(true);
            return t;
        }
    });

    private MtopStandIn() {
    }

    private static final class Answer {
        final String json;
        final String retCode;
        final String retMsg;

        Answer(String json, String retCode, String retMsg) {
            this.json = json;
            this.retCode = retCode;
            this.retMsg = retMsg;
        }
    }

    /** One request as it was sent. */
    public static final class Call {
        public final String api;
        public final String version;
        public final String data;
        public final boolean needEcode;
        public final boolean needSession;
        public final MethodEnum method;
        public final Map<String, String> headers;
        public final Map<String, String> queryParameters;
        public final String instanceId;
        public final String ttid;
        public final String sid;
        public final String userInfo;
        public final Object context;

        Call(MtopRequest request, MethodEnum method, Map<String, String> headers, Map<String, String> query,
             Mtop mtop, String ttid, String userInfo, Object context) {
            this.api = request == null ? null : request.getApiName();
            this.version = request == null ? null : request.getVersion();
            this.data = request == null ? null : request.getData();
            this.needEcode = request != null && request.isNeedEcode();
            this.needSession = request != null && request.isNeedSession();
            this.method = method;
            this.headers = Collections.unmodifiableMap(new HashMap<String, String>(headers));
            this.queryParameters = Collections.unmodifiableMap(new HashMap<String, String>(query));
            this.instanceId = mtop.getInstanceId();
            this.ttid = ttid;
            this.sid = mtop.getSid();
            this.userInfo = userInfo;
            this.context = context;
        }
    }

    private static String key(String api, String version) {
        return String.valueOf(api).toLowerCase() + "$" + String.valueOf(version).toLowerCase();
    }

    /**
     * Answers api/version with json: either a whole MTOP response ({"ret":["SUCCESS::..."],"data":...})
     * or only its data object, which is then answered with ret SUCCESS.
     */
    public static void put(String api, String version, String json) {
        synchronized (ANSWERS) {
            ANSWERS.put(key(api, version), new Answer(json, null, null));
        }
    }

    /** Answers api/version with an error ret code and message. */
    public static void putError(String api, String version, String retCode, String retMsg) {
        synchronized (ANSWERS) {
            ANSWERS.put(key(api, version), new Answer(null, retCode, retMsg));
        }
    }

    public static void remove(String api, String version) {
        synchronized (ANSWERS) {
            ANSWERS.remove(key(api, version));
        }
    }

    /** Forgets all answers and all kept requests. */
    public static void reset() {
        synchronized (ANSWERS) {
            ANSWERS.clear();
        }
        CALLS.clear();
    }

    /** Every request since the last reset, oldest first. */
    public static List<Call> calls() {
        synchronized (CALLS) {
            return new ArrayList<Call>(CALLS);
        }
    }

    /** The latest request to api, or null. */
    public static Call lastCall(String api) {
        synchronized (CALLS) {
            for (int i = CALLS.size() - 1; i >= 0; i--) {
                if (CALLS.get(i).api != null && CALLS.get(i).api.equalsIgnoreCase(api)) {
                    return CALLS.get(i);
                }
            }
        }
        return null;
    }

    /** Waits until the listeners of asynchronous requests sent so far have been called. */
    public static void awaitCallbacks() {
        try {
            CALLBACKS.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static MtopResponse answer(Call call) {
        CALLS.add(call);
        MtopResponse response = new MtopResponse(call.api, call.version, null, null);
        Map<String, List<String>> headers = new HashMap<String, List<String>>();
        headers.put("content-type", Collections.singletonList("application/json;charset=UTF-8"));
        response.setHeaderFields(headers);
        if (call.api == null || call.api.length() == 0 || call.version == null || call.version.length() == 0) {
            response.setRetCode("ANDROID_SYS_MTOPCONTEXT_INIT_ERROR");
            response.setRetMsg("api name or version missing");
            response.setResponseCode(-1);
            return response;
        }
        Answer answer;
        synchronized (ANSWERS) {
            answer = ANSWERS.get(key(call.api, call.version));
        }
        String body;
        if (answer == null) {
            body = envelope(call, API_NOT_FOUND + "::API不存在", null);
        } else if (answer.json == null) {
            body = envelope(call, answer.retCode + "::" + (answer.retMsg == null ? "" : answer.retMsg), null);
        } else {
            String json = answer.json.trim();
            boolean whole = false;
            try {
                whole = json.startsWith("{") && new org.json.JSONObject(json).has("ret");
            } catch (org.json.JSONException e) {
                // not a JSON object: answered as the data text
            }
            body = whole ? json : envelope(call, "SUCCESS::调用成功", json);
        }
        response.setResponseCode(200);
        response.setBytedata(body.getBytes(StandardCharsets.UTF_8));
        return response;
    }

    private static String envelope(Call call, String ret, String data) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("api", call.api);
            json.put("v", call.version);
            json.put("ret", new org.json.JSONArray().put(ret));
            String text = json.toString();
            if (data == null) {
                return text;
            }
            return text.substring(0, text.length() - 1) + ",\"data\":" + data + "}";
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
