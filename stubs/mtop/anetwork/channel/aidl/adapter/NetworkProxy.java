// Stand-in for anetwork.channel.aidl.adapter.NetworkProxy (Alibaba ANet network library): sends
// requests over HttpURLConnection: syncSend waits; asyncSend runs on a worker thread and calls the
// listener's response-code, data and finish callbacks (on the handler when one is given);
// getConnection sends and hands the body out as a stream.
package anetwork.channel.aidl.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import anetwork.channel.Network;
import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.NetworkListener;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.Connection;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.ParcelableInputStream;

public class NetworkProxy implements Network {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    protected final Context context;

    public NetworkProxy(Context context) {
        this.context = context;
    }

    @Override
    public Response syncSend(Request request, Object context) {
        return HttpExchange.send(request);
    }

    @Override
    public Future<Response> asyncSend(final Request request, final Object userContext, final Handler handler,
                                      final NetworkListener listener) {
        return WORKERS.submit(new Callable<Response>() {
            @Override
            public Response call() {
                final HttpExchange response = HttpExchange.send(request);
                Runnable deliver = new Runnable() {
                    @Override
                    public void run() {
                        dispatch(response, userContext, listener);
                    }
                };
                if (handler != null) {
                    handler.post(deliver);
                } else {
                    deliver.run();
                }
                return response;
            }
        });
    }

    private static void dispatch(final HttpExchange response, Object userContext, NetworkListener listener) {
        if (listener instanceof NetworkCallBack.ResponseCodeListener && response.getStatusCode() > 0) {
            ((NetworkCallBack.ResponseCodeListener) listener).onResponseCode(response.getStatusCode(),
                    response.getConnHeadFields(), userContext);
        }
        final byte[] body = response.getBytedata();
        if (listener instanceof NetworkCallBack.ProgressListener && body != null && body.length > 0) {
            ((NetworkCallBack.ProgressListener) listener).onDataReceived(new NetworkEvent.ProgressEvent() {
                @Override
                public int getIndex() {
                    return 0;
                }

                @Override
                public int getSize() {
                    return body.length;
                }

                @Override
                public int getTotal() {
                    return body.length;
                }

                @Override
                public byte[] getBytedata() {
                    return body;
                }

                @Override
                public String getDesc() {
                    return response.getDesc();
                }
            }, userContext);
        }
        if (listener instanceof NetworkCallBack.FinishListener) {
            ((NetworkCallBack.FinishListener) listener).onFinished(
                    new DefaultFinishEvent(response.getStatusCode(), response.getDesc()), userContext);
        }
    }

    @Override
    public Connection getConnection(Request request, Object userContext) {
        final HttpExchange response = HttpExchange.send(request);
        final byte[] body = response.getBytedata() == null ? new byte[0] : response.getBytedata();
        final ByteArrayInputStream in = new ByteArrayInputStream(body);
        return new Connection() {
            @Override
            public int getStatusCode() {
                return response.getStatusCode();
            }

            @Override
            public Map<String, List<String>> getConnHeadFields() {
                return response.getConnHeadFields();
            }

            @Override
            public ParcelableInputStream getInputStream() {
                return new ParcelableInputStream() {
                    @Override
                    public int available() {
                        return in.available();
                    }

                    @Override
                    public int read(byte[] buffer) {
                        return in.read(buffer, 0, buffer.length);
                    }

                    @Override
                    public int length() {
                        return body.length;
                    }

                    @Override
                    public void close() {
                    }
                };
            }

            @Override
            public String getDesc() {
                return response.getDesc();
            }

            @Override
            public void cancel() throws RemoteException {
                response.cancel();
            }
        };
    }
}
