// Stand-in for the Lua binding's enumeration of Lua's types.
package com.naef.jnlua;

/**
 * Lua's types, in the order of Lua's own type numbers (nil is 0).
 */
public enum LuaType {
    NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD
}
