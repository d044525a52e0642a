/*
 * Shoot subclass that passes the first start through an AppContext and runs the game only once a
 * static checking flag is cleared, via restart or a later startApp; onExit clears the flag and
 * destroys the MIDlet.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

import torlavel.Shoot;

public class WRAPPER extends Shoot {

    private boolean started;
    private static boolean checking = false;
    
    public static void launch(MIDlet midlet) {
    	if (midlet instanceof WRAPPER) {
    		checking = true;    
    		AppContext context = new AppContext(midlet);
    		String appId = "YOUR_APP_ID";
			context.setAppId(appId);
			context.setWrapper((WRAPPER) midlet);
			context.launch();
    	} else {
			midlet.notifyDestroyed();
		}
    }
    
    public final void onExit() {
		checking = false;
		notifyDestroyed();
	}

	/**
	 * The first call sets started and checking, initializes the game and hands control to
	 * context.start. Later calls start the game only while checking is false, and swallow any
	 * exception.
	 */
	public void startApp() {
        if (started) {
        	if (!checking) {
        		try {
        			initGame();
                	super.startApp();
                } catch (Exception e) {
                }
        	}
        	return;
        }
        checking = true;
        started = true;
        initGame();
        AppContext context = new AppContext(this);
        String appId = "YOUR_APP_ID";
		context.setAppId(appId);
        context.setWrapper(this);
        context.start();
    }
	/**
	 * initGame runs here and again inside startApp, and any failure surfaces as an Error.
	 */
	public final void restart() {
		checking = false;
    	try {
    		initGame();
		}catch (Exception e1) {
			throw new Error(e1.toString());
		}
		try {
			startApp();
		} catch (Exception e) {
			throw new Error(e.getMessage());
		}
    }
}
