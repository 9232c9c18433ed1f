/*
 * Runs the game as a MIDlet. The constructor builds the GameLoop and GameCanvas, links them, and
 * prepares the loop thread without starting it. The first startApp shows the canvas and starts
 * that thread. Later calls re-show the canvas and start a fresh thread if the old one has ended.
 * pauseApp stops vibration and pauses the canvas, and exit, which the loop calls when it finishes,
 * shuts Platform down before destroyApp notifies the system.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ChuChuMidlet extends MIDlet {

    public Display display;
    private Thread gameThread;
    private GameLoop gameLoop;
    private final GameCanvas canvas;
    private boolean firstStart = true;

    /**
     * Null when the application descriptor has no LINK_URL property.
     */
    public static String linkUrl;

    public ChuChuMidlet () {
        Platform.init(this);
        gameLoop = new GameLoop(this);
        display = Display.getDisplay(this);
        canvas = new GameCanvas(getAppProperty("MIDlet-Version"), this);
        // Must happen before the thread starts, because run calls methods on the attached canvas
        // at once.
        gameLoop.attachCanvas(canvas);
        gameThread = new Thread(gameLoop);
        linkUrl = getAppProperty("LINK_URL");
    }

    public synchronized void startApp() throws MIDletStateChangeException {
        if( !firstStart ) {
            System.out.println("canvas set: " + (display.getCurrent() == canvas) + ", thread alive: " + gameThread.isAlive() );
            // Null while the first setCurrent is still on its way: setting it again would hide the canvas.
            if( display.getCurrent() != canvas && display.getCurrent() != null ) {
                display.setCurrent(canvas);
            }
            if( !gameThread.isAlive() ) {
                gameThread = null;
                // A Thread object can only be started once, so a new thread wraps the same
                // GameLoop, whose fields keep their values.
                gameThread = new Thread(gameLoop);
                gameThread.start();
                return;
            }
            return;
        }
        firstStart = false;
        if( display.getCurrent() != canvas ) {
            display.setCurrent(canvas);
        }
        if( !gameThread.isAlive() ) {
            gameThread.start();
            System.out.println("Thread started!");
        }
    }

    public void pauseApp () {
        gameLoop.cancelVibration();
        canvas.pauseGame();
    }

    public void destroyApp ( boolean unconditional ) throws MIDletStateChangeException {
        gameThread = null;
        notifyDestroyed();
        System.out.println("And relax...");
    }

    public final void exit () {
        try {
            Platform.terminate(0);
            destroyApp(true);
        } catch ( MIDletStateChangeException e ) {
            e.printStackTrace();
        }
    }

}
