/*
 * Base for the app's activities: on creation each one registers itself with the AppManager
 * singleton and then checks the network. The check is skipped for three start-up screens listed by
 * class name. With no connection, a dialog offers the system settings screen and then finishes the
 * activity recorded in onResume.
 */
package activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import app.network.NetworkUtil;

import gjj.taizhou.com.taizhou.AppManager;

import viewutils.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {

    private Activity currentActivity;

    public AppManager activityManager = null;

    /**
     * 检测网络连接状态
     */
    public void checkNetwork() {
        // The runtime subclass's fully qualified name is compared, so only those three exact
        // classes skip the check.
        String activityName = getClass().getName();
        List<String> list = new ArrayList<>();
        list.add("activity.WelcomeActivity");
        list.add("activity.UserGuideActivity");
        list.add("activity.MainActivity");
        for (int i = 0; i < list.size(); i++) {
            if (activityName.equals(list.get(i))) {
                return;
            }
        }
        // wifi连接
        if (NetworkUtil.isWifiConnected(this)) {
            Log.i("TAG", "目前是wifi连接");
        }
        // 移动数据连接
        if (NetworkUtil.isMobileConnected(this)) {
            Log.i("TAG", "目前是移动网络连接");
        }
        // 判断网络连接
        if (NetworkUtil.isNetworkConnected(this)) {// 网络连接
            Log.i("TAG", "连接正常");
        } else {// 弹出网络设置提示框
            Log.i("TAG", "网络异常");
            // 提示框
            CustomDialog.Builder builder = new CustomDialog.Builder(
                    this);
            builder.setMessage("请先打开网络！");
            builder.setTitle("提示");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // 跳转到设置界面
                    Intent intent = new Intent(
                            Settings.ACTION_SETTINGS);
                    startActivity(intent);
                    dialog.dismiss();
                    // Finishes the activity that last resumed, and only if AppManager still holds
                    // it.
                    if (activityManager.containsActivity(currentActivity)) {
                        activityManager.finishActivity(currentActivity);
                    }
                }
            });
            CustomDialog dialog = builder.create();
            // 允许按back键取消
            dialog.setCancelable(true);
            dialog.show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityManager = AppManager.getInstance();
        activityManager.addActivity(this);
        // Runs after registration, so the dialog's finish step can find this activity in
        // AppManager.
        checkNetwork();
    }

    @Override
    protected void onResume() {
        // Recorded for the network dialog, whose button finishes this instance.
        currentActivity = this;
        super.onResume();
    }
}
