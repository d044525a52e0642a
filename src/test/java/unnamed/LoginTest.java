/*
 * Tests the wrapper's sign-in form against a local sign-in server process, and the popup choice
 * group. The wrapper is started once for the class. Before each test the kept session is deleted
 * and the menu relaunched, and after it any server process is destroyed. The server prints each
 * request it gets as a line, and startServer returns that output as a reader so a test can compare
 * the exact POST.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static torlavel.Emulator.DOWN;
import static torlavel.Emulator.FIRE;
import static torlavel.Emulator.command;
import static torlavel.Emulator.press;
import static torlavel.Emulator.shown;
import static torlavel.Emulator.waitFor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import torlavel.Emulator;

public class LoginTest {
    private static WRAPPER wrapper;
    private Process server;

    @BeforeClass
    public static void startPhone() throws InterruptedException {
        wrapper = (WRAPPER) Emulator.start();
    }

    @Before
    public void showMenuWithNothingKept() throws Exception {
        // deleteRecordStore throws RecordStoreNotFoundException when the store is missing, so the
        // store is deleted only when credentials were kept.
        if (Session.getCredentials() != null) RecordStore.deleteRecordStore("Session");
        WRAPPER.launch(wrapper);
        waitFor("the menu", () -> shown() instanceof MenuCanvas, 2000);
    }

    @After
    public void stopServer() {
        if (server != null) server.destroy();
    }

    /** Starts the sign-in stand-in on the port of the JAD's LoginUrl. */
    private BufferedReader startServer() throws Exception {
        // Error output is merged into the same stream, so server errors also reach the reader the
        // tests read.
        server = new ProcessBuilder("python3", "stubs/signin_server.py", "18080").redirectErrorStream(true).start();
        waitFor("the sign-in stand-in", () -> {
            // Each attempt connects and closes at once; a refused connection means the server is
            // not listening yet.
            try (Socket socket = new Socket("localhost", 18080)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }, 10000);
        return new BufferedReader(new InputStreamReader(server.getInputStream()));
    }

    private void logIn(final String user, final String password) throws Exception {
        press(DOWN);
        press(FIRE);
        // Field 0 of the form is the user and field 1 the password.
        final Form form = (Form) shown();
        ((TextField) form.get(0)).setString(user);
        ((TextField) form.get(1)).setString(password);
        command("OK");
    }

    @Test
    public void acceptedLoginIsKeptAndTheMenuGreetsTheUser() throws Exception {
        final BufferedReader requests = startServer();
        logIn("ann lee", "s3cret");
        waitFor("the menu", () -> shown() instanceof MenuCanvas, 10000);
        // The space in the user is sent as %20, and appId comes from the wrapper, not from the
        // form.
        assertEquals("POST http://localhost:18080/login user=ann%20lee&password=s3cret&appId=YOUR_APP_ID", requests.readLine());
        assertArrayEquals(new String[] { "ann lee", "s3cret", "YOUR_APP_ID" }, Session.getCredentials());
    }

    @Test
    public void refusedLoginIsToldAndNothingKept() throws Exception {
        startServer();
        // The empty password is refused.
        logIn("ann", "");
        waitFor("an alert", () -> shown() instanceof Alert, 10000);
        assertEquals(Strings.loginFailed, ((Alert) shown()).getString());
        assertNull(Session.getCredentials());
    }

    @Test
    public void unreachableServerIsToldAndNothingKept() throws Exception {
        // No server is started here, so the connection fails.
        logIn("ann", "s3cret");
        waitFor("an alert", () -> shown() instanceof Alert, 10000);
        assertEquals(Strings.serverUnreachable, ((Alert) shown()).getString());
        assertNull(Session.getCredentials());
    }

    @Test
    public void popupGivesTheValueAppendedWithTheChosenEntry() {
        final ChoiceValueGroup group = new ChoiceValueGroup("colour");
        // With no entries the value is the empty string; the first appended entry is selected, and
        // a plain append gives its label as value.
        assertEquals("", group.getValue());
        group.appendWithValue("Red", null, "FF0000");
        group.append("Blue", null);
        assertEquals("FF0000", group.getValue());
        group.setSelectedIndex(1, true);
        assertEquals("Blue", group.getValue());
    }
}
