/*
 * Runs one level screen through the game's static state. init loads the background, far and near
 * layers and hit data, creates the purchase dialog and, with music on, starts the level music.
 * Each call to run either counts a pause down, drives the purchase dialog, or scrolls viewX.
 * gameState chooses between scrolling and the dialog, and Charge keeps the dialog's choice and
 * return state in static fields. init must come before run or draw, since both use map and charge.
 */
package landenia.game;

import javax.microedition.lcdui.Graphics;

import landenia.main.BaseGame;
import landenia.main.MainCanvas;
import landenia.main.SysDef;
import landenia.res.MapInfo;
import landenia.ui.UIManager;
import landenia.util.Charge;
import landenia.util.Sound;

/**
 * 游戏: loads the level, draws it, scrolls it with the keys and offers the level purchase.
 */
public class Game extends BaseGame {
	public static boolean isPause = false;
	public static boolean noShowBack = false;
	public static boolean isOpenMusic = true;
	public static Sound sound = new Sound();

	/** 收费短信 */
	public static final String SMS_ADDRESS = "10660000";
	public static final String SMS_TEXT = "KQGK";
	/** 开启全部关卡 */
	public static final byte ITEM_LEVEL = 1;
	public static final byte GAME_RUN = 0;
	/** 每帧滚动的像素 */
	public static final int SCROLL_SPEED = 4;
	public static final int MUSIC_LEVEL = 0;

	private static Game instance = null;
	private MapInfo map;
	private Charge charge;
	private byte gameState = GAME_RUN;
	/** 视图X坐标 */
	private int viewX = 0;

	public static Game getInstance() {
		if (instance == null) {
			instance = new Game();
		}
		return instance;
	}

	public void init() {
		map = new MapInfo();
		map.readbackGround("back.png");
		map.read_nearpng("tile.png");
		map.read_farpng("far.png");
		map.readtile("tile");
		map.readProspect("far");
		map.readhit("hit");
		charge = new Charge();
		if (isOpenMusic) {
			sound.createSound(MUSIC_LEVEL, false, Sound.TYPE_MIDI, -1);
		}
	}

	public void run() {
		// While paused, run only counts pauseCount down and stops there, so no scrolling or
		// purchase happens.
		if (isPause) {
			if (MainCanvas.pauseCount > 0) {
				MainCanvas.pauseCount--;
			}
			return;
		}
		// A choice closes the dialog; the message is sent only if the player accepted, and
		// send_done runs only when send returns 1.
		if (gameState == Charge.GAME_CHARGE) {
			charge.updataCharge();
			if (Charge.keyPressed) {
				if (Charge.hasCharged && charge.send(SMS_ADDRESS, SMS_TEXT) == 1) {
					charge.send_done();
				}
				Charge.clearkeyPressed();
				gameState = Charge.charge_gameState;
			}
			return;
		}
		// maxX is the last left edge that still fills the screen: 45 columns of 16 px on a 240 px
		// screen give 720 - 240 = 480.
		int maxX = map.width * MapInfo.tileSize - SysDef.SCREEN_W;
		if (UIManager.isKeySteady(SysDef.KEY_LEFT)) {
			viewX = Math.max(0, viewX - SCROLL_SPEED);
		} else if (UIManager.isKeySteady(SysDef.KEY_RIGHT)) {
			viewX = Math.min(maxX, viewX + SCROLL_SPEED);
		}
		// Only a fresh press of right at the end opens the dialog, not a held key, and only while
		// the level's smsRms slot lacks the byte send_done stores for it; the old state is saved
		// for the return.
		if (viewX == maxX && UIManager.isKeyPressed(SysDef.KEY_RIGHT)
				&& Charge.smsRms[ITEM_LEVEL] != (byte) 0x9c) {
			Charge.chargeType = Charge.levelCharge;
			Charge.smsArray = new byte[] { ITEM_LEVEL };
			Charge.smsIndex = 0;
			charge.initCharge();
			Charge.charge_gameState = gameState;
			gameState = Charge.GAME_CHARGE;
		}
	}

	public void draw(Graphics g) {
		MapInfo.drawback(g, 0, 0);
		map.drawfar(g, viewX, 0, SysDef.SCREEN_W, SysDef.SCREEN_H);
		map.drawnearroad(g, viewX, 0, SysDef.SCREEN_W, SysDef.SCREEN_H);
		if (gameState == Charge.GAME_CHARGE) {
			charge.drawCharge(g);
		}
	}

	public void hideNotify() {
		isPause = true;
		Sound.stopPlaying();
	}

	/**
	 * Coming back from hiding restarts the full pauseCount countdown.
	 */
	public void showNotify() {
		if (isPause) {
			MainCanvas.pauseCount = MainCanvas.pauseCountMax;
		}
	}
}
