/*
 * Checks that the wrapper's exit entry ends the MIDlet: two Downs and Fire on the first menu,
 * after which the current MIDlet is no longer a WRAPPER.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static torlavel.Emulator.DOWN;
import static torlavel.Emulator.FIRE;
import static torlavel.Emulator.press;

import org.junit.Test;
import org.microemu.MIDletBridge;

import torlavel.Emulator;

public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Emulator.start();
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof WRAPPER);
    }
}
