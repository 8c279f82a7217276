/*
 * Drives the runtime permission step before game init. hasRequiredPermissions and
 * requestPermissions pick the needed set from InitParams: storage only when isPhonePermission is
 * "1", otherwise phone state plus storage. Results come back to onRequestPermissionsResult. It
 * starts the host's init flow once everything is granted and asks again while something is still
 * missing. On a denial it shows a dialog whose buttons lead to app settings or to another request.
 * A full grant also runs, by reflection, any @RequestCode method that matches the result's code.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.xy.sdk.mysdk.model.init.InitParams;
import com.xy.sdk.mysdk.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.sdk.core.common.util.AppHelper;
import app.platform.BaseGameApi;
import app.permission.request.ActivityPermissionRequester;
import app.permission.request.LegacyPermissionRequester;

/**
 * 权限申请流程的代码
 */
public class PermissionHandler implements PermissionResultCallback {

    public InitParams initParams;
    public BaseGameApi flowHost;
    public Activity activity;
    public AlertDialog dialog;

    /**
     * Set back to true when the user is sent to the settings screen.
     */
    public static boolean firstCheck = true;
    /**
     * Static, so once it is cleared after the init flow starts, later grants anywhere in the
     * process do not start the flow again.
     */
    public static boolean initFlowPending = true;

    public PermissionHandler(BaseGameApi flowHost, Activity activity, InitParams initParams) {
        this.flowHost = flowHost;
        this.activity = activity;
        this.initParams = initParams;
    }

    /**
     * 是否已获得所需权限
     */
    public boolean hasRequiredPermissions() {
        boolean granted = true;
        // Expects getIsPhonePermission to be non-null, since equals is called on it directly.
        if (initParams.getIsPhonePermission().equals("1")) {
            granted = granted && AppHelper.hasPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else {
            granted = granted && AppHelper.hasPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE});
            granted = granted && AppHelper.hasPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
        return granted;
    }

    /**
     * 申请权限
     */
    public void requestPermissions() {
        if (initParams.getIsPhonePermission().equals("1")) {
            requestStoragePermission();
        } else {
            // Phone state is asked for only when missing; the storage request follows right after
            // either way, and both use code 3003.
            if (!AppHelper.hasPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE})) {
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? new ActivityPermissionRequester(activity) : new LegacyPermissionRequester<>(activity))
                        .requestPermissions(3003, Manifest.permission.READ_PHONE_STATE);
            }
            requestStoragePermission();
        }
    }

    /**
     * Code 2730 lets the reflective dispatch in onRequestPermissionsResult run this method after a
     * full grant reported with that code.
     */
    @RequestCode(2730)
    public final void requestStoragePermission() {
        // Nothing is requested if storage is already granted; otherwise API 23 and up uses the
        // activity-based requester, and lower versions use the legacy one.
        if (!AppHelper.hasPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? new ActivityPermissionRequester(activity)
                    : new LegacyPermissionRequester<>(activity))
                    .requestPermissions(3003, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        final PermissionResultCallback[] callbacks = {this};

        final List<String> grantedPermissions = new ArrayList<>();
        final List<String> deniedPermissions = new ArrayList<>();
        for (int index = 0; index < permissions.length; index++) {
            String permission = permissions[index];
            if(PackageManager.PERMISSION_GRANTED == grantResults[index]) {
                grantedPermissions.add(permission);
            } else {
                deniedPermissions.add(permission);
            }
        }

        for (PermissionResultCallback callback : callbacks) {
            // Any grant in this batch leads either to starting the init flow, when all required
            // permissions are now held and the flow has not started, or to asking again for what
            // is missing.
            if (!grantedPermissions.isEmpty() && callback instanceof PermissionResultCallback) {
                PermissionHandler handler = (PermissionHandler) callback;
                // 权限够用了
                if (handler.hasRequiredPermissions()
                        && initFlowPending
                ) {
                    handler.flowHost.handleInitFlow();
                    LogUtil.w("权限跳转完成2");
                    initFlowPending = false;
                } else {
                    handler.requestPermissions();
                }
            }

            // 如果权限不是全通过，就提示进入设置申请
            if (callback instanceof PermissionResultCallback && !deniedPermissions.isEmpty()) {
                PermissionHandler handler = (PermissionHandler) callback;
                if (!handler.hasRequiredPermissions()) {
                    // The negative button 马上开启 opens app settings and the positive button 取消
                    // requests again; because the dialog is not cancelable, back does not close
                    // it.
                    handler.dialog = new AlertDialog.Builder(handler.activity).setMessage("程序需要开启所有权限才能正常运行！请打开设置界面-权限管理，开启所有权限！").setCancelable(false).setNegativeButton("马上开启", new SettingsClickListener(handler)).setPositiveButton("取消", new RetryClickListener(handler)).create();
                    handler.dialog.show();
                    // The buttons are looked up after show, because AlertDialog creates them only
                    // then and getButton returns null before it.
                    Button positiveButton = handler.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setTextColor(Color.parseColor("#ff7f50"));
                    Button negativeButton = handler.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negativeButton.setTextColor(Color.parseColor("#ff7f50"));
                }
            }

            // Find the corresponding annotated methods.
            if (!grantedPermissions.isEmpty() && deniedPermissions.isEmpty()) {
                Class clazz = callback.getClass();

                // AndroidAnnotations 生成的子类以 "_" 结尾，此时从父类开始查找注解方法
                boolean isAnnotationsSubclass;
                // A class name ending in _ that also implements HasViews marks a generated
                // subclass; ClassNotFoundException means that library is absent, so no superclass
                // skip happens.
                if (callback.getClass().getSimpleName().endsWith("_")) {
                    try {
                        isAnnotationsSubclass = Class.forName("org.androidannotations.api.view.HasViews").isInstance(callback);
                    } catch (ClassNotFoundException e) {
                        isAnnotationsSubclass = false;
                    }
                } else {
                    isAnnotationsSubclass = false;
                }
                if (isAnnotationsSubclass) {
                    clazz = clazz.getSuperclass();
                }
                // Walks the class and each superclass, so an annotated method declared anywhere up
                // the chain runs, including private ones made accessible.
                while (clazz != null) {
                    for (Method method : clazz.getDeclaredMethods()) {
                        RequestCode annotation = method.getAnnotation(RequestCode.class);
                        if (annotation != null && annotation.value() == requestCode) {

                            // method must not take parameters
                            if (method.getParameterTypes().length > 0) {
                                // An annotated method with parameters cannot be invoked with no
                                // arguments, so the whole callback fails with this exception.
                                throw new RuntimeException("Cannot execute method " + method.getName() + " because it is non-void method and/or has input parameters.");
                            }

                            try {
                                // make it accessible
                                if (!method.isAccessible()) {
                                    method.setAccessible(true);
                                }
                                // execute the method
                                method.invoke(callback);
                            } catch (IllegalAccessException e) {
                                // Errors from the invoked method are logged, and the search
                                // continues.
                                Log.e("sdkdev", "runDefaultMethod:IllegalAccessException", e);
                            } catch (InvocationTargetException e) {
                                Log.e("sdkdev", "runDefaultMethod:InvocationTargetException", e);
                            }
                        }
                    }

                    // search for methods in super class
                    clazz = clazz.getSuperclass();
                }
            }
        }
    }
}
