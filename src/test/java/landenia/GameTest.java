/*
 * Drives the running game in MicroEmulator through Host, with real key and pointer events, and
 * checks its fields and screen pixels. All tests share the one Game instance, so each test sets
 * viewX or waits for gameState to come back to 0 before it goes on. Waits poll fields rather than
 * count frames, because the game's frame loop runs on its own thread.
 */
package landenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game as its players run it: MainMIDlet started in MicroEmulator at 240x320.
 */
public class GameTest {
	/**
	 * Expected screen colours at sample points for the sky, near tiles and far layer.
	 */
	static final int SKY = 0x60b0f0, TILE = 0x8b5a2b, FAR = 0x4a8a4a;
	/**
	 * The right scroll limit: 45 columns of 16 px minus the 240 px screen width, which is 480.
	 */
	static final int END = 45 * 16 - 240;
	static Object game;

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
		game = Host.call("game.Game", "getInstance", new Object[0]);
	}

	/**
	 * A press followed at once by a release, so the key is seen as a single press and is not held.
	 */
	static void key(int code) throws Exception {
		Host.display.keyPressed(code);
		Host.display.keyReleased(code);
	}

	@Test
	public void startDrawsTheLevelFullScreen() throws Exception {
		assertTrue(Host.call("main.BaseGame", "getCurrentGame", new Object[0]) == game);
		int[] screen = Host.screen();
		assertEquals(SKY, Host.pixel(screen, 5, 5));
		assertEquals(SKY, Host.pixel(screen, 235, 5));
		assertEquals(FAR, Host.pixel(screen, 5, 260));
		assertEquals(TILE, Host.pixel(screen, 5, 300));
		assertEquals(TILE, Host.pixel(screen, 235, 319));
	}

	@Test
	public void loadsTheLevel() throws Exception {
		Object map = Host.get(game, "map");
		assertEquals(20, ((short[][]) Host.get("res.MapInfo", "tilelayer")).length);
		assertEquals(45, ((short[][]) Host.get("res.MapInfo", "tilelayer1"))[19].length);
		assertEquals(1, ((short[][]) Host.get("res.MapInfo", "HitArray"))[17][44]);
		assertEquals(15, ((short[][]) Host.get(map, "prospectlayer1"))[0].length);
		assertEquals(1, ((short[][]) Host.get(map, "prospectlayer0"))[16][0]);
		assertNotNull(Host.get("res.MapInfo", "backGround"));
		assertNotNull(Host.get("res.MapInfo", "prospectImage"));
	}

	@Test
	public void holdingRightOrLeftScrollsWithinTheEnds() throws Exception {
		// Holding -4 moves viewX away from 0, which shows that key scrolls right; after the
		// release, two reads 100 ms apart must match, so scrolling stops with the key.
		Host.set(game, "viewX", new Integer(0));
		Host.display.keyPressed(-4);
		Host.waitFor(game, "viewX", new Integer(0), false);
		Host.display.keyReleased(-4);
		Thread.sleep(100);
		Object stopped = Host.get(game, "viewX");
		Thread.sleep(100);
		assertEquals(stopped, Host.get(game, "viewX"));

		// Starting 8 px short of the end, holding right must reach END and then stay there rather
		// than pass it.
		Host.set(game, "viewX", new Integer(END - 8));
		Host.display.keyPressed(-4);
		Host.waitFor(game, "viewX", new Integer(END), true);
		Thread.sleep(100);
		assertEquals(new Integer(END), Host.get(game, "viewX"));
		Host.display.keyReleased(-4);

		// From 2, one step of 4 to the left must stop at 0 rather than go below it.
		Host.set(game, "viewX", new Integer(2));
		Host.display.keyPressed(-3);
		Host.waitFor(game, "viewX", new Integer(0), true);
		Thread.sleep(100);
		assertEquals(new Integer(0), Host.get(game, "viewX"));
		Host.display.keyReleased(-3);
	}

	/**
	 * Pressing right once at END opens the purchase dialog; 18 is the gameState the test expects
	 * for it.
	 */
	void openPurchase() throws Exception {
		Host.set(game, "viewX", new Integer(END));
		key(-4);
		Host.waitFor(game, "gameState", new Byte((byte) 18), true);
	}

	@Test
	public void rightAtTheEndOffersTheLevelWhichStaysUnpaid() throws Exception {
		openPurchase();
		// A white pixel near the top shows the dialog is drawn over the level.
		assertEquals(0xffffff, Host.pixel(Host.screen(), 120, 10));
		key(-7);
		Host.waitFor(game, "gameState", new Byte((byte) 0), true);

		openPurchase();
		// A tap in the bottom-right strip closes the dialog without accepting.
		Host.display.pointerPressed(200, 310);
		Host.display.pointerReleased(200, 310);
		Host.waitFor(game, "gameState", new Byte((byte) 0), true);

		openPurchase();
		// Tapping the bottom-left strip, or pressing -6 below, accepts, yet smsRms[1] stays 0
		// because send does not report a paid message in the emulator.
		Host.display.pointerPressed(20, 310);
		Host.display.pointerReleased(20, 310);
		Host.waitFor(game, "gameState", new Byte((byte) 0), true);
		assertEquals(0, ((byte[]) Host.get("util.Charge", "smsRms"))[1]);
		openPurchase();
		key(-6);
		Host.waitFor(game, "gameState", new Byte((byte) 0), true);
		assertEquals(0, ((byte[]) Host.get("util.Charge", "smsRms"))[1]);
	}

	@Test
	public void hidingPausesAndAKeyResumesWithTheMusic() throws Exception {
		assertEquals(Player.STARTED, ((Player) Host.get("util.Sound", "player")).getState());
		// Showing another screen hides the canvas, so hideNotify pauses the game and drops the
		// music player.
		Host.display.getDisplay().setCurrent(new Form("call"));
		Host.waitFor("game.Game", "isPause", Boolean.TRUE, true);
		assertNull(Host.get("util.Sound", "player"));
		Host.display.getDisplay().setCurrent((Displayable) Host.canvas);
		// Showing the canvas again sets pauseCount to its maximum; the test waits until that has
		// happened.
		Host.waitFor("main.MainCanvas", "pauseCount", new Integer(0), false);
		// While paused, the sky pixel is black.
		assertEquals(0, Host.pixel(Host.screen(), 5, 5));
		// A key pressed before the countdown ends leaves the game paused.
		key(-5);
		assertEquals(Boolean.TRUE, Host.get("game.Game", "isPause"));
		Host.waitFor("main.MainCanvas", "pauseCount", new Integer(0), true);
		// Once pauseCount reaches 0, a key resumes play and the music is started again.
		key(-5);
		Host.waitFor("util.Sound", "player", null, false);
		assertEquals(Boolean.FALSE, Host.get("game.Game", "isPause"));
		Player player = (Player) Host.get("util.Sound", "player");
		assertEquals(Player.STARTED, player.getState());
		// Loop count -1 follows from init passing times -1 to createSound, which sets the player
		// to loop without end.
		assertEquals(new Integer(-1), Host.get(player, "iLoopCount"));
		assertEquals(SKY, Host.pixel(Host.screen(), 5, 5));
	}
}
