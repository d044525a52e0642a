/*
 * Checks the wrapper menu's keys, that pausing and resuming before play keeps the same screen
 * shown, and how AppContext parses colour and switch settings with fallbacks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static torlavel.Emulator.DOWN;
import static torlavel.Emulator.FIRE;
import static torlavel.Emulator.command;
import static torlavel.Emulator.press;
import static torlavel.Emulator.shown;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

import torlavel.Emulator;

public class WrapperMenuTest {

    @Test
    public void menuMovesWithArrowsOrDigitsAndSelects() throws Exception {
        Emulator.start();
        assertTrue(shown() instanceof MenuCanvas);
        assertNull(Session.getCredentials());
        // Two 8s and a 2 leave the pointer one below the top, where Down reaches, and 5 selects it
        // as Fire does, showing the sign-in form.
        press(Canvas.KEY_NUM8);
        press(Canvas.KEY_NUM8);
        press(Canvas.KEY_NUM2);
        press(Canvas.KEY_NUM5);
        assertTrue(shown() instanceof Form);
        command("Back");
        assertTrue(shown() instanceof MenuCanvas);
        press(DOWN);
        press(FIRE);
        assertEquals(Strings.login, shown().getTitle());
    }

    @Test
    public void pauseAndResumeBeforePlayKeepTheScreenShown() throws Exception {
        Emulator.start();
        final Displayable before = shown();
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(before, shown());
    }

    @Test
    public void coloursAndSwitchesFallBackToTheirDefaults() {
        assertEquals(0xFF9905, AppContext.parseInt("FF9905", 0));
        // A string that is not hex, or null, gives the default.
        assertEquals(0x499BD5, AppContext.parseInt("blue", 0x499BD5));
        assertEquals(0x282828, AppContext.parseInt(null, 0x282828));
        assertFalse(AppContext.parseBoolean("false", true));
        // "yes" yields true with a default of true, and null gives the default false.
        assertTrue(AppContext.parseBoolean("yes", true));
        assertFalse(AppContext.parseBoolean(null, false));
    }
}
