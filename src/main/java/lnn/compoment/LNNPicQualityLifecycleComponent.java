/*
 * Runs an image-quality classifier on camera frames or bitmaps and returns the frame whose label
 * wins a vote. prepare() loads the model: the first time it is copied from bundled assets on an
 * RxJava IO thread, and a NetPrepareTask is then started to fetch the model for the business type.
 * Every successful load goes through one listener, which swaps the net under monitor and wakes any
 * process() call waiting on it. process() scales each input frame, runs inference and takes the
 * top label, then votes across frames. A reference count ties prepare() and destroy() calls to the
 * net's lifetime.
 */
package lnn.compoment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.SparseIntArray;

import com.taobao.android.alinnkit.core.AliNNNet;
import com.taobao.android.alinnkit.core.AliNNTensor;
import com.taobao.android.alinnkit.help.NetPrepareTask;
import com.taobao.android.alinnkit.intf.AliNNKitNetFactory;
import com.taobao.android.alinnkit.intf.NetPreparedListener;
import com.taobao.android.alinnkit.net.AliNNKitBaseNet;

import app.tracking2.PageTracker;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lnn.data.LNNDataStream;
import lnn.entity.PicQualityEdgeInput;
import lnn.entity.PicQualityEdgeOut;
import lnn.environment.RuntimeEnvironment;
import lnn.util.FileUtil;
import lnn.util.ImageRecognitionBitmapUtil;
import lnn.util.LogUtil;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class LNNPicQualityLifecycleComponent extends AbstractLNNLifecycleComponent<LNNPicQualityLifecycleComponent.ModelParams> {

    public String componentName;

    public ModelParams modelParams;

    public static final String TAG = "LNNPicQualityLifecycleComponent";

    /**
     * Static and shared by every instance; each constructor overwrites it, and ModelParams reads
     * it to choose its auth code.
     */
    public static Context APPLICATIONCONTEXT = null;

    /**
     * Lock that guards the net swap in onSucceeded and lets process() wait for the first net to
     * arrive.
     */
    public final Object monitor = new Object();

    /**
     * Volatile because background load threads publish it and the processing thread reads it
     * without holding monitor.
     */
    public volatile AliNNKitBaseNet aliNNKitBaseNet;
    /**
     * Counts prepare() calls not yet matched by destroy(); onFailed resets it to 0 so a later
     * prepare() loads again.
     */
    public AtomicInteger count = new AtomicInteger(0);

    public LNNPicQualityLifecycleComponent(Context context, String componentName) {
        this.componentName = componentName;
        // The context must be set before ModelParams is built on the next lines, since its
        // constructor reads APPLICATIONCONTEXT.
        APPLICATIONCONTEXT = context.getApplicationContext();
        LogUtil.setApplicationContext(APPLICATIONCONTEXT);
        modelParams = new ModelParams();
    }

    /**
     * Returns the position of the largest value, keeping the first one on a tie because the test
     * is strict; for example [0.1, 0.7, 0.7, 0.2] gives 1. A null or empty array gives -1.
     */
    private int getMaxIndex(float[] tensorDatas) {
        if (null != tensorDatas && tensorDatas.length != 0) {
            float maxProb = tensorDatas[0];;
            int index = 0;
            int maxIndex = 0;           //最大概率的标签

            for (float value:tensorDatas) {
                if (value > maxProb) {
                    maxProb = value;
                    maxIndex = index;
                }

                index+=1;
            }
            return maxIndex;
        } else {
            return -1;
        }
    }

    /**
     * Turns one frame into a label index: it copies the frame metadata into the result, crops and
     * scales the image to targetWidth by targetHeight, runs the net, and stores the argmax of the
     * output. It returns null when no net is loaded or when the bitmap or tensor cannot be built.
     */
    private ParseResult getParseResult(PicQualityEdgeInput.ImageRecognitionEventEntity imageRecognitionEventEntity) {
        byte[] srcData = imageRecognitionEventEntity.datas;
        int previewFormat = imageRecognitionEventEntity.previewFormat;
        int width= imageRecognitionEventEntity.width;
        int height = imageRecognitionEventEntity.height;
        int wantedWidth = modelParams.targetWidth;
        int wantedHeight = modelParams.targetHeight;
        String [] outPutLayerNames = modelParams.output_Layer_names;
        boolean isYuv = imageRecognitionEventEntity.yuv;
        int rotate = imageRecognitionEventEntity.rotation;
        int[] argbData ;        //argb
        ParseResult parseResult = new ParseResult();

        parseResult.datas= srcData;
        parseResult.previewFormat= previewFormat;
        parseResult.yuv = isYuv;
        parseResult.width = width;
        parseResult.height = height;
        parseResult.rotation = rotate;

        // Reads the volatile field once, so a concurrent swap or destroy cannot change the net
        // partway through this call.
        AliNNNet kitNet =  (AliNNNet)aliNNKitBaseNet;

        if (kitNet == null){
            return null;
        }
        
        Bitmap bitmap;
        
        // YUV frames are converted from raw bytes with the frame's rotation. Non-YUV input uses
        // the attached bitmap if there is one, and otherwise treats the bytes as RGB data.
        if(isYuv) {
            bitmap = ImageRecognitionBitmapUtil
                    .createRequiredCropBitmapForYuv(srcData, previewFormat, width, height, wantedWidth,
                            wantedHeight, null,rotate);
        } else {
            Bitmap sourceBitmap = imageRecognitionEventEntity.bitmap;
            if (null == sourceBitmap) {
                bitmap = ImageRecognitionBitmapUtil.createScaleRequiredCropBitmapForRGB(srcData, wantedWidth, wantedHeight);
            } else {
                bitmap = ImageRecognitionBitmapUtil.createScaleRequiredCropBitmap(sourceBitmap, wantedWidth, wantedHeight);
            }
        }

        if (bitmap == null) {
            return null;
        }

        // getPixels uses wantedWidth as the stride, so it relies on the helper returning a bitmap
        // of exactly wantedWidth by wantedHeight.
        argbData = new int[wantedWidth * wantedHeight];
        bitmap.getPixels(argbData, 0, wantedWidth, 0, 0, wantedWidth, wantedHeight);
        AliNNTensor tensor = AliNNTensor.nativeCreateFromRGBA(argbData, wantedWidth, wantedHeight);
        if (tensor == null) {
            return null;
        }
        long startTimeMillis = System.currentTimeMillis();
        AliNNTensor outPutTensors[] = null;
        float[] floatValues = null;
        // Mean and scale arrays are passed per channel, and only the layers named in modelParams
        // are returned.
        outPutTensors = kitNet.inference2OutTensors(tensor,
                new float[]{127.5f, 127.5f, 127.5f},
                new float[]{0.00392f, 0.00392f, 0.00392f},
                outPutLayerNames);
        // Each output tensor is read into a fresh array and then released, so with several output
        // layers only the last non-null one's values reach getMaxIndex.
        for (AliNNTensor outPutTensor:outPutTensors) {
            if (outPutTensor != null) {
                floatValues = new float[outPutTensor.getD1() * outPutTensor.getD2() * outPutTensor.getD3()];
                outPutTensor.getRegionData(new int[]{0, 0, 0}, new int[]{-1, -1, -1}, floatValues);
                outPutTensor.release();
            }
        }
        tensor.release();
        // The time covers inference and the copy out of the tensors, and is reported as a custom
        // tracking hit.
        long computeTime = System.currentTimeMillis() - startTimeMillis;
        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(TAG);
        hitBuilder.setControlName("computeTime");
        hitBuilder.putProperty("time", String.valueOf(computeTime));
        hitBuilder.send2();
        int index = getMaxIndex(floatValues);
        parseResult.index=index;
        return parseResult;
    }

    /**
     * Wires up the one listener used by both load paths, starts the local asset load on the first
     * run, and then always starts the prepare task. Null arguments skip loading altogether, and
     * the prepare count stays raised.
     */
    private void initMobileNet(final String bizType, final String modelFileName) {
        if (null == bizType || null == modelFileName) {
            return;
        }

        NetPreparedListener<AliNNKitBaseNet> netPreparedListener = new NetPreparedListener<AliNNKitBaseNet>() {
            @Override
            public void onFailed(Throwable e) {
                LogUtil.i(TAG, "Mobile Net Fail");

                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(TAG);
                hitBuilder.setControlName("loadNet");
                hitBuilder.putProperty("exception", e.getLocalizedMessage());
                hitBuilder.send2();
                LogUtil.i(TAG, e.getLocalizedMessage());
                count.getAndSet(0);
            }

            @Override
            public void onProgressUpdate(int percent) {
                LogUtil.i(TAG, "Mobile Net onProgressUpdate:" + percent);
            }

            @Override
            public void onSucceeded(AliNNKitBaseNet aliNNKitNet) {
                if (aliNNKitNet != null) {
                    LogUtil.i(TAG, "Thread Id" + Thread.currentThread().getId());
                    // Swaps the net and notifies waiters under the same lock. A net being replaced
                    // is released only after the new one is published and only when it is a
                    // different object.
                    synchronized (monitor) {
                        AliNNKitBaseNet previousNet = aliNNKitBaseNet;
                        aliNNKitBaseNet = aliNNKitNet;
                        monitor.notifyAll();
                        if (previousNet != null && previousNet != aliNNKitNet) {
                            previousNet.release();
                        }
                    }
                }
            }
        };

        //初始化模型
        if(!isModelDownloadToLocal()){
            // The preference flag is still absent or true, so the bundled asset is loaded right
            // away and the task below can replace it later.
            LogUtil.i(TAG, "loadLocalModel");
            loadModelFormLocal(netPreparedListener, bizType, "sh_00014_5");
        }

        NetPrepareTask<AliNNKitBaseNet> netPrepareTask;
        // The factory is handed a directory and builds a net only when that directory holds an
        // entry named exactly modelFileName. Otherwise it returns null, which onPostExecute treats
        // as a failed fetch.
        netPrepareTask = new MyNetPrepareTask<>(APPLICATIONCONTEXT, netPreparedListener, new AliNNKitNetFactory<AliNNKitBaseNet>() {
            @Override
            public AliNNKitBaseNet newAliNNKitNet(File file) {
                if(file != null && file.listFiles() != null){
                    String ModelName = null;
                    String[] strings = file.list();
                    for(String s : strings){
                        if(modelFileName.equals(s)){
                            ModelName = s;
                            break;
                        }

                    }
                    if (ModelName == null){
                       return null;
                    }
                    File modelFile = new File(file,ModelName);
                    if (modelFile.exists()) {
                        String path = modelFile.getAbsolutePath();
                        return AliNNNet.createAliNNNet(APPLICATIONCONTEXT, path, modelParams.authCode);
                    }

                }
                return null;
            }
        });

        // The order of these arguments matters, because MyNetPrepareTask reads them back as index
        // 0 and index 1.
        netPrepareTask.execute(bizType,modelFileName);
    }

    /**
     * Copies the asset named modelFileName to files/alinn_files_cache/<bizType>/ and builds a net
     * from that copy. It reports the result to the listener on the calling thread, and any
     * exception goes to onFailed.
     */
    private void initModelFromLocal(final NetPreparedListener<AliNNKitBaseNet> netPreparedListener, final String bizType, String modelFileName){

        // If the directory cannot be created, the method returns without calling the listener, so
        // neither success nor failure is reported.
        File rootFile = new File(APPLICATIONCONTEXT.getFilesDir(), "/alinn_files_cache/" + bizType);

        if (!rootFile.exists()) {

            if (rootFile.mkdirs()) {
                LogUtil.i(TAG, "createFile success:");

            } else {
                LogUtil.i(TAG, "createFile fail:");
                return;
            }
        }
        String ModelFilePath = rootFile.getAbsolutePath()+"/"+modelFileName;

        try {
            LogUtil.i(TAG, "ModelFilePath:" + ModelFilePath);
            LogUtil.i(TAG, "ModelFileName:" + modelFileName);
            FileUtil.copyAssetResource2File(APPLICATIONCONTEXT, modelFileName, ModelFilePath);
            File modelFile = new File(ModelFilePath);
            if (modelFile.exists()) {
                String path = modelFile.getAbsolutePath();
                AliNNNet kitNet = AliNNNet.createAliNNNet(APPLICATIONCONTEXT, path, modelParams.authCode);
                LogUtil.i(TAG, "create net success");
                // createAliNNNet may give null, and onSucceeded ignores a null net, so a failed
                // build leaves the current net in place.
                if (netPreparedListener != null) {
                    netPreparedListener.onSucceeded(kitNet);
                }
            }

        } catch (Exception e) {
            LogUtil.i(TAG, e.getLocalizedMessage());
            if (netPreparedListener != null) {
                netPreparedListener.onFailed(e);
            }
        }

    }

    /**
     * The flag defaults to true, so this is false until onPostExecute writes false for the
     * business type. From then on, a fresh start skips the up-front asset load.
     */
    private boolean isModelDownloadToLocal() {

        return !APPLICATIONCONTEXT.getSharedPreferences("alinnModel",Context.MODE_PRIVATE).getBoolean(modelParams.bizType,true);
    }

    private boolean isModelLoadFromLocal() {
        return !isModelDownloadToLocal();
    }


     /**
      * 从本地加载模型
      */
    private void loadModelFormLocal(final NetPreparedListener<AliNNKitBaseNet> netPreparedListener, final String bizType, final String modelFileName) {
        // Runs the asset copy and net build on the IO scheduler, so the caller is not blocked.
        // Results come only through the listener, and the subscriber ignores every event.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                initModelFromLocal(netPreparedListener, bizType, modelFileName);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    /**
     * The first prepare loads the model. A later call adds 1 to the count, so each prepare needs
     * one destroy() before the net is released.
     */
    private void prepare(ModelParams params){
        if (this.count.getAndIncrement() == 0) {
            // The params are adopted only on the first call; later calls just add to the count.
            this.modelParams = params;
            initMobileNet(params.bizType, params.modelFileName);
        }
    }

    /**
     * Builds one result from the whole event list. It returns null when the list is empty or
     * missing, or when any step throws. A wrong stream type is thrown straight to the caller
     * because that check sits outside the try.
     */
    private LNNDataStream startCompute(LNNDataStream stream) {

        if (!(stream.in instanceof PicQualityEdgeInput)) {
            throw new RuntimeException("输入数据必须是PicQualityEdgeInput");
        }
        PicQualityEdgeInput edgeInput = (PicQualityEdgeInput)stream.in;
        try {

            if (edgeInput.events != null && edgeInput.events.size() > 0) {
                List<ParseResult> parseResults = new LinkedList<>();

                for (Object imageRecognitionEventEntity : edgeInput.events) {
                    if (imageRecognitionEventEntity instanceof PicQualityEdgeInput.ImageRecognitionEventEntity) {
                        parseResults.add(getParseResult((PicQualityEdgeInput.ImageRecognitionEventEntity) imageRecognitionEventEntity));
                    } else {
                        // This throw is inside the try, so it ends in the catch below: a tracking
                        // hit is sent and null is returned.
                        throw new RuntimeException("列表中的数据必须为ImageRecognitionEventEntity");
                    }
                }
                // If every entry is null, for example when no net was loaded, the vote is null.
                // Reading its index then throws, which is handled by the catch.
                ParseResult parseResult = voteForManyResults(parseResults);

                PicQualityEdgeOut edgeOut = new PicQualityEdgeOut();
                PicQualityEdgeOut.Image image = new PicQualityEdgeOut.Image();
                edgeOut.image = image;
                edgeOut.index = parseResult.index;

                image.datas = parseResult.datas;
                image.width = parseResult.width;
                image.height = parseResult.height;
                image.yuv = parseResult.yuv;
                image.previewFormat = parseResult.previewFormat;
                image.rotation = parseResult.rotation;

                LNNDataStream out = new LNNDataStream();
                out.in = stream.in;
                out.out = edgeOut;

                return out;
            }

        } catch (Exception e) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(TAG);
            hitBuilder.setControlName("startCompute");
            hitBuilder.putProperty("excep", e.getLocalizedMessage());
            hitBuilder.send2();
            return null;

        }

        return null;
    }

    /**
     * Returns the last result seen at the moment its label's count reached or tied the running
     * maximum, and skips nulls. For labels 2,5,5,2 the counts run 1,1,2,2, so the fourth result,
     * label 2, wins. An all-null list gives null.
     */
    private ParseResult voteForManyResults(List<ParseResult> entities) {

        ParseResult resultFinal = null;
        int labelFinal = -1;            //当前标签
        int labelVoteMax = -1;          //最大得票数
        int countLabel = 0;
        SparseIntArray labelSparseIntArray = new SparseIntArray(); //各标签的得票数

        for (ParseResult parseResult: entities){
            if (parseResult == null){
                continue;
            }
            labelFinal = parseResult.index;
            countLabel = labelSparseIntArray.get(labelFinal, 0) + 1;
            labelSparseIntArray.put(labelFinal, countLabel);

            // 获得当前label票数的最大值
            if (countLabel >= labelVoteMax) {
                // Because the test is >=, a later result takes over on a tie, even one with a
                // different label.
                labelVoteMax = countLabel;
                resultFinal = parseResult;
            }

        }
        return resultFinal;
    }

    @Override
    public void destroy() {
        // The net is released only when the count falls to zero and a net has been published.
        if (this.count.decrementAndGet() == 0 && aliNNKitBaseNet != null){
            // Clearing the field after release makes a later process() wait and then skip
            // inference, since getParseResult sees no net.
            aliNNKitBaseNet.release();
            aliNNKitBaseNet= null;
        }
    }

    @Override
    public String getName() {
        return componentName;
    }

    @Override
    public LNNDataStream process(LNNDataStream stream) {
        // This check runs before any wait, so a wrong input type fails at once.
        if (!(stream.in instanceof PicQualityEdgeInput)){
            throw new RuntimeException("数据内容必须是PicQualityEdgeInput");
        }
        if ( aliNNKitBaseNet == null){
            synchronized (monitor) {
                try {
                    // The wait is bounded and not looped, so after a notify, a timeout or an
                    // interrupt, computation goes ahead whether or not a net has arrived.
                    monitor.wait(2000);
                } catch (InterruptedException e) {
                }
            }
        }
        return startCompute(stream);
    }

    @Override
    public void setName(String name) {
        this.componentName = name;
    }

    @Override
    public void prepare() {
       prepare(modelParams);
    }

    /**
     * Carries one frame's source data together with its winning label, so the voted frame can be
     * returned with the output.
     */
    public static  class ParseResult{
        public byte[] datas;
        public boolean yuv;
        public int previewFormat;
        public int index;
        public int width;
        public int height;
        public int rotation;

        @Override
        public String toString() {
            return "ParseResult{" +
                    "datas=" + Arrays.toString(datas) +
                    ", yuv=" + yuv +
                    ", previewFormat=" + previewFormat +
                    ", index=" + index +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    /**
     * Remembers the business type and model name passed to execute, so a failed fetch can fall
     * back to the bundled asset on the same listener.
     */
    public class MyNetPrepareTask<T extends AliNNKitBaseNet> extends NetPrepareTask<AliNNKitBaseNet> {

        public NetPreparedListener<AliNNKitBaseNet> mNetPreparedListener ;
        public String mBizType;
        public String mModelFileName;

        public MyNetPrepareTask(Context context, NetPreparedListener<AliNNKitBaseNet> netPreparedListener, AliNNKitNetFactory<AliNNKitBaseNet> aliNNKitNetFactory) {
            super(context, netPreparedListener, aliNNKitNetFactory);
            mNetPreparedListener = netPreparedListener;
        }

        /**
         * Any throwable from the base download is logged and turned into a null entry, which then
         * throws in onPostExecute and reaches its catch branch.
         */
        @Override
        public ResultEntry<AliNNKitBaseNet> doInBackground(String... aliNNTaskParams) {
            try {
                mBizType = aliNNTaskParams[0];
                mModelFileName = aliNNTaskParams[1];
                return super.doInBackground(aliNNTaskParams);
            } catch (Throwable throwable) {
                LogUtil.i(TAG, throwable.getLocalizedMessage());
                return null;
            }
        }

        @Override
        public void onPostExecute(ResultEntry<AliNNKitBaseNet> resultEntry) {
            try {
                // The task falls back to the asset only when the fetch gave no net and the flag
                // has already been set to false.
                if(resultEntry.kitNet == null && !isModelLoadFromLocal()){
                    loadModelFormLocal(mNetPreparedListener, mBizType, mModelFileName);
                }else{
                    // Otherwise the flag is written false. apply() updates the in-memory
                    // preferences at once, so the check just below sees the new value.
                    SharedPreferences alinnModel = APPLICATIONCONTEXT.getSharedPreferences("alinnModel", Context.MODE_PRIVATE);
                    if(alinnModel != null){
                        alinnModel.edit().putBoolean(mBizType,false).apply();
                    }
                    // With the flag now false, this passes and the base class hands the entry to
                    // the listener.
                    if(!isModelLoadFromLocal()){
                        super.onPostExecute(resultEntry);
                    }
                }
            }catch (Exception e){
                // Any failure above, including a null entry, falls back to the asset only if the
                // flag is already false.
                if(!isModelLoadFromLocal()){
                    loadModelFormLocal(mNetPreparedListener, mBizType, mModelFileName);
                }
            }


        }
    }

    /**
     * Defaults used until prepare() adopts a set of params: a 224 by 224 input and one output
     * layer.
     */
    public static class ModelParams{
        public String bizType = "lstShelf";
        public String modelFileName ="sh_00014_5";
        public String authCode = "YOUR_AUTH_CODE";
        public String[] output_Layer_names = new String[]{"mobilenetv2/prob_global"};
        public int targetWidth = 224;
        public int targetHeight = 224;

        public ModelParams() {
            // Runs when the component is constructed, after the static context is set. Outside the
            // RuntimeEnvironment.isLst environment, the second auth code replaces the first.
            if (APPLICATIONCONTEXT != null && !RuntimeEnvironment.isLst(APPLICATIONCONTEXT)){
                authCode = "YOUR_OTHER_AUTH_CODE";
            }
        }
    }

}
