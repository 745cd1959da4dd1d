// Stand-in for the Lua binding's state: a value stack over a LuaJ state, with the members that the
// plug-in and its host call. The Lua work itself is LuaJ's.
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * A Lua value stack. Indices are those of Lua's C API: 1 is the bottom, -1 the top.
 */
public class LuaState {
    private final List<LuaValue> stack = new ArrayList<LuaValue>();
    private final Globals globals;

    /**
     * Creates a state with Lua's standard libraries, where require("a.b") also finds a plug-in: it
     * creates the class a.b.LuaLoader and invokes it with the module name.
     */
    public LuaState() {
        // This stub opens Lua's standard libraries and adds a searcher that loads a plug-in's
        // LuaLoader class. That is unlike JNLua, whose new LuaState opens no libraries until
        // openLibs is called.
        globals = JsePlatform.standardGlobals();
        // Inserting at 0 appends the plug-in searcher after Lua's own.
        globals.get("package").get("searchers").checktable().insert(0, new OneArgFunction() {
            @Override
            public LuaValue call(LuaValue name) {
                try {
                    Class<?> loader = Class.forName(name.checkjstring() + ".LuaLoader");
                    return function((JavaFunction) loader.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    return valueOf("\n\tno class '" + name + ".LuaLoader'");
                }
            }
        });
    }

    private LuaState(Globals globals) {
        this.globals = globals;
    }

    /**
     * Makes a Lua function that runs f with its arguments on a stack of its own and returns the
     * values at the top of that stack that f counts.
     */
    private LuaValue function(final JavaFunction f) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                LuaState L = new LuaState(globals);
                for (int i = 1; i <= args.narg(); i++) {
                    L.push(args.arg(i));
                }
                int count = f.invoke(L);
                int top = L.stack.size();
                return varargsOf(L.stack.subList(top - count, top).toArray(new LuaValue[count]));
            }
        };
    }

    /**
     * Returns the value at idx; above the top, none.
     */
    private LuaValue get(int idx) {
        int i = idx > 0 ? idx - 1 : stack.size() + idx;
        return i < stack.size() ? stack.get(i) : LuaValue.NONE;
    }

    private void push(LuaValue value) {
        stack.add(value);
    }

    /**
     * Compiles a chunk of Lua source and pushes it as a function.
     */
    public void load(String chunk, String chunkname) {
        push(globals.load(chunk, chunkname));
    }

    /**
     * Pops a function and its argCount arguments, calls it and pushes returnCount results.
     */
    public void call(int argCount, int returnCount) {
        int base = stack.size() - argCount - 1;
        List<LuaValue> called = stack.subList(base, stack.size());
        Varargs results = called.get(0).invoke(called.subList(1, called.size()).toArray(new LuaValue[argCount]));
        called.clear();
        // A returnCount of -1 pushes nothing in this stub, unlike JNLua, where -1 (MULTRET) pushes
        // every result.
        for (int i = 1; i <= returnCount; i++) {
            push(results.arg(i));
        }
    }

    /**
     * Pushes a table of the functions under their names.
     */
    public void register(String moduleName, NamedJavaFunction[] namedJavaFunctions) {
        // moduleName is ignored in this stub, unlike JNLua, which also registers the table under
        // that module name as well as pushing it.
        LuaTable table = new LuaTable();
        for (NamedJavaFunction f : namedJavaFunctions) {
            table.set(f.getName(), function(f));
        }
        push(table);
    }

    /**
     * Returns the type of the value at idx, or null above the top.
     */
    public LuaType type(int idx) {
        int type = get(idx).type();
        return type < 0 ? null : LuaType.values()[type];
    }

    public boolean isString(int idx) {
        return get(idx).isstring();
    }

    public boolean isTable(int idx) {
        return get(idx).istable();
    }

    public void checkType(int idx, LuaType type) {
        if (type(idx) != type) {
            throw new LuaError("bad argument #" + idx + " (" + type.name().toLowerCase()
                    + " expected, got " + get(idx).typename() + ")");
        }
    }

    public String checkString(int idx) {
        if (!isString(idx)) {
            checkType(idx, LuaType.STRING);
        }
        return get(idx).tojstring();
    }

    /**
     * Returns the string or number at idx as a string, or null for any other value.
     */
    public String toString(int idx) {
        return isString(idx) ? get(idx).tojstring() : null;
    }

    /**
     * Returns the number at idx, or a string convertible to one, as an integer; else 0.
     */
    public int toInteger(int idx) {
        return get(idx).tonumber().toint();
    }

    public boolean toBoolean(int idx) {
        return get(idx).toboolean();
    }

    public void pushNil() {
        push(LuaValue.NIL);
    }

    public void pushValue(int idx) {
        push(get(idx));
    }

    public void pop(int count) {
        stack.subList(stack.size() - count, stack.size()).clear();
    }

    /**
     * Pops a key and pushes the next key and value of the table at idx; at the end it pushes
     * nothing and returns false.
     */
    public boolean next(int idx) {
        LuaValue table = get(idx);
        LuaValue key = stack.remove(stack.size() - 1);
        Varargs entry = table.next(key);
        if (entry.arg1().isnil()) {
            return false;
        }
        push(entry.arg1());
        push(entry.arg(2));
        return true;
    }
}
