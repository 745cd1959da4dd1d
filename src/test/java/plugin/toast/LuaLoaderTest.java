/*
 * Checks the toast plug-in end to end: each test starts a CoronaActivity under Robolectric, runs
 * Lua source through one LuaState whose require finds plugin.toast, and inspects the toast that
 * Robolectric records as last shown. show builds the Lua call from argument source text, and
 * assertToast compares duration, gravity and both offsets. The cases cover the option table, every
 * gravity name with its default offsets, offset overrides, density scaling, the activity's life
 * cycle and a message that is not a string.
 */
package plugin.toast;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.widget.Toast;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the plug-in from Lua scripts, as an app does, in a started CoronaActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
    private ActivityController<CoronaActivity> activity;
    /**
     * There is one state per test instance, so a global set in one run call, such as toast, is
     * still there for the next.
     */
    private final LuaState L = new LuaState();

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(CoronaActivity.class).setup();
    }

    private void run(String script) {
        L.load(script, "=test");
        // Results are discarded, and a Lua error, including a failed assert, throws out of call
        // and fails the test.
        L.call(0, 0);
    }

    /** Shows a toast with the Lua arguments given and returns it. */
    private Toast show(String arguments) {
        // arguments is pasted into the Lua source as is, so it must be valid Lua with its strings
        // quoted.
        run("require('plugin.toast').show(" + arguments + ")");
        return ShadowToast.getLatestToast();
    }

    private static void assertToast(Toast toast, int duration, int gravity, int xOffset, int yOffset) {
        assertEquals(duration, toast.getDuration());
        assertEquals(gravity, toast.getGravity());
        assertEquals(xOffset, toast.getXOffset());
        assertEquals(yOffset, toast.getYOffset());
    }

    @Test
    public void requireReturnsTheLibraryWithShow() {
        run("local toast = require('plugin.toast') assert(type(toast.show) == 'function')");
    }

    @Test
    public void showShowsTheToastThatItsOptionsAskFor() {
        Toast toast = show("'Saved', {duration = 'long', gravity = 'TopRight', offset = {10, 20}}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertToast(toast, Toast.LENGTH_LONG, Gravity.TOP | Gravity.RIGHT, 10, 20);
    }

    @Test
    public void theLoaderOutlivesPauseAndResumeAndShowsNothingOnceTheActivityExits() {
        run("toast = require('plugin.toast')");
        activity.pause().resume();
        run("toast.show('Back')");
        // Only 'Back' is counted, which shows that the loaded module still works after a pause and
        // resume.
        assertEquals(1, ShadowToast.shownToastCount());
        activity.pause().stop().destroy();
        run("toast.show('Gone')");
        // The count is still one: after destroy, 'Gone' shows no toast even though the module is
        // still loaded.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void gravityNamesSetTheGravityAndZeroTheCenteredOffsets() {
        // Each row is a gravity name, the gravity it must set and the expected x and y offsets. An
        // axis the toast is pinned to gets 64, and a centered axis gets 0. 'Middle' is not one of
        // the names, so it falls back to the default, BottomCenter.
        Object[][] cases = {
                {"TopLeft", Gravity.TOP | Gravity.LEFT, 64, 64},
                {"TopRight", Gravity.TOP | Gravity.RIGHT, 64, 64},
                {"TopCenter", Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 64},
                {"BottomLeft", Gravity.BOTTOM | Gravity.LEFT, 64, 64},
                {"BottomRight", Gravity.BOTTOM | Gravity.RIGHT, 64, 64},
                {"BottomCenter", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 64},
                {"CenterLeft", Gravity.CENTER_VERTICAL | Gravity.LEFT, 64, 0},
                {"CenterRight", Gravity.CENTER_VERTICAL | Gravity.RIGHT, 64, 0},
                {"Center", Gravity.CENTER, 0, 0},
                {"Middle", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 64},
        };
        for (Object[] c : cases) {
            Toast toast = show("'Hi', {gravity = '" + c[0] + "'}");
            assertToast(toast, Toast.LENGTH_SHORT, (Integer) c[1], (Integer) c[2], (Integer) c[3]);
        }
    }

    @Test
    public void offsetReplacesTheDefaultsButNotTheBottomCenterX() {
        assertToast(show("'Hi', {gravity = 'Center', offset = {5, 6}}"), Toast.LENGTH_SHORT, Gravity.CENTER, 5, 6);
        // 'abc' is not a number, so x becomes 0 while y takes 7.
        assertToast(show("'Hi', {gravity = 'TopLeft', offset = {'abc', 7}}"),
                Toast.LENGTH_SHORT, Gravity.TOP | Gravity.LEFT, 0, 7);
        // With no gravity given, BottomCenter applies, and its x stays 0 even though 30 is given.
        assertToast(show("'Hi', {offset = {30, 40}}"), Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 40);
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void offsetsTurnIntoRoundedPixelsByTheDensity() {
        // At hdpi the density is 1.5: x 3 gives 4.5, which rounds to 5, and y 64 gives 96. The
        // other tests run at Robolectric's default density of 1, where 64 stays 64.
        assertToast(show("'Hi', {gravity = 'TopLeft', offset = {3, 64}}"),
                Toast.LENGTH_SHORT, Gravity.TOP | Gravity.LEFT, 5, 96);
    }

    @Test
    public void aMessageThatIsNotAStringWithNoOptionsShowsEmptyTextAtTheDefaults() {
        Toast toast = show("true");
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertToast(toast, Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 64);
    }
}
