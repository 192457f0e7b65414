/*
 * Keeps a growable array of scenes and an index to the current one. setCurrent registers a scene
 * and initialises it once; getCurrentGame returns the selected scene, or null.
 */
package landenia.main;

import javax.microedition.lcdui.Graphics;

public abstract class BaseGame {

	static BaseGame[] games = null;
	static int currentGameIdx = -1;

	public abstract void init();

	public abstract void run();

	public abstract void draw(Graphics g);

	/**
	 * A scene already in the array, matched by reference, is only reselected and init is not
	 * called again. A new scene is initialised and then appended by copying into an array one slot
	 * longer.
	 */
	public static void setCurrent(BaseGame game) {
		if (games == null) {
			games = new BaseGame[1];
			currentGameIdx = 0;
			game.init();
			games[currentGameIdx] = game;
			return;
		}

		for (int i = 0; i < games.length; i++) {
			if (games[i] == game) {
				currentGameIdx = i;
				return;
			}
		}
		BaseGame[] temp = new BaseGame[games.length + 1];
		System.arraycopy(games, 0, temp, 0, games.length);
		games = temp;
		temp = null;
		currentGameIdx = games.length - 1;
		game.init();
		games[currentGameIdx] = game;
	}

	public static BaseGame getCurrentGame() {
		if (games == null) {
			return null;
		}
		if (currentGameIdx < 0) {
			return null;
		}
		if (currentGameIdx >= games.length) {
			return null;
		}

		return games[currentGameIdx];

	}
}
