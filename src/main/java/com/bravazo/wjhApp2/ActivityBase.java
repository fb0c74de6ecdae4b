/*
 * Acts as a base activity that hides the soft keyboard on destroy and routes runtime permission
 * requests and results through EasyPermissions. Subclasses call checkPermission and
 * requestPermission. Results come back through onRequestPermissionsResult, which EasyPermissions
 * turns into onPermissionsGranted or onPermissionsDenied on this activity. When a denial is
 * permanent, a dialog points the user to the app settings.
 */
package com.bravazo.wjhApp2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.bravazo.wjhApp2.util.ActivityUtil;
import com.bravazo.wjhApp2.util.PermissionUtil;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ActivityBase extends FragmentActivity implements EasyPermissions.PermissionCallbacks {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Hides the soft keyboard for this activity before the base teardown runs.
        ActivityUtil.hideKeyBoard(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here is what makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial opens the settings dialog; an ordinary denial does nothing here.
        // Readable names of the denied permissions, joined with '、', are inserted into the
        // rationale text.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog appSettingsDialog = new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.easypermission_dialog_Title)
                    .setRationale(getResources().getString(R.string.easypermission_dialog_Rationale,TextUtils.join("、",PermissionUtil.transformText(getApplication(), perms))))
                    .setPositiveButton(R.string.easypermission_dialog_PositiveButton)
                    .setNegativeButton(R.string.easypermission_dialog_NegativeButton)
                    .build();
            appSettingsDialog.show();
        }
    }

    public void requestPermission(int requestCode,String... perms){
        // The rationale lists readable permission names, one per line.
        EasyPermissions.requestPermissions(
                this, getResources().getString(R.string.easypermission_message_rationale,TextUtils.join("\n",PermissionUtil.transformText(getApplicationContext(),perms))), requestCode, perms);
    }
    public boolean checkPermission(String... perms){
        return EasyPermissions.hasPermissions(getApplicationContext(), perms);
    }
}
