/*
 * Shared settings and input constants: frame time, the fixed 240x320 game screen, one bit per key
 * for the MainCanvas masks, and pointer action bits.
 */
package landenia.main;

public class SysDef {

	/**
	 * Target frame length in milliseconds for the MainCanvas loop.
	 */
	public static long FRAME_TIME = 30;
	public static boolean IS_SKIP_FRAME = false;// 是否跳帧
	public static boolean isShowPoint;
	public static boolean IS_SHOW_DEBUG = false;
	public static boolean IS_NUM_SOFTKEY = true;//是否可以数字键表示软件码
	public final static int SCREEN_W = 240;
	public final static int SCREEN_H = 320;
	public static short showWidth;// 可显示宽度
	public static short showHeigh;// 可显示高度

	/** 方向 */
	public static final int KEY_UP = 1;
	public static final int KEY_DOWN = 2;
	public static final int KEY_LEFT = 4;
	public static final int KEY_RIGHT = 8;
	/**
	 * Diagonals are the sum of two direction bits; for example, KEY_LU is LEFT 4 plus UP 1.
	 */
	public static final int KEY_LU = 5;
	public static final int KEY_LD = 6;
	public static final int KEY_RU = 9;
	public static final int KEY_RD = 10;
	public static final int KEY_NUM1 = 16;
	public static final int KEY_NUM2 = 32;
	public static final int KEY_NUM3 = 64;
	public static final int KEY_NUM4 = 128;
	public static final int KEY_NUM5 = 256;
	public static final int KEY_NUM6 = 512;
	public static final int KEY_NUM7 = 1024;
	public static final int KEY_NUM8 = 2048;
	public static final int KEY_NUM9 = 4096;
	public static final int KEY_NUM0 = 8192;
	public static final int KEY_STAR = 16384;
	public static final int KEY_POUND = 32768;

	public static final int KEY_FIRE = 65536;
	public static final int KEY_SOFTKEY1 = 131072;
	public static final int KEY_SOFTKEY2 = 262144;
	/**
	 * All bits are set, so an AND test with any pressed key is non-zero.
	 */
	public static final int KEY_ANYKEY = -1;// 任何按键

	/** 触屏类型 */
	public static final byte PointerNoAcion = 0; // 无动作
	public static final byte PointerPressed = 1; // 单次点击
	public static final byte PointerDurative = 2; // 长时点击
	public static final byte PointerDurativePressed = 4; // 长时点击
	public static final byte PointerDragged = 8; // 拖动
	public static final byte PointerRepeated = 0x10; // 重复点击

}
