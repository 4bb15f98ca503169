/*
 * Holds one process-wide tracer, an LNNUTTracer by default; registerTracer replaces it for every
 * later tracer() caller.
 */
package lnn.monitor;

/**
 * LST NN 监控门面类
 */
public class LNNMonitor {

    public static LNNTracer tracer;

    static {
        tracer = new LNNUTTracer();
    }

    /**
     *
     * @param tracer tracer实例
     */
    public static void registerTracer(LNNTracer tracer){
        LNNMonitor.tracer = tracer;
    }

    public static LNNTracer tracer(){
        return tracer;
    }
}
