/*
 * Holds the fixed English texts for titles, menu labels, form fields, commands and login error
 * messages that the wrapper's screens and alerts display.
 */
package unnamed;

/**
 * The texts that the wrapper shows.
 */
final class Strings {
    static final String menuTitle = "Shoot";
    static final String requestTitle = "Connecting ...";
    static final String play = "Play";
    static final String login = "Login";
    static final String exit = "Exit";
    static final String user = "User name";
    static final String password = "Password";
    static final String ok = "OK";
    static final String back = "Back";
    static final String loginFailed = "Login failed.";
    static final String serverUnreachable = "The server can't be reached.";
}
