package plugin.toast;

import android.view.Gravity;
import android.widget.Toast;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the Lua interface for the plugin.
 */
@SuppressWarnings("unused")
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
    /**
     * Creates a new Lua interface to this plugin.
     */
    @SuppressWarnings("unused")
    public LuaLoader() {
        // Set up this plugin to listen for Corona runtime events to be received by methods
        // onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
        CoronaEnvironment.addRuntimeListener(this);
    }


    /**
     * Called when this plugin is being loaded via the Lua require() function.
     *
     * @param L Reference to the Lua state that the require() function was called from.
     * @return Returns the number of values that the require() function will return.
     * <p>
     * Expected to return 1, the library that the require() function is loading.
     */
    @Override
    public int invoke(LuaState L) {
        // Register this plugin into Lua with the following functions.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                new ShowWrapper()
        };
        // require() passes the module name as the first argument. The registered library is left
        // on the stack as the return value.
        String libName = L.toString(1);
        L.register(libName, luaFunctions);

        // Returning 1 indicates that the Lua require() function will return the above Lua library.
        return 1;
    }

    @Override
    public void onLoaded(CoronaRuntime runtime) {
    }

    @Override
    public void onStarted(CoronaRuntime runtime) {
    }

    @Override
    public void onSuspended(CoronaRuntime runtime) {
    }

    @Override
    public void onResumed(CoronaRuntime runtime) {
    }

    @Override
    public void onExiting(CoronaRuntime runtime) {
    }


    private class ShowWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "show";
        }

        @Override
        public int invoke(LuaState L) {
            return show(L);
        }
    }

    /**
     * Shows a toast with the message at index 1 and an optional options table at index 2
     * (keys "duration", "gravity" and "offset").
     */
    public int show(LuaState L) {
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            // With no activity nothing is shown, and nothing is returned to Lua.
            return 0;
        }

        final String msg = (L.isString(1) ? L.checkString(1) : "");
        String gravity = "BottomCenter";
        int xOffset = 64;
        int yOffset = 64;
        // Any duration other than "long" keeps the short toast.
        int duration = Toast.LENGTH_SHORT;

        int finalGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        if (L.isTable(2)) {
            Map<String, Object> options = this.luaTableToMap(L, 2);
            if (options.isEmpty() == false) {

                if (options.get("duration") != null) {
                    String requestedDuration = options.get("duration").toString();
                    if (requestedDuration.equals("long")) {
                        duration = Toast.LENGTH_LONG;
                    }
                }

                if (options.get("gravity") != null) {
                    String requestedGravity = options.get("gravity").toString();
                    // An unrecognized gravity name leaves the BottomCenter default and its offsets
                    // unchanged.
                    if (requestedGravity.equals("TopLeft") || requestedGravity.equals("TopRight") || requestedGravity.equals("TopCenter") || requestedGravity.equals("BottomLeft") || requestedGravity.equals("BottomRight") || requestedGravity.equals("BottomCenter") || requestedGravity.equals("CenterLeft") || requestedGravity.equals("CenterRight") || requestedGravity.equals("Center")) {
                        gravity = requestedGravity;
                        // For a horizontally centered gravity the x offset is zeroed, and for a
                        // vertically centered one the y offset. An explicit "offset" entry read
                        // below can still override these values.
                        switch (gravity) {
                            case "TopLeft":
                                finalGravity = Gravity.TOP | Gravity.LEFT;
                                break;
                            case "TopRight":
                                finalGravity = Gravity.TOP | Gravity.RIGHT;
                                break;
                            case "TopCenter":
                                finalGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                                xOffset = 0;
                                break;
                            case "BottomLeft":
                                finalGravity = Gravity.BOTTOM | Gravity.LEFT;
                                break;
                            case "BottomRight":
                                finalGravity = Gravity.BOTTOM | Gravity.RIGHT;
                                break;
                            case "BottomCenter":
                                finalGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                                xOffset = 0;
                                break;
                            case "CenterLeft":
                                finalGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                                yOffset = 0;
                                break;
                            case "CenterRight":
                                finalGravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                                yOffset = 0;
                                break;
                            case "Center":
                                finalGravity = Gravity.CENTER;
                                xOffset = 0;
                                yOffset = 0;
                                break;
                        }
                    }
                }

                if (options.get("offset") != null) {
                    // The offset is read as a Lua array {x, y}. luaTableToMap stores its numeric
                    // indices as the string keys "1" and "2".
                    Map<String, Object> offset = (Map<String, Object>) options.get("offset");
                    if (offset.get("1") != null) {
                        // Offsets were stored as integers, so they parse back here. Non-numeric
                        // strings become 0.
                        xOffset = toInt(offset.get("1").toString());
                    }
                    if (offset.get("2") != null) {
                        yOffset = toInt(offset.get("2").toString());
                    }
                }
            }
        }

        // A bottom-centered toast always ignores the horizontal offset.
        if (gravity.equals("BottomCenter")) {
            xOffset = 0;
        }

        float density = activity.getResources().getDisplayMetrics().density;
        // Converts density-independent offsets to pixels, rounding to the nearest pixel: at
        // density 1.5 the default 64 becomes 96, and at density 2.0 it becomes 128.
        final int finalXOffset = (int) ((xOffset * density) + 0.5);
        final int finalYOffset = (int) ((yOffset * density) + 0.5);
        final int finalDuration = duration;
        // These final copies let the anonymous Runnable capture the computed values.
        final int toastGravity = finalGravity;

        // The toast is built and shown on the UI thread, while this function itself returns to Lua
        // immediately.
        activity.runOnUiThread(
                new Runnable() {
                    public void run() {
                        // The activity is looked up again because it may be gone by the time the
                        // runnable runs.
                        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                        if (activity == null) {
                            return;
                        }
                        Toast toast = Toast.makeText(activity, msg, finalDuration);
                        toast.setGravity(toastGravity, finalXOffset, finalYOffset);
                        toast.show();
                    }
                }
        );

        return 0;
    }

    /**
     * Returns 0 for any unparsable text, for example "12.5" or "abc".
     */
    static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Map<String, Object> luaTableToMap(LuaState L, int idx) {
        L.checkType(idx, LuaType.TABLE);

        Map<String, Object> map = new HashMap<String, Object>();
        // The table is copied to the top of the stack so that -2 refers to it during iteration.
        // Callers may then pass a relative index such as -1, as the recursive call does.
        L.pushValue(idx);
        L.pushNil();
        // next() pops the previous key and pushes the next key and value. When it returns false,
        // nothing is pushed and only the table copy remains.
        while (L.next(-2)) {
            // Read the key.
            String key = null;
            LuaType keyType = L.type(-2);
            switch (keyType) {
                case STRING:
                    key = L.toString(-2);
                    break;
                case NUMBER:
                    // Numeric keys are turned into decimal strings so array entries can be looked
                    // up as "1", "2" and so on.
                    key = Integer.toString(L.toInteger(-2));
                    break;
            }

            // Entries with keys that are neither strings nor numbers, or with values of other
            // types, are skipped.
            if (key != null) {
                // Read the value.
                LuaType type = L.type(-1);
                switch (type) {
                    case STRING:
                        map.put(key, L.toString(-1));
                        break;
                    case NUMBER:
                        map.put(key, L.toInteger(-1));
                        break;
                    case BOOLEAN:
                        map.put(key, L.toBoolean(-1));
                        break;
                    case TABLE:
                        map.put(key, luaTableToMap(L, -1));
                        break;
                    default:
                        break;
                }
            }

            // Remove the value, keep the key for the next iteration.
            L.pop(1);
        }

        // Pop the table from the stack.
        L.pop(1);

        return map;
    }
}
