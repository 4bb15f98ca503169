package uploader.impl;

import android.content.Context;

import com.uploader.export.IUploaderEnvironment;

/**
 * Api env of the facade: 0 online, 1 prepared, 2 daily
 */
public class UploaderConfig implements IUploaderEnvironment {
    public final Context context;
    public int mode;

    public UploaderConfig(Context context) {
        this.context = context;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getEnvironment() {
        return mode;
    }
}
