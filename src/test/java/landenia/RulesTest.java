/*
 * Tests the game's rules on the classes loaded by the test's own class loader, so their statics
 * are separate from those of the running game. Host is started only so that images and fonts have
 * a device. Each test builds the objects or static arrays it needs and reads the result directly,
 * with no frame loop involved.
 */
package landenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import landenia.main.BaseGame;
import landenia.main.SysDef;
import landenia.res.MapInfo;
import landenia.ui.Event;
import landenia.ui.UIManager;
import landenia.util.Charge;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game's rules, in this test's own copies of the classes (not the running game's).
 */
public class RulesTest {

	@BeforeClass
	public static void start() throws Exception {
		// Images and fonts want the phone's device.
		Host.start();
	}

	/**
	 * A game that only counts how many times init is called.
	 */
	static class Counting extends BaseGame {
		int inits;

		public void init() {
			inits++;
		}

		public void run() {
		}

		public void draw(Graphics g) {
		}
	}

	@Test
	public void aGameIsInitialisedOnceAndCanBeReselected() {
		// In this loader's copy of BaseGame no game has been selected yet.
		assertNull(BaseGame.getCurrentGame());
		Counting a = new Counting();
		Counting b = new Counting();
		BaseGame.setCurrent(a);
		BaseGame.setCurrent(b);
		assertSame(b, BaseGame.getCurrentGame());
		// Selecting a game again does not call init again, so each game is initialised exactly
		// once.
		BaseGame.setCurrent(a);
		assertSame(a, BaseGame.getCurrentGame());
		assertEquals(1, a.inits);
		assertEquals(1, b.inits);
	}

	@Test
	public void runsCrossRowsAndPlainCellsFollowThem() {
		// Read as big-endian shorts: -1 starts a run of 4 cells of 7, which fills row 0 and the
		// first cell of row 1, and then 5 and 6 fill the rest.
		byte[] data = { -1, -1, 0, 4, 0, 7, 0, 5, 0, 6 };
		short[][] cells = new short[2][3];
		new MapInfo().readData(new DataInputStream(new ByteArrayInputStream(data)), (short) 3, (short) 2, cells);
		assertArrayEquals(new short[] { 7, 7, 7 }, cells[0]);
		assertArrayEquals(new short[] { 7, 5, 6 }, cells[1]);
	}

	@Test
	public void tilesDrawByTheirIndexOverTheBackgroundColour() {
		int[] rgb = new int[32 * 16];
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = i % 32 < 16 ? 0xff0000 : 0x0000ff;
		}
		// Two 16-pixel tiles side by side, red on the left and blue on the right.
		MapInfo.tileImage = Image.createRGBImage(rgb, 32, 16, false);
		// Index 2 should draw the second, blue tile at x 0, and index 0 should draw nothing.
		MapInfo.tilelayer = new short[][] { { 2, 0 } };
		MapInfo.tilelayer1 = new short[][] { { 0, 0 } };
		MapInfo.backGround = null;
		MapInfo map = new MapInfo();
		map.width = 2;
		map.height = 1;
		Image screen = Image.createImage(240, 320);
		MapInfo.drawback(screen.getGraphics(), 0, 0);
		map.drawnearroad(screen.getGraphics(), 0, 0, 32, 16);
		int[] pixels = new int[240];
		screen.getRGB(pixels, 0, 240, 0, 0, 240, 1);
		assertEquals(0x0000ff, pixels[0] & 0xffffff);
		// With no background image, drawback fills with this colour, which shows through the empty
		// cell and past the drawn width.
		assertEquals(0x61dcf6, pixels[16] & 0xffffff);
		assertEquals(0x61dcf6, pixels[239] & 0xffffff);
		map.destroy();
		assertNull(MapInfo.tileImage);
	}

	static String prompt() throws Exception {
		Field f = Charge.class.getDeclaredField("prompt");
		f.setAccessible(true);
		return (String) f.get(null);
	}

	/**
	 * Clears the last choice, makes the event this frame's event, and lets the dialog read it.
	 */
	static void choose(Charge charge, Event event) {
		Charge.clearkeyPressed();
		UIManager.setEventBack(event);
		UIManager.getBackEvent();
		charge.updataCharge();
	}

	@Test
	public void theDialogPromptsByTypeAndTakesSoftKeysOrBottomStrips() throws Exception {
		Charge charge = new Charge();
		Charge.chargeType = Charge.deadCharge;
		charge.initCharge();
		assertEquals("生命购买?", prompt());
		Charge.chargeType = Charge.levelCharge;
		charge.initCharge();
		assertEquals("是否开启全部关卡，体验更多地图?", prompt());

		// Soft key 1 accepts: the player has chosen, and accepted.
		choose(charge, new Event(Event.TYPE_KEY, SysDef.KEY_SOFTKEY1, -1, -1));
		assertTrue(Charge.keyPressed && Charge.hasCharged);
		// A tap in the bottom-right corner chooses to decline.
		choose(charge, new Event(Event.TYPE_POINTER, -1, 239, 319));
		assertTrue(Charge.keyPressed && !Charge.hasCharged);
		// A tap in the middle of the bottom edge is not a choice.
		choose(charge, new Event(Event.TYPE_POINTER, -1, 120, 310));
		assertFalse(Charge.keyPressed);
	}

	@Test
	public void messagesAreUnpaidHereAndCountAgainstThePrice() {
		Charge charge = new Charge();
		// send returns 0 here, so Game never calls send_done.
		assertEquals(0, charge.send("10660000", "KQGK"));
		Charge.smsArray = new byte[] { 1, 5 };
		Charge.smsIndex = 0;
		// For the item at smsIndex 0, send_done stores (byte) 0x9c in that item's smsRms slot.
		charge.send_done();
		assertEquals((byte) 0x9c, Charge.smsRms[1]);
		Charge.smsIndex = 1;
		// For item 5, send_done moves the slot to 1 and then back to 0.
		charge.send_done();
		assertEquals(1, Charge.smsRms[5]);
		charge.send_done();
		assertEquals(0, Charge.smsRms[5]);
	}
}
