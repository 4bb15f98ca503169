package app.core.base.poplayer;

import com.alibaba.poplayer.norm.IFaceAdapter;

/**
 * Base of the app's pop layer face adapter (LstFaceAdapter): what the pop layer asks the app for.
 */
public abstract class SearchParams implements IFaceAdapter {
}
