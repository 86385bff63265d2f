/*
 * Static helpers: a short toast, an AsyncHttpClient whose SSL socket factory comes from
 * GCSSLSocketFactory, and a check whether an activity is alone in this app's task.
 */
package wm.mydataconsumption;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;

import java.util.List;

public class AppUtility {


    public static void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static AsyncHttpClient getClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setSSLSocketFactory(GCSSLSocketFactory.getInstacne());
        return client;
    }

    /**
     * Scans up to 1024 running tasks; the first one whose base activity is in this package
     * decides. The result is true only if that task holds exactly one activity, and false if no
     * task matches.
     */
    public static boolean isLastActivity(Activity act) {
        boolean isLastActivity = false;
        ActivityManager.RunningTaskInfo taskInfo = null;
        ActivityManager manager = (ActivityManager) act.getSystemService(Activity.ACTIVITY_SERVICE);
        List tasks = manager.getRunningTasks(1024);
        String ourAppPackageName = act.getPackageName();
        for (int i = 0, sz = tasks.size(); i < sz; i++) {
            taskInfo = (ActivityManager.RunningTaskInfo) tasks.get(i);
            if (ourAppPackageName.equals(taskInfo.baseActivity.getPackageName())) {
                isLastActivity = taskInfo.numActivities == 1;
                break;
            }
        }

        taskInfo = null;
        return isLastActivity;
    }
}
