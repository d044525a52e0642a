/*
 * Sends one HTTP request on a background thread while the caller waits. getResponseCode starts
 * run, which sets the method and headers, writes any form body and reads the status, then wakes
 * the caller. The caller must set context, connection, method and url first; postBody may stay
 * null.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;
import javax.microedition.io.OutputConnection;

/**
 * Issues an HTTP request that blocks indefinitely while sending the request and reading the response code back.
 */
final class HttpRequest implements Runnable {
    AppContext context;
    OutputStream outputStream = null;
    private int responseCode;
    HttpConnection connection = null;
    int mode;
    String method;

	private boolean done = false;
	private Exception error;

	String url;
    String postBody;

    public final int getResponseCode() throws Exception {
        synchronized (this) {
        	try {
        		// The thread starts while this monitor is held, so run cannot reach its notifyAll
        		// until wait has released the lock, and the wake-up cannot be missed.
        		new Thread(this).start();
                wait(0);
			} catch (final Exception e) {
			}
        }

        // If wait returned before run finished, for example after an interrupt swallowed above,
        // the call fails with a TIMEOUT IOException.
        if (done) {
        	if(error!=null) {
        		throw error;
        	}
            return responseCode;
        } else throw new IOException("TIMEOUT");
    }

    public final void run() {
        try {
        	context.setTitle(Strings.requestTitle);
            this.connection.setRequestMethod(this.method);

            StringBuffer uri = new StringBuffer();
            AppContext.appendUrl(this.url, uri);
            this.connection.setRequestProperty("Url", uri.toString());
            this.connection.setRequestProperty("X-Hovr-User-Agent", "HovrBrowserV3.3");
            final String userAgentOverride = AppContext.midletOf(context).getAppProperty("Device");
            // A Device property from the application descriptor replaces the default agent header
            // set just above.
            if (userAgentOverride != null) this.connection.setRequestProperty("X-Hovr-User-Agent", userAgentOverride);
            if (AppContext.contentTypeHackOf(context) != null) this.connection.setRequestProperty("Content-Type-Hack", AppContext.contentTypeHackOf(context));

            if (postBody != null) {
                this.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                this.outputStream = ((OutputConnection) connection).openOutputStream();
                outputStream.write(postBody.getBytes());
            }

            this.responseCode = connection.getResponseCode();
        } catch (Exception exc) {
            // The failure is kept so that getResponseCode can rethrow it on the caller's thread.
            error = exc;
        }

        synchronized (this) {
        	try {
        		// This is set even after a failure, so the caller can tell a finished request from
        		// an early wake-up.
        		done = true;
        		notifyAll();            	
			} catch (final Exception e) {
			}
        }
    }
}
