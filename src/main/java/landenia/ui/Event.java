/*
 * Holds one input for UIManager's queue: a key with its SysDef mask, or a tap with keyMask -1 and
 * its screen point.
 */
package landenia.ui;

/**
 * 输入事件
 */
public class Event {
	public static final int TYPE_KEY = 1;
	public static final int TYPE_POINTER = 8;

	/** 类型 */
	public int type;
	/** 键值 (SysDef), 触屏为 -1 */
	public int keyMask;
	/** 坐标 */
	public int x;
	public int y;

	public Event(int type, int keyMask, int x, int y) {
		this.type = type;
		this.keyMask = keyMask;
		this.x = x;
		this.y = y;
	}
}
