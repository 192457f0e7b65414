/*
 * Application entry point. The constructor builds the canvas, whose thread starts the game loop,
 * and startApp shows that canvas; pause and destroy do nothing.
 */
package landenia.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMIDlet extends MIDlet {

	public static MainCanvas mainCanvas;
	private static MainMIDlet instance;


    /** Creates a new instance of MIDlet */
    public MainMIDlet() {
        instance = this;
       mainCanvas = new MainCanvas(this);
    }

    protected void destroyApp(boolean arg0) throws MIDletStateChangeException {
    }

    protected void pauseApp() {
    }

    protected void startApp() throws MIDletStateChangeException {
        Display.getDisplay(this).setCurrent(mainCanvas);
    }

    /**
     * Returns the last constructed MIDlet.
     */
    public static MainMIDlet instance(){
        return instance;
    }

}
