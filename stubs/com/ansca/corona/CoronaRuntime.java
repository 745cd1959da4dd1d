// Plain stand-in for the engine's running runtime, which its runtime events carry.
package com.ansca.corona;

/**
 * The running engine of a CoronaActivity.
 */
public class CoronaRuntime {
}
