/*
 * Runs text recognition on a Bitmap as a pipeline component and returns the recognized labels
 * joined into one string. Unlike BaseXNNComponent it keeps no model between calls. Each ocr call
 * ensures the model file is in the cache directory, creates and initializes a CommonCV instance,
 * runs it once and releases it. prepare and destroy do nothing, so no call order is required.
 */
package lnn.compoment;

import android.content.Context;
import android.graphics.Bitmap;

import com.ant.phone.xmedia.algorithm.CommonCV;
import com.ant.phone.xmedia.params.AlgoResult;

import app.tracking2.PageTracker;

import java.io.File;

import lnn.data.LNNDataStream;
import lnn.util.FileUtil;

public class LNNHMOcrComponent extends AbstractLNNLifecycleComponent {

    public String componentName;

    /**
     * Static, so the application context of the most recently constructed instance serves all
     * instances.
     */
    public static Context INSTANCE;

    /**
     * Built once in the constructor; every ocr call reuses and modifies its Options object.
     */
    public ModelParams modelParams;

    public LNNHMOcrComponent(String name, Context context) {
        this.componentName = name;
        INSTANCE = context.getApplicationContext();

        modelParams = getModelParams();
    }

    @Override
    public void setName(String name) {
        this.componentName = name;
    }

    /**
     * Returns the cached model path, copying the asset only when the file is absent; returns null
     * when the cache directory cannot be created.
     */
    private String copyModelFromAsset() {
        File cacheFile = new File(INSTANCE.getFilesDir(), "/xnn_files_cache");

        if (!cacheFile.exists()) {
            if (!cacheFile.mkdir()) {
                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(componentName);
                hitBuilder.setControlName("mkdirFail");
                hitBuilder.send2();
                return null;
            }
        }

        final String modelPath = cacheFile.getAbsolutePath() + "/" + modelParams.modelFile;

        if (!new File(modelPath).exists()) {
            FileUtil.copyAssetResource2File(INSTANCE, modelParams.modelFile, modelPath);
        }

        return modelPath;
    }

    public ModelParams getModelParams() {
        return new ModelParams(new CommonCV.Options(), "general_heavy_v2.xnn");
    }

    @Override
    public String getName() {
        return componentName;
    }

    @Override
    public void prepare() {

    }

    @Override
    public LNNDataStream process(LNNDataStream data) {
        // Throws unless in is a Bitmap; out may be null when recognition yields nothing.
        if (!(data.in instanceof Bitmap)) {
            throw new RuntimeException("必须要传入bitmap");
        }
        String result = ocr((Bitmap) data.in);
        data.out = result;
        return data;
    }

    @Override
    public void destroy() {

    }

    /**
     * Returns null for a null bitmap, a failed init, a run that throws or a missing result.
     */
    public String ocr(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        float[] location = new float[]{0.0f, 0.0f, 1.0f, 1.0f};

        String modelPath = copyModelFromAsset();

        CommonCV commonCV = new CommonCV();
        modelParams.options.algoConfig = "";

        if(commonCV.init(modelPath, modelParams.options)) {
            try {
                CommonCV.Result result = commonCV.run(bitmap, location, 0, false, null);
                if(result != null && result.algoResults != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Labels are appended without separators: labels AB and 12 give AB12.
                    for (AlgoResult item: result.algoResults) {
                        stringBuilder.append(item.label);
                    }

                    return stringBuilder.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // CommonCV is released whether run succeeds or throws.
                commonCV.release();
            }
        } else {
            // Also released when init fails, so the CommonCV instance is freed on every branch.
            commonCV.release();
        }
        return null;
    }

    public static class ModelParams {
        public ModelParams(CommonCV.Options options, String modelFile) {
            this.options = options;
            this.modelFile = modelFile;
        }

        public CommonCV.Options options;
        public String modelFile;
    }
}
