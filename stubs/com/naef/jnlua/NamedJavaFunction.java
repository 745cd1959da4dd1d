// Stand-in for the Lua binding's interface of a Java function registered under a name.
package com.naef.jnlua;

/**
 * A Java function with the name that LuaState.register gives it in its table.
 */
public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
