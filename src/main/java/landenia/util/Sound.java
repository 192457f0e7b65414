package landenia.util;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * 音乐. The sound numbered nameID is /sound/<nameID>.mid.
 */
public class Sound {
	public static final int TYPE_MIDI = 1;

	private static Player player = null;
	/** 当前音乐 */
	public int nameID;
	/** 播放次数, -1 为循环 */
	public int curTimes;

	/**
	 * Stops what plays and plays the sound nameID times times, or for ever when isLoop. Only
	 * TYPE_MIDI is played.
	 */
	public void createSound(int nameID, boolean isLoop, int type, int times) {
		stopPlaying();
		this.nameID = nameID;
		this.curTimes = times;
		if (type != TYPE_MIDI) {
			return;
		}
		try {
			InputStream is = getClass().getResourceAsStream("/sound/" + nameID + ".mid");
			player = Manager.createPlayer(is, "audio/midi");
			player.setLoopCount(isLoop ? -1 : times);
			player.start();
		} catch (Exception e) {
			// 没有声音设备时游戏继续
			e.printStackTrace();
		}
	}

	public static void stopPlaying() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			player.close();
			player = null;
		}
	}
}
