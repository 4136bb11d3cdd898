/*
 * Wraps EasyPermissions: the check and request methods pass straight through, and both denial
 * handlers end in showDeniedDialog. That method turns permission names into short labels and shows
 * either a settings dialog or a toast.
 */
package cn.quaderex.qrcode.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 运行时权限：检查、申请（结果经 EasyPermissions 回到调用者的 PermissionCallbacks），
 * 以及被拒绝后的提示：被永久拒绝时引导去系统设置，否则提示哪些权限被拒绝。
 */
public class PermissionHelper {

    public static boolean hasPermission(Context context, String permission) {
        // True only when the given permission is granted.
        return EasyPermissions.hasPermissions(context, permission);
    }

    public static void requestPermission(Activity activity, String rationale, int requestCode, String... permissions) {
        // The result reaches the activity's PermissionCallbacks only if its
        // onRequestPermissionsResult forwards to EasyPermissions.
        EasyPermissions.requestPermissions(activity, rationale, requestCode, permissions);
    }

    public static void requestPermissions(Activity activity, String rationale, int requestCode, String[] permissions) {
        requestPermission(activity, rationale, requestCode, permissions);
    }

    public static void handlePermissionsDenied(Activity activity, List<String> permissions) {
        showDeniedDialog(activity, permissions);
    }

    public static void handleDenied(Activity activity, List<String> permissions) {
        showDeniedDialog(activity, permissions);
    }

    public static void showDeniedDialog(Activity activity, List<String> permissions) {
        // Null or empty input shows nothing.
        if (activity == null || permissions == null || permissions.isEmpty()) {
            return;
        }
        String message = "已拒绝以下权限：" + names(permissions);
        // If any listed permission is permanently denied, the dialog leading to the system
        // settings lists them all.
        if (EasyPermissions.somePermissionPermanentlyDenied(activity, permissions)) {
            new AppSettingsDialog.Builder(activity)
                    .setTitle("权限申请")
                    .setRationale(message + "，请在设置中开启")
                    .build()
                    .show();
        } else {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Known permissions map to labels, and the two storage permissions share one label added once:
     * READ and WRITE_EXTERNAL_STORAGE plus CAMERA give 存储、相机. Unknown names keep the text after
     * the last dot, e.g. ACCESS_FINE_LOCATION.
     */
    private static String names(List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            switch (permission) {
                case "android.permission.CAMERA":
                    names.add("相机");
                    break;
                case "android.permission.RECORD_AUDIO":
                    names.add("麦克风");
                    break;
                case "android.permission.CALL_PHONE":
                    names.add("拨打电话");
                    break;
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    if (!names.contains("存储")) {
                        names.add("存储");
                    }
                    break;
                default:
                    names.add(permission.substring(permission.lastIndexOf('.') + 1));
                    break;
            }
        }
        // Labels keep the order of the list and are joined with the Chinese enumeration comma.
        return android.text.TextUtils.join("、", names);
    }
}
