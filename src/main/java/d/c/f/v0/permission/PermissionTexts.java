/*
 * Holds default Chinese permission texts in three maps keyed by PermissionType auth type: a short
 * rationale, a dialog title, and a longer explanation shown after denial. Each getter returns the
 * map default for the tag unless args carries a non-empty override under that getter's own key.
 * This lets a caller replace any of the texts for a single request.
 */
package d.c.f.v0.permission;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.util.permission.PermissionType;

import java.util.HashMap;

public class PermissionTexts {

    public static final HashMap<String, String> descriptions = new HashMap<>();
    public static final HashMap<String, String> titles = new HashMap<>();
    public static final HashMap<String, String> explanations = new HashMap<>();

    static {
        // Location (LBS) and location service (LBSSERVICE) share the same text in all three maps.
        descriptions.put(PermissionType.CAMERA.getAuthType(), "为了使用您的相机拍摄图片或录制视频需要开启您的相机权限");
        descriptions.put(PermissionType.PHOTO.getAuthType(), "为了访问设备里的照片视频和文件以及保存内容到设备需要开启您的存储权限");
        descriptions.put(PermissionType.LBS.getAuthType(), "为了完整提供与位置相关的功能需要开启您的位置信息权限");
        descriptions.put(PermissionType.LBSSERVICE.getAuthType(), "为了完整提供与位置相关的功能需要开启您的位置信息权限");
        descriptions.put(PermissionType.MICROPHONE.getAuthType(), "为了使用您的麦克风通话、发送语音需要开启您的麦克风权限");
    }

    static {
        titles.put(PermissionType.CAMERA.getAuthType(), "请打开相机权限");
        titles.put(PermissionType.PHOTO.getAuthType(), "请打开存储权限");
        titles.put(PermissionType.LBS.getAuthType(), "请打开定位权限");
        titles.put(PermissionType.LBSSERVICE.getAuthType(), "请打开定位权限");
        titles.put(PermissionType.MICROPHONE.getAuthType(), "请打开麦克风权限");
    }

    static {
        // The double newlines put blank lines between the sentences and the settings path shown in
        // the denial dialog body.
        explanations.put(PermissionType.CAMERA.getAuthType(), "您已拒绝授予应用相机权限，可能会造成相机功能不可用。\n\n如需使用，您可以通过以下路径开启权限：\n\n设置->隐私设置->系统权限管理");
        explanations.put(PermissionType.PHOTO.getAuthType(), "您已拒绝授予存储权限，可能会造成访问存储功能不可用。\n\n如需使用，您可以通过以下路径开启权限：\n\n设置->隐私设置->系统权限管理");
        explanations.put(PermissionType.LBS.getAuthType(), "您已拒绝授予应用位置信息权限，可能会造成位置相关功能不可用。\n\n如需使用，您可以通过以下路径开启权限：\n\n设置->隐私设置->系统权限管理");
        explanations.put(PermissionType.LBSSERVICE.getAuthType(), "您已拒绝授予应用位置信息权限，可能会造成位置相关功能不可用。\n\n如需使用，您可以通过以下路径开启权限：\n\n设置->隐私设置->系统权限管理");
        explanations.put(PermissionType.MICROPHONE.getAuthType(), "您已拒绝授予应用麦克风权限，可能会造成麦克风功能不可用。\n\n如需使用，您可以通过以下路径开启权限：\n\n设置->隐私设置->系统权限管理");
    }


    public static String getDescription(JSONObject args, String permissionsTag) {
        // A tag with no entry gives null unless descContent overrides it.
        String title = descriptions.get(permissionsTag);//默认值
        // An empty string counts as absent, so the default is kept instead of blanking the text.
        if (args != null && !TextUtils.isEmpty(args.getString("descContent"))) {
            title = args.getString("descContent");
        }
        return title;
    }

    public static String getExplanation(JSONObject args, String permissionsTag) {
        String title = explanations.get(permissionsTag);//默认值
        // An explainContent value replaces the denial explanation used as the dialog body.
        if (args != null && !TextUtils.isEmpty(args.getString("explainContent"))) {
            title = args.getString("explainContent");
        }
        return title;
    }

    public static String getTitle(JSONObject args, String permissionsTag) {
        String title = titles.get(permissionsTag);//默认值
        // The title override is read from explainTitle. For example, null args with the camera tag
        // return 请打开相机权限, while args whose explainTitle is "Camera" return "Camera".
        if (args != null && !TextUtils.isEmpty(args.getString("explainTitle"))) {
            title = args.getString("explainTitle");
        }
        return title;
    }
}
