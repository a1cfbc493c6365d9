/*
 * Keeps a process-wide stack of activities behind a lazily created singleton, so other code can
 * close a given activity and drop it from the stack in one call.
 */
package gjj.taizhou.com.taizhou;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用中打开的界面栈
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    /**
     * synchronized so that two threads making the first call at the same time still end up with
     * one instance.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加界面到栈中
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 从栈中移除并关闭界面
     */
    public void finishActivity(Activity activity) {
        // Removing an activity that was never added changes nothing, and the activity is finished
        // anyway.
        activityStack.remove(activity);
        activity.finish();
    }

    public boolean containsActivity(Activity activity) {
        return activityStack.contains(activity);
    }
}
