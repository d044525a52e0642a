/*
 * Builds a login form once at construction and shows a three-entry menu canvas. Each entry carries
 * a "cmd:" action string that select dispatches: start and exit go to the wrapper, and login shows
 * the form. Choosing OK starts a thread that percent-encodes user, password and app id into a POST
 * body and sends it to the LoginUrl application property. On HTTP 200 it stores the credentials
 * through Session and returns to the menu. The wrapper and the app id must be set before select or
 * run reach them, and static helpers read application properties and parse hex colours and
 * booleans.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The wrapper around the game: shows its menu, runs the menu's commands and signs the user in.
 */
public final class AppContext implements CommandListener, Runnable {
    /**
     * Uppercase digits indexed by a nibble value from 0 to 15, used to write each escaped byte as
     * two hex characters.
     */
    private static final String HEX = "0123456789ABCDEF";

    private final MIDlet midlet;
    private WRAPPER wrapper;
    private String appId;

    /**
     * Both fields cap input at 32 characters, and run reads their current text on each OK.
     */
    private final TextField userField = new TextField(Strings.user, "", 32, TextField.ANY);
    private final TextField passwordField = new TextField(Strings.password, "", 32, TextField.PASSWORD);
    private final Command okCommand = new Command(Strings.ok, Command.OK, 1);
    private final Form loginForm = new Form(Strings.login);

    public AppContext(final MIDlet midlet) {
        this.midlet = midlet;
        loginForm.append(userField);
        loginForm.append(passwordField);
        loginForm.addCommand(okCommand);
        loginForm.addCommand(new Command(Strings.back, Command.BACK, 1));
        loginForm.setCommandListener(this);
    }

    public final MIDlet getMidlet() {
        return midlet;
    }

    public final void setAppId(final String appId) {
        this.appId = appId;
    }

    public final void setWrapper(final WRAPPER wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Shows the wrapper menu when the MIDlet first starts.
     */
    public final void start() {
        launch();
    }

    /**
     * Shows the wrapper menu.
     */
    public final void launch() {
        Display.getDisplay(midlet).setCurrent(new MenuCanvas(this, new MenuItem[] {
                new MenuItem(Strings.play, "cmd:start"),
                new MenuItem(Strings.login, "cmd:login"),
                new MenuItem(Strings.exit, "cmd:exit") }));
    }

    /**
     * Runs the command of a menu item.
     */
    public final void select(final MenuItem item) {
        final String action = item.getAction();
        // Actions are compared as exact strings, so an item with any other action does nothing.
        if ("cmd:start".equals(action)) {
            wrapper.restart();
        } else if ("cmd:login".equals(action)) {
            loginForm.setTitle(Strings.login);
            Display.getDisplay(midlet).setCurrent(loginForm);
        } else if ("cmd:exit".equals(action)) {
            wrapper.onExit();
        }
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        // OK hands the network exchange to a new thread so the event thread isn't blocked, and any
        // other command, such as the form's Back, returns to the menu.
        if (command == okCommand) new Thread(this).start();
        else launch();
    }

    /**
     * Posts the login form to the sign-in address and keeps the credentials that it accepts.
     */
    public final void run() {
        final String user = userField.getString();
        final String password = passwordField.getString();
        final NameValue[] fields = { new KeyValue("user", user), new KeyValue("password", password), new KeyValue("appId", appId) };
        String message;
        try {
            final StringBuffer body = new StringBuffer();
            // Joins name=value pairs with '&'. Bytes other than ASCII letters, digits and -_.*
            // become %XY, so a space gives %20 and "é" (UTF-8 C3 A9) gives %C3%A9: 0xC3 >> 4 = 12
            // picks 'C' and 0xC3 & 15 = 3 picks '3'.
            for (int i = 0; i < fields.length; i++) {
                if (i > 0) body.append('&');
                body.append(fields[i].getName()).append('=');
                final byte[] bytes = fields[i].getValue().getBytes("UTF-8");
                for (int j = 0; j < bytes.length; j++) {
                    // Masking turns the signed byte into a value from 0 to 255, so the range tests
                    // and the nibble lookups see the unsigned value.
                    final int b = bytes[j] & 0xFF;
                    if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.*".indexOf(b) >= 0) body.append((char) b);
                    else body.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
                }
            }
            final HttpRequest request = new HttpRequest();
            request.context = this;
            request.url = midlet.getAppProperty("LoginUrl");
            request.method = HttpConnection.POST;
            request.postBody = body.toString();
            request.connection = (HttpConnection) Connector.open(request.url);
            // The finally closes the connection on every path out, including the early return
            // after a successful login.
            try {
                if (request.getResponseCode() == HttpConnection.HTTP_OK) {
                    // If storing fails, the exception also reaches the outer catch and the user is
                    // told that the server can't be reached.
                    Session.keep(user, password, appId);
                    launch();
                    return;
                }
                message = Strings.loginFailed;
            } finally {
                request.connection.close();
            }
        } catch (final Exception e) {
            // Any exception from encoding, opening the URL, the exchange or storing lands here.
            message = Strings.serverUnreachable;
        }
        loginForm.setTitle(Strings.login);
        // The error alert shows first, and then the display returns to the login form so the user
        // can try again.
        Display.getDisplay(midlet).setCurrent(new Alert(Strings.login, message, null, AlertType.ERROR), loginForm);
    }

    /**
     * Titles the screen shown.
     */
    final void setTitle(final String title) {
        final Displayable current = Display.getDisplay(midlet).getCurrent();
        // The current screen is null while nothing has been shown yet, and then no title is set.
        if (current != null) current.setTitle(title);
    }

    static void appendUrl(final String url, final StringBuffer uri) {
        uri.append(url);
    }

    static MIDlet midletOf(final AppContext context) {
        return context.midlet;
    }

    static String contentTypeHackOf(final AppContext context) {
        return context.midlet.getAppProperty("Content-Type-Hack");
    }

    /**
     * Reads a hexadecimal colour such as FF9905.
     * @return the colour, or the default for null or for a value that can't be read.
     */
    static int parseInt(final String value, final int defaultValue) {
        if (value == null) return defaultValue;
        try {
            // Parses base 16, so "FF9905" gives 16750853 and "GG" gives the default.
            return Integer.parseInt(value, 16);
        } catch (final NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Reads true or false.
     * @return the value, or the default for null or for a value that can't be read.
     */
    static boolean parseBoolean(final String value, final boolean defaultValue) {
        // Matches are exact and case-sensitive, so "TRUE" or "1" yields the default.
        if ("true".equals(value)) return true;
        if ("false".equals(value)) return false;
        return defaultValue;
    }
}
