package landenia.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import landenia.main.MainCanvas;

/**
 * 事件队列. The phone's event thread queues events; the frame loop takes one a frame with
 * getBackEvent, so each press or tap is seen in exactly one frame.
 */
public class UIManager {
	/** 一个汉字的宽度 */
	public static final int FONT_WIDTH = Font.getDefaultFont().charWidth('中');
	public static final int FONT_HEIGHT = Font.getDefaultFont().getHeight();

	private static Vector backEvents = new Vector();
	/** 本帧的事件 */
	private static Event backEvent = null;
	/** 按住的键 */
	private static Event steadyEvent = null;

	public static synchronized void setEventBack(Event event) {
		backEvents.addElement(event);
	}

	/**
	 * Takes the oldest queued event as this frame's event, or none when the queue is empty.
	 */
	public static synchronized Event getBackEvent() {
		backEvent = null;
		if (!backEvents.isEmpty()) {
			backEvent = (Event) backEvents.elementAt(0);
			backEvents.removeElementAt(0);
		}
		return backEvent;
	}

	public static synchronized void setEventSteady(int type, int keyMask, int x, int y) {
		steadyEvent = new Event(type, keyMask, x, y);
	}

	public static synchronized boolean isKeyPressed(int keyMask) {
		return backEvent != null && backEvent.type == Event.TYPE_KEY
				&& (backEvent.keyMask & keyMask) != 0;
	}

	public static synchronized boolean isKeySteady(int keyMask) {
		return steadyEvent != null && steadyEvent.type == Event.TYPE_KEY
				&& (steadyEvent.keyMask & keyMask) != 0;
	}

	public static synchronized boolean isPointerPressed(int x, int y, int w, int h) {
		return backEvent != null && backEvent.type == Event.TYPE_POINTER
				&& pointerInXY(backEvent.x, backEvent.y, x, y, w, h);
	}

	public static boolean pointerInXY(int px, int py, int x, int y, int w, int h) {
		return MainCanvas.inField(px, py, x, y, w, h);
	}
}
