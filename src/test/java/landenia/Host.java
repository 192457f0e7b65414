package landenia;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MainMIDlet once in MicroEmulator and reaches the game's classes in the MIDlet's class
 * loader, whose statics are not the test's copies.
 */
public class Host {
	public static ClassLoader loader;
	public static DisplayAccess display;
	public static Object canvas;

	public static synchronized void start() throws Exception {
		if (loader != null) {
			return;
		}
		Headless.main(new String[] { "--resizableDevice", "240", "320", "landenia.main.MainMIDlet" });
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		loader = midlet.getClass().getClassLoader();
		display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		canvas = get("main.MainMIDlet", "mainCanvas");
		waitFor("main.BaseGame", "games", null, false);
	}

	public static Class type(String name) throws Exception {
		return loader.loadClass("landenia." + name);
	}

	/** A static field when target is a class name, else the field of the object. */
	public static Object get(Object target, String name) throws Exception {
		return field(target, name).get(target instanceof String ? null : target);
	}

	public static void set(Object target, String name, Object value) throws Exception {
		field(target, name).set(target instanceof String ? null : target, value);
	}

	private static Field field(Object target, String name) throws Exception {
		Class c = target instanceof String ? type((String) target) : target.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
	}

	/** Calls the method of that name and number of arguments; static when target is a class name. */
	public static Object call(Object target, String name, Object[] args) throws Exception {
		Class c = target instanceof String ? type((String) target) : target.getClass();
		Method[] methods = c.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == args.length) {
				methods[i].setAccessible(true);
				return methods[i].invoke(target instanceof String ? null : target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Waits up to 10 s until the field equals value (or, with equal false, differs from it). */
	public static void waitFor(Object target, String name, Object value, boolean equal) throws Exception {
		for (int i = 0; i < 1000; i++) {
			Object now = get(target, name);
			if ((value == null ? now == null : value.equals(now)) == equal) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError(name + " stays " + get(target, name));
	}

	/** Paints the current screen and returns its pixels. */
	public static int[] screen() {
		Image image = Image.createImage(240, 320);
		display.paint(image.getGraphics());
		int[] rgb = new int[240 * 320];
		image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		return rgb;
	}

	public static int pixel(int[] rgb, int x, int y) {
		return rgb[y * 240 + x] & 0xffffff;
	}
}
