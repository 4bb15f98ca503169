package lnn.compoment;

import android.content.Context;

import com.ant.phone.xmedia.algorithm.Detect;

import java.util.List;

/**
 * The cargo-sheet model of the CARGO_SCENE: tells whether a photo shows a purchase sheet. Its
 * result is the best-scoring detection (label "1" for a sheet, "0" for other goods), or null when
 * the model found nothing.
 */
public class LNNCargoComponent extends BaseXNNComponent {

    public LNNCargoComponent(String name, Context context) {
        super(name, context);
    }

    @Override
    public ModelParams getModelParams() {
        return new ModelParams("lingshoutong", "lst_cargo.xnntflite");
    }

    @Override
    public Object transformResult(List<Detect.Result> result) {
        Detect.Result best = null;
        if (result != null) {
            for (Detect.Result item : result) {
                if (item != null && (best == null || item.conf > best.conf)) {
                    best = item;
                }
            }
        }
        return best;
    }
}
