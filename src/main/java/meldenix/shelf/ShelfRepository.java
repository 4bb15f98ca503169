/*
 * Calls shelf APIs through synchronous Mtop requests, which block the calling thread, and maps the
 * JSON responses into shelf models. getInstance lazily creates one shared instance, and init has
 * to run first because every request uses its context and ttid. Each network call goes through
 * request, which defaults to POST and throws the return code on API failure. recognizeShelf
 * catches that and returns null, while the two query methods let it propagate. Response data is
 * turned from org.json into fastjson by a string round trip, and parseShelf is shared by the list
 * and detail paths.
 */
package meldenix.shelf;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ImageModel;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ShelfListModel;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ShelfModel;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.Status;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.mtop.request.QueryShelfDetailMtopRequest;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.mtop.request.QueryShelfListMtopRequest;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.mtop.request.TriggerShelfImageSpliceAndRecognizeMtopRequest;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

public class ShelfRepository {

    public static ShelfRepository instance;
    public Context                context;
    public String                 ttid;

    public static ShelfRepository getInstance() {
        // The instance is created on the first call and returned on every later one.
        if (instance == null) {
            instance = new ShelfRepository();
        }
        return instance;
    }

    public void init(Context context, String ttid) {
        // The application context is kept, so the long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        this.ttid = ttid;
    }

    /**
     * Returns the response data as JSON text, or null when the call fails or carries no data.
     */
    public String recognizeShelf(ShelfModel shelfModel,
                               String lng, String lot)  {
        TriggerShelfImageSpliceAndRecognizeMtopRequest request
                = new TriggerShelfImageSpliceAndRecognizeMtopRequest();
        if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lot)) {
            // The coordinate is sent only when both parts are present, joined as "lng,lot", for
            // example "120.1,30.2".
            request.locationCoordinate = lng + "," + lot;
        }
        ArrayList<ArrayList<String>> arrArrImageList = new ArrayList<>();

        ArrayList<String> imageList;
        // Mirrors the image grid row by row, keeping only each image's OSS object key.
        for (int i = 0; i < shelfModel.arrArrImageList.size(); i++) {
            ArrayList<ImageModel> imageModels = shelfModel.arrArrImageList.get(i);
            imageList = new ArrayList<>();
            for (int j = 0; j < imageModels.size(); j++) {
                imageList.add(imageModels.get(j).ossObjectKey);
            }
            arrArrImageList.add(imageList);

        }

        // Sent as a nested JSON array, for example [["k1","k2"],["k3"]].
        request.imageArrayParam = JSON.toJSONString(arrArrImageList);
        try {
            JSONObject jsonObject = request(request, null);
            if (jsonObject != null) {return jsonObject.toString();}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ShelfListModel queryShelfList(int pageNum) throws Exception {
        QueryShelfListMtopRequest request = new QueryShelfListMtopRequest();
        // Callers count pages from 0 and the request counts from 1, so pageNum 0 asks for page 1.
        request.pageNum = pageNum + 1;
        JSONObject jsonObject = request(request, null);
        if (jsonObject != null && jsonObject.has("model")) {
            ShelfListModel shelfListModel = new ShelfListModel();
            // The org.json array is re-parsed as fastjson through its string form.
            JSONArray model = JSON.parseArray(jsonObject.getJSONArray("model").toString());
            // An empty model array yields null rather than an empty ShelfListModel.
            if (model != null && !model.isEmpty()) {
                com.alibaba.fastjson.JSONObject jsonObject1 = model.getJSONObject(0);
                if (jsonObject1 != null) {
                    try {
                        // Summary counts are read only from the first element, using the key
                        // "shelfsQuantity" for shelves. If a value is missing, parseInt(null)
                        // throws NumberFormatException, so the fields before it stay set and those
                        // after keep their defaults.
                        shelfListModel.newProductQuantity = Integer.parseInt(
                                jsonObject1.getString("newProductQuantity"));
                        shelfListModel.productQuantity = Integer.parseInt(
                                jsonObject1.getString("productQuantity"));
                        shelfListModel.shelfQuantity = Integer.parseInt(
                                jsonObject1.getString("shelfsQuantity"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int i;
                    for (i = 0; i < model.size(); i++) {
                        JSONArray shelfInfos = model.getJSONObject(i).getJSONArray("shelfInfos");
                        if (shelfInfos != null) {
                            // The list is created once, so shelves from every element that has
                            // shelfInfos are collected together.
                            if (shelfListModel.arrShelfModel == null) {
                                shelfListModel.arrShelfModel = new ArrayList<>();
                            }
                            for (int j = 0; j < shelfInfos.size(); j++) {
                                shelfListModel.arrShelfModel.add(
                                        parseShelf(shelfInfos.getJSONObject(j)));
                            }
                        }
                    }
                    // A model is returned even when no element has shelfInfos, and in that case
                    // arrShelfModel stays null.
                    return shelfListModel;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the response has no model, and throws when the API call fails.
     */
    public ShelfModel queryShelfDetail(String shelfId) throws Exception {
        QueryShelfDetailMtopRequest request = new QueryShelfDetailMtopRequest();
        request.shelfId = shelfId;
        JSONObject jsonObject = request(request, null);
        ShelfModel shelfModel = null;
        if (jsonObject != null && jsonObject.has("model")) {
            com.alibaba.fastjson.JSONObject model =
                    JSON.parseObject(jsonObject.getJSONObject("model").toString());
            if (model != null) {
                shelfModel = parseShelf(model);
                JSONArray shelfPartInfos = model.getJSONArray("shelfPartInfos");
                if (shelfPartInfos != null) {
                    // The image grid is replaced only when shelfPartInfos is present. Null rows
                    // and null image objects are skipped, so a row index here can differ from the
                    // server's index.
                    shelfModel.arrArrImageList = new ArrayList<>();
                    for (int i = 0; i < shelfPartInfos.size(); i++) {
                        JSONArray jsonArray = shelfPartInfos.getJSONArray(i);
                        if (jsonArray != null) {
                            ArrayList<ImageModel> arrImage = new ArrayList<>();
                            for (int j = 0; j < jsonArray.size(); j++) {
                                com.alibaba.fastjson.JSONObject jsonObject1 =
                                        jsonArray.getJSONObject(j);
                                if (jsonObject1 != null) {
                                    ImageModel imageModel = new ImageModel();
                                    imageModel.url = jsonObject1.getString("imgUrl");
                                    imageModel.thumbnailUrl = jsonObject1.getString("thumbnailUrl");
                                    arrImage.add(imageModel);
                                }
                            }
                            shelfModel.arrArrImageList.add(arrImage);
                        }
                    }
                }
            }
        }
        return shelfModel;
    }

    public JSONObject request(IMTOPDataObject imtopDataObject,
                              MethodEnum method) throws Exception {
        if (method == null) {
            // A null method means the request is sent as POST.
            method = MethodEnum.POST;
        }
        MtopResponse response = Mtop.instance(null, context)
                .build(imtopDataObject, ttid)
                .reqMethod(method).syncRequest();
        if (response.isApiSuccess()) {
            return response.getDataJsonObject();
        } else {
            // The API return code becomes the exception message.
            throw new Exception(response.getRetCode());
        }
    }

    public final ShelfModel parseShelf(com.alibaba.fastjson.JSONObject jsonObject) {
        ShelfModel shelfModel = new ShelfModel();
        shelfModel.shelfId = jsonObject.getString("shelfId");
        shelfModel.name = jsonObject.getString("shelfName");
        shelfModel.coverUrl = jsonObject.getString("thumbnailUrl");
        try {
            // A missing or non-numeric count throws and is caught here, so productQuantity is not
            // set when newProductQuantity fails.
            shelfModel.newProductQuantity = Integer.parseInt(
                    jsonObject.getString("newProductQuantity"));
            shelfModel.productQuantity = Integer.parseInt(
                    jsonObject.getString("productQuantity"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only "RECOGNIZED" maps to RECOGNIZED and every other value becomes RECOGNIZING. A
        // missing shelfStatus makes the switch on a null String throw NullPointerException to the
        // caller.
        switch (jsonObject.getString("shelfStatus")) {
            case "RECOGNIZED":
                shelfModel.status = Status.RECOGNIZED;
                break;
            case "RECOGNIZING":
            default:
                shelfModel.status = Status.RECOGNIZING;
                break;
        }
        return shelfModel;
    }
}
