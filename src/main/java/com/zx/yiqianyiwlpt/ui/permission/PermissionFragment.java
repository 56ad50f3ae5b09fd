/*
 * Fragment base with permission helpers: it finds which permissions in a set are not yet granted,
 * requests only those, and checks grant results. It also checks whether a package is installed.
 * Subclasses can pass requiredPermissions to requestMissingPermissions. The permission helpers use
 * getActivity, so the fragment must be attached.
 */
package com.zx.yiqianyiwlpt.ui.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求帮助类
 *
 */

public class PermissionFragment extends Fragment {
    /**
     * The five permissions that subclasses can request as a group.
     */
    protected String[] requiredPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, };

    /**
     * 找出哪些权限没有被允许
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String perm : permissions) {
            // getActivity supplies the context being checked, so this needs an attached fragment.
            if (ContextCompat.checkSelfPermission(getActivity(), perm) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }

    /**
     * 判断是否安装应用App
     *
     * @return {@code true}: 已安装<br>{@code false}: 未安装
     */
    protected boolean isPackageInstalled(Context context, String pkgName) {
        // Scans every installed package by name; flag 0 asks for no extra package details.
        List<PackageInfo> pkgList = context.getPackageManager().getInstalledPackages(0);
        if (pkgList == null) {
            return false;
        }
        for (int i = 0; i < pkgList.size(); i++) {
            if (pkgList.get(i).packageName.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测所有的权限是否都已授权
     */
    protected boolean isAllGranted(int[] grantResults) {
        // An empty array returns true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 调用系统方法请求权限
     *
     * @return 是否发起了权限请求
     */
    protected boolean requestMissingPermissions(String... permissions) {
        List<String> request = findDeniedPermissions(permissions);
        if (request != null && request.size() > 0) {
            // Request code 111 identifies this request in the permission-result callback; a false
            // return means every permission was already granted.
            ActivityCompat.requestPermissions(getActivity(), request.toArray(new String[request.size()]), 111);
            return true;
        }
        return false;
    }

}
