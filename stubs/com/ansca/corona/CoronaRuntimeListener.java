// Stand-in for the engine's interface of a listener to its runtime events.
package com.ansca.corona;

/**
 * Receives the runtime events that CoronaActivity sends to the listeners added to
 * CoronaEnvironment.
 */
public interface CoronaRuntimeListener {
    void onLoaded(CoronaRuntime runtime);

    void onStarted(CoronaRuntime runtime);

    void onSuspended(CoronaRuntime runtime);

    void onResumed(CoronaRuntime runtime);

    void onExiting(CoronaRuntime runtime);
}
