/*
 * Opens the photo album from a DinamicX event so the user can pick as many photos as remain under
 * a limit. The arguments are the photos already chosen (a JSONArray), a variable name and the
 * limit. TSPhotoUtils receives the limit minus the number of photos already chosen.
 */
package app.dynamicx.events;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.lst.tinyui.ext.photo.TSPhotoUtils;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class PhotoAlbumHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        if (args == null || args.length < 3) {
            return;
        }

        // A first argument that is not a JSONArray counts as zero photos chosen.
        JSONArray array = args[0] instanceof JSONArray ? (JSONArray) args[0] : new JSONArray();
        String variableName = args[1].toString();
        int count = 1;
        try {
            // With limit "9" and 3 photos chosen, 6 remain; with limit "3" and 3 chosen, 0 remain
            // and the album is not opened. If parsing throws, count stays 1 and the album opens
            // for one photo.
            count = Integer.parseInt(args[2].toString());
            count = count - array.size();
            if (count <= 0) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TSPhotoUtils.openAlbum(context.getContext(), count, new TSPhotoUtils.OnGetPhotoListener() {
            @Override
            public void onGetPhotoUrl(String url) {
                return;
            }



        });

    }

    @Override
    public void prepareBindEventWithArgs(Object[] args,DXRuntimeContext context) {
         super.prepareBindEventWithArgs(args, context);
    }
}
