/*
 * Declares asynchronous operations run against an Activity: fetching an auth token plainly, with
 * JSON params or by scene, uploading and downloading files, and submitting requests or data. Each
 * returns an rx Observable of String that is annotated as never null.
 */
package app.navigation.actionbar;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

public interface AuthService {

    @NonNull
    Observable<String> fetchAuthToken(Activity context);

    @NonNull
    Observable<String> fetchAuthTokenWithParams(Activity context, JSONObject params);

    @NonNull
    Observable<String> fetchAuthTokenByScene(Activity context, String scene);

    @NonNull
    Observable<String> uploadFile(Activity context, String jsonParams);

    @NonNull
    Observable<String> submitRequest(Activity context, JSONObject params);

    @NonNull
    Observable<String> submitRequestByName(Activity context, String name);

    @NonNull
    Observable<String> downloadFile(Activity context, String jsonParams);

    @NonNull
    Observable<String> uploadData(Activity context, JSONObject params);
}
