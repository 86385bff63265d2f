// Stand-in for the support library's WakefulBroadcastReceiver: starts a service with a partial
// wake lock held for that intent until completeWakefulIntent releases it.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {

	private static final String EXTRA_WAKE_LOCK_ID = "wakeful_receiver.lock_id";
	private static final Map<Integer, PowerManager.WakeLock> WAKE_LOCKS = new HashMap<>();
	private static int lastId;

	public static ComponentName startWakefulService(Context context, Intent intent) {
		synchronized (WAKE_LOCKS) {
			int id = ++lastId;
			intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
			ComponentName started = context.startService(intent);
			if (started != null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						"wakeful:" + started.getShortClassName());
				lock.acquire();
				WAKE_LOCKS.put(id, lock);
			}
			return started;
		}
	}

	/**
	 * Releases the wake lock taken for this intent; false when the intent holds none.
	 */
	public static boolean completeWakefulIntent(Intent intent) {
		synchronized (WAKE_LOCKS) {
			PowerManager.WakeLock lock = WAKE_LOCKS.remove(intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0));
			if (lock == null) {
				return false;
			}
			lock.release();
			return true;
		}
	}
}
