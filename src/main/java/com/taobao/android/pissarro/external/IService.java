package com.taobao.android.pissarro.external;

/**
 * Opens the picture screens: camera, album, camera with album below, or the editor on one picture;
 * the callback gets the result. onDestory stops listening for results.
 */
public interface IService {

    void openCamera(Config config, Callback callback);

    void openAlbum(Config config, Callback callback);

    void openCameraOrAlbum(Config config, Callback callback);

    void editPicture(Config config, String path, Callback callback);

    void onDestory();
}
