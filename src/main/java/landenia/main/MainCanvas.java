/*
 * Full-screen canvas that drives the game. Its own thread runs a fixed-rate loop that updates and
 * paints the current BaseGame scene. The platform's key and pointer callbacks store input in
 * static bit masks and coordinates, and forward it to UIManager as events. keySingle holds presses
 * not yet consumed and keySteady holds keys still held down, using the bit values from SysDef.
 * While Game.isPause is set, paint shows a message instead of the scene, and a key press or a
 * screen tap clears the pause and restarts the music.
 */
package landenia.main;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import landenia.game.Game;
import landenia.ui.Event;
import landenia.ui.UIManager;
import landenia.util.Sound;

public class MainCanvas extends FullCanvas implements Runnable {

	/**
	 * Set by the constructor so static callers can reach the canvas; null until one is built.
	 */
	private static MainCanvas instance = null;
	/** 是否运行中 */
	private boolean isRun = true;
	private MainMIDlet midlet;
	/** 当前场景 */
	private static BaseGame currentGame = null;
	/** 单次触发的键值 */
	public static int keySingle;
	/** 可重复触发键的键值 */
	public static int keySteady;
	/** 类型 */
	public static byte pointerActionCode;
	/** 坐标 */
	public static int pointerX = 0;
	public static int pointerY = 0;
	/**
	 * Read while paused: at zero or below, paint shows the resume prompt and keyPressed may
	 * unpause; above zero, the returning message is shown and keys are ignored.
	 */
	public static int pauseCount = 0;
	public static final int pauseCountMax = 160;
	/**
	 * Set true by keyPressed when a key press ends the pause.
	 */
	public static boolean isCanPauseCount = false;
	/**
	 * Raw key codes that keyPressed and keyReleased compare against to detect the two soft keys,
	 * mapped to SysDef.KEY_SOFTKEY1 and KEY_SOFTKEY2.
	 */
	public static final int CODE_SOFT_KEY1 = -6;
	public static final int CODE_SOFT_KEY2 = -7;

	public static MainCanvas getInstance() {
		return instance;
	}

	public MIDlet getMidlet() {
		return this.midlet;
	}

	/**
	 * Registers itself as the singleton and starts the loop thread at once, so run may begin
	 * before startApp shows the canvas.
	 */
	public MainCanvas(MainMIDlet parentMidlet) {
		super();
		instance = this;
		this.midlet = parentMidlet;
		new Thread(this).start();
	}

	/**
	 * Drops all key bits and moves the pointer to -1,-1 with no action, so hit tests fail until a
	 * new pointer event arrives.
	 */
	public static void clearStat() {
		clearKeyEvent();
		pointerX = -1;
		pointerY = -1;
		pointerActionCode = 0;
	}

	/**
	 * Consumes a press: returns true if any bit of keyMask is set in keySingle, then clears those
	 * bits, so a second call in the same frame returns false. Example: keySingle 17 with mask
	 * KEY_NUM1 (16) returns true and leaves 1.
	 */
	public static boolean isKeyPreesedEvent(int keyMask) {
		boolean tKeyPreesed = (keySingle & keyMask) > 0;
		keySingle = keySingle & (~keyMask);
		return tKeyPreesed;
	}

	/**
	 * Non-consuming test against the held-key mask; it stays true while any masked key is down.
	 */
	public static boolean isKeyDowned(int keyMask) {
		return (keySteady & keyMask) > 0;
	}

	public static void clearKeyEvent() {
		keySingle = 0;
		keySteady = 0;
	}

	/*------------------*/
	public static boolean isPointerAction(byte actionCode) {
		return (pointerActionCode & actionCode) != 0;
	}

	/**
	 * A hit also resets the pointer state, so the same tap triggers only one handler.
	 */
	public static boolean isPointerAction(byte actionCode, int nX, int nY,
			int nW, int nH) {
		boolean action = isPointerAction(actionCode)
				&& isActionField(nX, nY, nW, nH);
		if (action) {
			pointerX = -1;
			pointerY = -1;
			pointerActionCode = 0;
		}
		return action;
	}

	/**
	 * area holds x, y, width and height. Unlike the five-argument form, a hit leaves the pointer
	 * state intact.
	 */
	public static boolean isPointerAction(byte actionCode, int[] area) {
		return isPointerAction(actionCode)
				&& isActionField(area[0], area[1], area[2], area[3]);
	}

	public static boolean isActionField(int nMinX, int nMinY, int w, int h) {
		return pointerActionCode != 0
				&& inField(pointerX, pointerY, nMinX, nMinY, w, h);
	}

	public static boolean isActionField(int[] area) {
		return pointerActionCode != 0
				&& inField(pointerX, pointerY, area[0], area[1], area[2],
						area[3]);
	}

	/**
	 * Edges are inclusive: an area at x 10 with width 20 accepts pointer x from 10 to 30, so it is
	 * one pixel wider than w.
	 */
	public static boolean inField(int nX, int nY, int nMinX, int nMinY, int w,
			int h) {
		return nX >= nMinX && nX <= nMinX + w && nY >= nMinY && nY <= nMinY + h;
	}

	/**
	 * Nothing is drawn until the loop has fetched a scene. While paused, the whole screen is
	 * filled black and a centred white message replaces the scene.
	 */
	protected void paint(Graphics g) {
		if (currentGame != null) {

			if (Game.isPause) {
				if (pauseCount <= 0) {
					g.setColor(0);
					g.setClip(0, 0, SysDef.SCREEN_W, SysDef.SCREEN_H);
					g.fillRect(0, 0, SysDef.SCREEN_W, SysDef.SCREEN_H);
					g.setColor(0xffffff);
					g.drawString("按任意键继续游戏", SysDef.SCREEN_W / 2,
							SysDef.SCREEN_H / 2, Graphics.HCENTER | Graphics.TOP);
				} else {
					g.setColor(0);
					g.setClip(0, 0, SysDef.SCREEN_W, SysDef.SCREEN_H);
					g.fillRect(0, 0, SysDef.SCREEN_W, SysDef.SCREEN_H);
					g.setColor(0xffffff);
					g.drawString("正在返回...", SysDef.SCREEN_W / 2,
							SysDef.SCREEN_H / 2, Graphics.HCENTER | Graphics.TOP);
				}
			} else {
				currentGame.draw(g);
			}
		}

	}

	/**
	 * Blacks out the full-width strip below the 320-pixel game area, down to y 640.
	 */
	public void drawSpecial(Graphics g) {
		int splitH = SysDef.SCREEN_H;
		int splitW = SysDef.SCREEN_W;
		int w = splitW;
		int h = 640 - splitH;
		g.setColor(0x000000);
		g.setClip(0, splitH, w, h);
		g.fillRect(0, splitH, w, h);
	}

	public void run() {
		// Registers and initialises the Game singleton on the loop thread before the first frame.
		BaseGame.setCurrent(Game.getInstance());
		while (isRun) {
			try {
				long startTime = System.currentTimeMillis();
				// Fetched again each frame, so a scene switched by setCurrent takes effect on the
				// next iteration.
				currentGame = BaseGame.getCurrentGame();
				if (currentGame != null) {
					// 逻辑
					UIManager.getBackEvent();

					currentGame.run();

				}
				// serviceRepaints waits for the pending paint, so one frame's update and draw do
				// not overlap in this loop.
				repaint();
				serviceRepaints();
				long endTime = System.currentTimeMillis();
				// Sleeps for the rest of FRAME_TIME, but at least 10 ms. A 12 ms frame sleeps 18
				// ms; a 25 ms frame sleeps 10 ms.
				Thread.sleep(Math.max(10, SysDef.FRAME_TIME
						- (endTime - startTime)));
			} catch (Exception e) {
				// Any exception is printed and the loop moves on to the next frame.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forwarded to the scene through a cast to Game, so the current scene must be a Game.
	 */
	protected void hideNotify() {
		if (currentGame != null) {
			((Game) currentGame).hideNotify();
		}
	}

	protected void showNotify() {
		if (currentGame != null) {
			((Game) currentGame).showNotify();
		}
	}

	/**
	 * Digit, star, pound and soft keys set their own bit in both masks; the game action check
	 * below may then add a direction or FIRE bit.
	 */
	public void keyPressed(int keyCode) {
		if (keyCode == CODE_SOFT_KEY1) {
			keySingle = keySingle | SysDef.KEY_SOFTKEY1;
			keySteady = keySteady | SysDef.KEY_SOFTKEY1;
		} else if (keyCode == CODE_SOFT_KEY2) {
			keySingle = keySingle | SysDef.KEY_SOFTKEY2;
			keySteady = keySteady | SysDef.KEY_SOFTKEY2;
		} else if (keyCode == Canvas.KEY_NUM1) {
			keySingle = (keySingle | SysDef.KEY_NUM1);
			keySteady = (keySteady | SysDef.KEY_NUM1);
		} else if (keyCode == Canvas.KEY_NUM2) {
			keySingle = (keySingle | SysDef.KEY_NUM2);
			keySteady = (keySteady | SysDef.KEY_NUM2);
		} else if (keyCode == Canvas.KEY_NUM3) {
			keySingle = (keySingle | SysDef.KEY_NUM3);
			keySteady = (keySteady | SysDef.KEY_NUM3);
		} else if (keyCode == Canvas.KEY_NUM4) {
			keySingle = (keySingle | SysDef.KEY_NUM4);
			keySteady = (keySteady | SysDef.KEY_NUM4);
		} else if (keyCode == Canvas.KEY_NUM5) {
			keySingle = (keySingle | SysDef.KEY_NUM5);
			keySteady = (keySteady | SysDef.KEY_NUM5);
		} else if (keyCode == Canvas.KEY_NUM6) {
			keySingle = (keySingle | SysDef.KEY_NUM6);
			keySteady = (keySteady | SysDef.KEY_NUM6);
		} else if (keyCode == Canvas.KEY_NUM7) {
			keySingle = (keySingle | SysDef.KEY_NUM7);
			keySteady = (keySteady | SysDef.KEY_NUM7);
		} else if (keyCode == Canvas.KEY_NUM8) {
			keySingle = (keySingle | SysDef.KEY_NUM8);
			keySteady = (keySteady | SysDef.KEY_NUM8);
		} else if (keyCode == Canvas.KEY_NUM9) {
			keySingle = (keySingle | SysDef.KEY_NUM9);
			keySteady = (keySteady | SysDef.KEY_NUM9);
		} else if (keyCode == Canvas.KEY_NUM0) {
			keySingle = (keySingle | SysDef.KEY_NUM0);
			keySteady = (keySteady | SysDef.KEY_NUM0);
		} else if (keyCode == Canvas.KEY_STAR) {
			keySingle = (keySingle | SysDef.KEY_STAR);
			keySteady = (keySteady | SysDef.KEY_STAR);
		} else if (keyCode == Canvas.KEY_POUND) {
			keySingle = (keySingle | SysDef.KEY_POUND);
			keySteady = (keySteady | SysDef.KEY_POUND);
		}

		// 虚拟按键
		if (SysDef.IS_NUM_SOFTKEY
				|| (keyCode < Canvas.KEY_NUM1 || keyCode > Canvas.KEY_NUM9)) {
			// Checked for non-digit codes, and also for digits 1 to 9 when IS_NUM_SOFTKEY is set.
			// Key 2 can then set both KEY_NUM2 and KEY_UP if the device maps it to UP.
			int action = getGameAction(keyCode);
			if (action == Canvas.FIRE) {
				keySingle = (keySingle | SysDef.KEY_FIRE);
				keySteady = (keySteady | SysDef.KEY_FIRE);
			} else if (action == Canvas.UP) {
				keySingle = (keySingle | SysDef.KEY_UP);
				keySteady = (keySteady | SysDef.KEY_UP);
			} else if (action == Canvas.DOWN) {
				keySingle = (keySingle | SysDef.KEY_DOWN);
				keySteady = (keySteady | SysDef.KEY_DOWN);
			} else if (action == Canvas.LEFT) {
				keySingle = (keySingle | SysDef.KEY_LEFT);
				keySteady = (keySteady | SysDef.KEY_LEFT);
			} else if (action == Canvas.RIGHT) {
				keySingle = (keySingle | SysDef.KEY_RIGHT);
				keySteady = (keySteady | SysDef.KEY_RIGHT);
			}
		}
		// With key code 0 or an unpaused game, the press is posted to UIManager and the local
		// masks are then cleared, so forwarded presses are never left in keySingle. While paused,
		// a key only ends the pause once pauseCount has run out, and the press itself is dropped.
		if ((keyCode == 0) || !Game.isPause) {
			UIManager.setEventBack(new Event(Event.TYPE_KEY, keySingle, -1, -1));
			UIManager.setEventSteady(Event.TYPE_KEY, keySteady, -1, -1);
			clearStat();
		} else {
			if (pauseCount <= 0) {
				Game.isPause = false;
				Game.noShowBack = false;
				if (Game.isOpenMusic) {
					// Stops playback and recreates the remembered sound from its stored nameID and
					// curTimes.
					Sound.stopPlaying();
					Game.sound.createSound(Game.sound.nameID, false, 1, Game.sound.curTimes);
				}
				clearStat();
				isCanPauseCount = true;
			}
		}
	}

	/**
	 * Clears only the held bit of the released key; keySingle is left for isKeyPreesedEvent to
	 * consume.
	 */
	protected void keyReleased(int keyCode) {
		if (keyCode == CODE_SOFT_KEY1) {
			keySteady = keySteady & (~SysDef.KEY_SOFTKEY1);
		} else if (keyCode == CODE_SOFT_KEY2) {
			keySteady = keySteady & (~SysDef.KEY_SOFTKEY2);
		} else if (keyCode == Canvas.KEY_NUM1) {
			keySteady = (keySteady & ~SysDef.KEY_NUM1);
		} else if (keyCode == Canvas.KEY_NUM2) {
			keySteady = (keySteady & ~SysDef.KEY_NUM2);
		} else if (keyCode == Canvas.KEY_NUM3) {
			keySteady = (keySteady & ~SysDef.KEY_NUM3);
		} else if (keyCode == Canvas.KEY_NUM4) {
			keySteady = (keySteady & ~SysDef.KEY_NUM4);
		} else if (keyCode == Canvas.KEY_NUM5) {
			keySteady = (keySteady & ~SysDef.KEY_NUM5);
		} else if (keyCode == Canvas.KEY_NUM6) {
			keySteady = (keySteady & ~SysDef.KEY_NUM6);
		} else if (keyCode == Canvas.KEY_NUM7) {
			keySteady = (keySteady & ~SysDef.KEY_NUM7);
		} else if (keyCode == Canvas.KEY_NUM8) {
			keySteady = (keySteady & ~SysDef.KEY_NUM8);
		} else if (keyCode == Canvas.KEY_NUM9) {
			keySteady = (keySteady & ~SysDef.KEY_NUM9);
		} else if (keyCode == Canvas.KEY_NUM0) {
			keySteady = (keySteady & ~SysDef.KEY_NUM0);
		} else if (keyCode == Canvas.KEY_STAR) {
			keySteady = (keySteady & ~SysDef.KEY_STAR);
		} else if (keyCode == Canvas.KEY_POUND) {
			keySteady = (keySteady & ~SysDef.KEY_POUND);
		}

		if (SysDef.IS_NUM_SOFTKEY
				|| (keyCode < Canvas.KEY_NUM1 || keyCode > Canvas.KEY_NUM9)) {
			int action = getGameAction(keyCode);

			if (action == Canvas.FIRE) {
				keySteady = (keySteady & ~SysDef.KEY_FIRE);
			} else if (action == Canvas.UP) {
				keySteady = (keySteady & ~SysDef.KEY_UP);
			} else if (action == Canvas.DOWN) {
				keySteady = (keySteady & ~SysDef.KEY_DOWN);
			} else if (action == Canvas.LEFT) {
				keySteady = (keySteady & ~SysDef.KEY_LEFT);
			} else if (action == Canvas.RIGHT) {
				keySteady = (keySteady & ~SysDef.KEY_RIGHT);
			}
		}
		// 将keyUP事件放入事件队列
		UIManager.setEventSteady(Event.TYPE_KEY, keySteady, -1, -1);
	}

	/**
	 * Repeats add nothing; held state comes from keySteady between press and release.
	 */
	protected void keyRepeated(int keyCode) {

	}

	/**
	 * A drag only updates the position and ORs in the drag bit; no UIManager event is posted.
	 */
	protected void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerActionCode = (byte) (pointerActionCode | SysDef.PointerDragged);
	}

	protected void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerActionCode = (byte) (pointerActionCode | SysDef.PointerPressed);
		// The tap is posted to UIManager first. While paused, a tap anywhere on the 240x320 screen
		// ends the pause and returns, keeping the pointer state; otherwise the pointer state is
		// cleared at once.
		UIManager.setEventSteady(Event.TYPE_POINTER, -1, x, y);
		UIManager.setEventBack(new Event(Event.TYPE_POINTER, -1, x, y));
		if (Game.isPause
				&& UIManager.pointerInXY(x, y, 0, 0, SysDef.SCREEN_W,
						SysDef.SCREEN_H)) {

			Game.isPause = false;
			Game.noShowBack = false;
			if (Game.isOpenMusic) {
				Sound.stopPlaying();
				Game.sound.createSound(Game.sound.nameID, false, 1, Game.sound.curTimes);
			}
			return;
		}
		clearStat();
	}

	/**
	 * Marks the release by posting a pointer event at -1,-1 with no action.
	 */
	protected void pointerReleased(int x, int y) {
		pointerX = -1;
		pointerY = -1;
		pointerActionCode = 0;
		UIManager.setEventBack(new Event(Event.TYPE_POINTER, -1, pointerX, pointerY));
		UIManager.setEventSteady(Event.TYPE_POINTER, -1, pointerX, pointerY);
	}
}
