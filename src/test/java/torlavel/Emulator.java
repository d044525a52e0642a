package torlavel;

import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts unnamed.WRAPPER in MicroEmulator's Headless mode, the way the README starts it, once for the JVM,
 * and presses its keys.
 */
public final class Emulator {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, GAME_A = 49, CLEAR = -8;

    private Emulator() {
    }

    public static Shoot start() throws InterruptedException {
        // Headless.main runs only when no Shoot is current, so the JVM shares one emulator; it
        // runs again after a test has ended the MIDlet.
        if (!(MIDletBridge.getCurrentMIDlet() instanceof Shoot)) {
            // A resizable 176 by 208 screen, with properties read from Shoot.jad.
            Headless.main(new String[] { "--resizableDevice", "176", "208", "--appclassloader", "system",
                    "--propertiesjad", "Shoot.jad", "unnamed.WRAPPER" });
            // Polls for up to 10 s; until the MIDlet sets a screen, shown() is null.
            waitFor("the first screen", () -> shown() != null && shown().isShown(), 10000);
        }
        return (Shoot) MIDletBridge.getCurrentMIDlet();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable shown() {
        return display().getCurrent();
    }

    /** Presses and releases a key, then waits for the game's key delay to run out. */
    public static void press(final int key) throws InterruptedException {
        display().keyPressed(key);
        // Each press takes at least 460 ms in all.
        Thread.sleep(60);
        display().keyReleased(key);
        Thread.sleep(400);
    }

    /** Chooses the command with this label on the screen shown, as its soft key does, and waits for the screen it shows. */
    public static void command(final String label) throws Exception {
        final Displayable screen = shown();
        final Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        // getCommands is not public, so it is reached by reflection. If no label matches, nothing
        // is chosen; if several match, every match is chosen.
        final Vector<?> all = (Vector<?>) commands.invoke(screen);
        for (Object command : all) {
            if (((Command) command).getLabel().equals(label)) display().commandAction((Command) command, screen);
        }
        Thread.sleep(400);
    }

    public static void waitFor(final String what, final BooleanSupplier condition, final long millis) throws InterruptedException {
        final long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // fail throws, which ends the loop; a condition that is already true returns at once
            // without sleeping.
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(5);
        }
    }
}
