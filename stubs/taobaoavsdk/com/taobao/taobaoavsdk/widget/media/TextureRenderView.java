// Stand-in for the Taobao audio/video SDK's texture render view
// (com.taobao.taobaoavsdk.widget.media.TextureRenderView): the TextureView a video view draws its
// frames on when it renders to a texture. The stand-in video view renders on a SurfaceView, so it
// never holds one.
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.view.TextureView;

public class TextureRenderView extends TextureView {

    public TextureRenderView(Context context) {
        super(context);
    }
}
