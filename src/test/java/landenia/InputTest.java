/*
 * Feeds keys and taps into the running game's MainCanvas by reflection and checks how UIManager
 * and MainCanvas record them. The first test takes frames itself, under UIManager's lock. The
 * second test keeps the game paused so that key masks build up and are taken by hand. The third
 * checks the drag state that isPointerAction reads and resets.
 */
package landenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Keys and taps through the running game's MainCanvas into its UIManager.
 */
public class InputTest {
	/**
	 * Bit masks the game uses for these keys; a key seen as pressed has its bit set in the mask.
	 */
	static final int UP = 1, LEFT = 4, RIGHT = 8, NUM5 = 256, SOFT1 = 131072;
	static final Byte DRAGGED = new Byte((byte) 8);

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
	}

	static Object canvas(String method, int a) throws Exception {
		return Host.call(Host.canvas, method, new Object[] { new Integer(a) });
	}

	static Object canvas(String method, int x, int y) throws Exception {
		return Host.call(Host.canvas, method, new Object[] { new Integer(x), new Integer(y) });
	}

	static boolean ui(String method, int mask) throws Exception {
		return ((Boolean) Host.call("ui.UIManager", method, new Object[] { new Integer(mask) })).booleanValue();
	}

	static boolean tapped(int x, int y, int w, int h) throws Exception {
		return ((Boolean) Host.call("ui.UIManager", "isPointerPressed", new Object[] { new Integer(x),
				new Integer(y), new Integer(w), new Integer(h) })).booleanValue();
	}

	/**
	 * Takes the next queued event as the current frame's event, as the frame loop would.
	 */
	static Object frame() throws Exception {
		return Host.call("ui.UIManager", "getBackEvent", new Object[0]);
	}

	@Test
	public void keysAndTapsAreSeenForOneFrameAndHeldKeysWhileDown() throws Exception {
		// Holding UIManager's lock keeps the frame loop out: this thread takes the frames.
		synchronized (Host.type("ui.UIManager")) {
			// Holding the class lock blocks the loop's synchronized calls, so this thread takes
			// every frame; emptying the queue first drops events left from earlier tests.
			while (frame() != null) {
			}
			// Three presses are queued in order, and each frame() call below makes exactly one of
			// them current.
			canvas("keyPressed", -6);
			canvas("keyPressed", '5');
			canvas("keyPressed", -1);
			frame();
			assertTrue(ui("isKeyPressed", SOFT1));
			frame();
			assertTrue(ui("isKeyPressed", NUM5));
			// Once the next frame is taken, the earlier soft key is no longer pressed, so a press
			// lasts only one frame.
			assertFalse(ui("isKeyPressed", SOFT1));
			frame();
			assertTrue(ui("isKeyPressed", UP));
			assertTrue(ui("isKeySteady", UP));
			// With no event left in the queue, up is no longer pressed, but it stays held until
			// its release.
			frame();
			assertFalse(ui("isKeyPressed", UP));
			assertTrue(ui("isKeySteady", UP));
			// Releasing clears the held key at once, without waiting for a frame.
			canvas("keyReleased", -1);
			assertFalse(ui("isKeySteady", UP));

			// The press and release reach the frame as one tap at (200, 310), which lies in the
			// bottom-right strip tested next and not in the bottom-left one.
			canvas("pointerPressed", 200, 310);
			canvas("pointerReleased", 200, 310);
			frame();
			assertTrue(tapped(183, 298, 57, 22));
			assertFalse(tapped(0, 298, 57, 22));
			// In the following frame the tap is gone even for a whole-screen rectangle.
			frame();
			assertFalse(tapped(0, 0, 240, 320));
		}
	}

	@Test
	public void whilePausedKeysStayInTheMasksUntilConsumed() throws Exception {
		// A large pauseCount with isPause set keeps the game paused, so key bits stay in
		// MainCanvas's masks.
		Host.set("main.MainCanvas", "pauseCount", new Integer(100000));
		Host.set("game.Game", "isPause", Boolean.TRUE);
		canvas("keyPressed", -6);
		canvas("keyPressed", '5');
		canvas("keyPressed", -3);
		assertEquals(Boolean.TRUE, Host.get("game.Game", "isPause"));
		// keySteady holds every key that is down; the release of left below clears only its bit.
		assertEquals(new Integer(SOFT1 | NUM5 | LEFT), Host.get("main.MainCanvas", "keySteady"));
		canvas("keyReleased", -3);
		assertEquals(new Integer(SOFT1 | NUM5), Host.get("main.MainCanvas", "keySteady"));
		// isKeyPreesedEvent reports NUM5 once and clears its bit from keySingle, so a second call
		// returns false; left stays set in keySingle even after its release.
		assertEquals(Boolean.TRUE, Host.call("main.MainCanvas", "isKeyPreesedEvent", new Object[] { new Integer(NUM5) }));
		assertEquals(new Integer(SOFT1 | LEFT), Host.get("main.MainCanvas", "keySingle"));
		assertEquals(Boolean.FALSE, Host.call("main.MainCanvas", "isKeyPreesedEvent", new Object[] { new Integer(NUM5) }));
		assertEquals(Boolean.TRUE, Host.call("main.MainCanvas", "isKeyDowned", new Object[] { new Integer(SOFT1) }));
		// clearStat empties keySingle; the pause is then undone so later tests run normally.
		Host.call("main.MainCanvas", "clearStat", new Object[0]);
		assertEquals(new Integer(0), Host.get("main.MainCanvas", "keySingle"));
		Host.set("main.MainCanvas", "pauseCount", new Integer(0));
		Host.set("game.Game", "isPause", Boolean.FALSE);
	}

	@Test
	public void dragsSetThePointerStateThatAHitResets() throws Exception {
		// A drag stores its point and the drag action code.
		canvas("pointerDragged", 30, 40);
		// A rectangle 29 wide does not reach x = 30, so no hit, and the stored point stays.
		assertFalse(pointerAction(0, 0, 29, 100));
		assertEquals(new Integer(30), Host.get("main.MainCanvas", "pointerX"));
		// A hit resets pointerX to -1 and the action code to 0, so the same drag is not reported
		// twice.
		assertTrue(pointerAction(0, 0, 30, 40));
		assertEquals(new Integer(-1), Host.get("main.MainCanvas", "pointerX"));
		assertEquals(new Byte((byte) 0), Host.get("main.MainCanvas", "pointerActionCode"));
		// A release after the drag leaves no drag to find.
		canvas("pointerDragged", 5, 5);
		canvas("pointerReleased", 5, 5);
		assertFalse(pointerAction(0, 0, 240, 320));
	}

	static boolean pointerAction(int x, int y, int w, int h) throws Exception {
		Object[] args = { DRAGGED, new Integer(x), new Integer(y), new Integer(w), new Integer(h) };
		return ((Boolean) Host.call("main.MainCanvas", "isPointerAction", args)).booleanValue();
	}
}
