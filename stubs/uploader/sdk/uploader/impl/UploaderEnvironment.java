// Stand-in for the Alibaba uploader SDK (sdk.uploader.impl.UploaderEnvironment): where uploads go
// (0 online, 1 pre-release, 2 daily), kept in memory.
package sdk.uploader.impl;

import android.content.Context;

import com.uploader.export.IUploaderEnvironment;

public class UploaderEnvironment implements IUploaderEnvironment {
    private final Context context;
    private volatile int mode;

    public UploaderEnvironment(Context context) {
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
