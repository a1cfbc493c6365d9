/*
 * Shows a message while work runs. Pressing back dismisses it and, if an owner was set, finishes
 * that activity through AppManager, which also drops it from AppManager's stack.
 */
package viewutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import gjj.taizhou.com.taizhou.AppManager;

/**
 * 加载中提示框
 */
public class LoadingDialog extends Dialog {

    private Activity owner;

    public LoadingDialog(Context context, String message) {
        super(context);
        TextView messageView = new TextView(context);
        messageView.setPadding(32, 32, 32, 32);
        messageView.setText(message);
        setContentView(messageView);
    }

    /**
     * 绑定显示此提示框的界面：按返回键时关闭提示框和该界面
     */
    public void setOwner(Activity owner) {
        this.owner = owner;
    }

    /**
     * Without an owner, back only dismisses the dialog and the screen under it stays open.
     */
    @Override
    public void onBackPressed() {
        dismiss();
        if (owner != null) {
            AppManager.getInstance().finishActivity(owner);
        }
    }
}
