/*
 * Base activity that asks for a fixed set of runtime permissions when a subclass calls
 * checkPermissions. If any is refused, it shows a non-cancelable dialog that can open the app's
 * system settings. After one refusal, checkPermissions stops asking for the life of this activity
 * instance. The back key finishes the activity.
 */
package com.zx.yiqianyiwlpt.utils.permission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.KeyEvent;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    protected String[] requiredPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};//这边可以添加多个权限
    /**
     * Cleared after a refusal; it is an instance field, so a recreated activity asks again.
     */
    private boolean firstRequest = true;

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void checkPermissions() {
        if (firstRequest == true)
            requestPermissions(requiredPermissions);
    }

    private void enterApplication() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage(Html.fromHtml(AppUtil.getString2(R.string.permission_tips)));
        // Cancel only closes the dialog; with setCancelable(false), the user has to press one of
        // the two buttons.
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialog.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               openAppSettings();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Request code 0 ties this request to the check in onRequestPermissionsResult. When nothing is
     * left after filtering, no request is made and that callback never runs.
     */
    private void requestPermissions(String... permissions) {
        List<String> filteredPermissions = filterDenied(permissions);
        if (filteredPermissions != null && filteredPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, filteredPermissions.toArray(new String[filteredPermissions.size()]), 0);
        }
    }

    /**
     * 请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, which Android delivers when the request is interrupted, counts as
        // all granted, so no dialog appears.
        if (requestCode == 0) {
            if (!isAllGranted(grantResults)) {
               enterApplication();
                firstRequest = false;
            }
        }
    }


    private boolean isAllGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private List<String> filterDenied(String[] requires) {
        List<String> resultList = new ArrayList<String>();
        for (String require : requires) {
            // A permission is kept if it is not granted or if the system says a rationale should
            // be shown; for a granted permission the rationale check is normally false, so granted
            // ones drop out.
            if (ContextCompat.checkSelfPermission(this, require) != PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(this, require)) {
                resultList.add(require);
            }
        }
        return resultList;
    }

    /**
     * 进入系统应用信息界面
     */
    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI opens this app's own details page in system settings.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the activity without passing the key to the superclass.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
