/*
 * Starts a CoronaActivity under Robolectric and runs example/main.lua from the working directory
 * in a fresh LuaState. It then prints one line for every toast the application showed, giving its
 * text, duration, gravity and x and y offsets.
 */
package plugin.toast;

import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.widget.Toast;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Plays the host's part for example/main.lua: starts the activity, runs the script and prints the
 * toasts that it showed. Not part of the test run; the README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {
    @Test
    public void runMainLua() throws Exception {
        // The activity is set up before the script runs because show displays nothing once the
        // activity has exited, as LuaLoaderTest checks after destroy.
        Robolectric.buildActivity(CoronaActivity.class).setup();
        LuaState L = new LuaState();
        // The chunk name "=main.lua" makes Lua's error messages name the chunk main.lua exactly as
        // written.
        L.load(new String(Files.readAllBytes(Paths.get("example/main.lua")), StandardCharsets.UTF_8), "=main.lua");
        L.call(0, 0);
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // The text is taken from the field named text of the toast's Robolectric shadow.
            String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            System.out.println("toast \"" + text + "\" duration="
                    + (toast.getDuration() == Toast.LENGTH_LONG ? "long" : "short")
                    + " gravity=" + Gravity.toString(toast.getGravity())
                    + " x=" + toast.getXOffset() + " y=" + toast.getYOffset());
        }
    }
}
