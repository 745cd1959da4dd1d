// Stand-in for the Lua binding's interface of a Java function that Lua can call.
package com.naef.jnlua;

/**
 * A function that Lua calls with its arguments on the stack of L; it returns how many values
 * at the top of that stack are its results.
 */
public interface JavaFunction {
    int invoke(LuaState L);
}
