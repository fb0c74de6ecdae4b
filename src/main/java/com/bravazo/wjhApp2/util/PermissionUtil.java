/*
 * Turns permission names into display labels for rationale text. A few common permissions map to
 * fixed labels, all others use the label the system gives, and duplicate labels are collapsed.
 */
package com.bravazo.wjhApp2.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限名转为用户能看懂的中文名称，用于权限申请的说明文字
 */
public class PermissionUtil {

    /**
     * Varargs entry point: it wraps the array as a list and hands it to the list version.
     */
    public static List<String> transformText(Context context, String... permissions) {
        return transformText(context, Arrays.asList(permissions));
    }

    /**
     * 每个权限对应一个名称，名称相同的只保留一个（读、写存储都是“存储”），顺序不变
     */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> textList = new ArrayList<>();
        for (String permission : permissions) {
            String text = getText(context, permission);
            // For example, [READ_EXTERNAL_STORAGE, CAMERA, WRITE_EXTERNAL_STORAGE] gives [存储, 相机],
            // because the second storage label is already in the list.
            if (!textList.contains(text)) {
                textList.add(text);
            }
        }
        return textList;
    }

    private static String getText(Context context, String permission) {
        // A switch on a String throws NullPointerException when permission is null.
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
                return "电话";
            default:
                // 其他权限用系统给出的名称，取不到时显示权限名
                try {
                    PackageManager pm = context.getPackageManager();
                    PermissionInfo info = pm.getPermissionInfo(permission, 0);
                    // loadLabel falls back to the permission's name when its declaration has no
                    // label.
                    return info.loadLabel(pm).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    // An unknown or undeclared permission, such as a custom permission string, is
                    // shown by its raw name.
                    return permission;
                }
        }
    }
}
