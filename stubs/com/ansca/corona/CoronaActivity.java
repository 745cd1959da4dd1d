// Plain stand-in for the engine's activity: the running activity while it lives, which sends the
// runtime events to the listeners.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;

/**
 * Sends loaded and started when created, suspended on pause, resumed when it comes back from a
 * pause, and exiting when destroyed.
 */
public class CoronaActivity extends Activity {
    private final CoronaRuntime runtime = new CoronaRuntime();
    private boolean suspended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoronaEnvironment.activity = this;
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onLoaded(runtime);
            listener.onStarted(runtime);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        suspended = true;
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onSuspended(runtime);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (suspended) {
            suspended = false;
            for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
                listener.onResumed(runtime);
            }
        }
    }

    @Override
    protected void onDestroy() {
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onExiting(runtime);
        }
        if (CoronaEnvironment.activity == this) {
            CoronaEnvironment.activity = null;
        }
        super.onDestroy();
    }
}
