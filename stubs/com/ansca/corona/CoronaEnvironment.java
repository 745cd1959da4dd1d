// Plain stand-in for the engine's environment: its runtime listeners and its running activity.
package com.ansca.corona;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the engine's runtime listeners and its running activity.
 */
public final class CoronaEnvironment {
    static final List<CoronaRuntimeListener> listeners = new CopyOnWriteArrayList<CoronaRuntimeListener>();
    static CoronaActivity activity;

    private CoronaEnvironment() {
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns the running activity, or null when none runs.
     */
    public static CoronaActivity getCoronaActivity() {
        return activity;
    }
}
