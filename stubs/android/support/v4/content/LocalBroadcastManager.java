// Replacement for support-v4's LocalBroadcastManager: delivers broadcasts within the app to the
// receivers registered for their action, on the main thread.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Object[]> receivers = new ArrayList<Object[]>();

    private LocalBroadcastManager(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new LocalBroadcastManager(application);
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(new Object[]{receiver, filter});
    }

    public synchronized boolean sendBroadcast(final Intent intent) {
        boolean sent = false;
        for (Object[] entry : receivers) {
            // Only the filter's action is matched here, unlike support-v4, whose
            // LocalBroadcastManager also matches the intent's type, data scheme and categories
            // against the filter.
            if (((IntentFilter) entry[1]).hasAction(intent.getAction())) {
                final BroadcastReceiver receiver = (BroadcastReceiver) entry[0];
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        receiver.onReceive(context, intent);
                    }
                });
                sent = true;
            }
        }
        return sent;
    }
}
