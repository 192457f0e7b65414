package landenia.util;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class SystemAPI {

	/**
	 * Returns null when the file can't be read.
	 */
	public static Image createImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
