/*
 * Loads a tile map's layers from run-length encoded binary resources and draws them with J2ME
 * Graphics. The images are loaded once into static fields that all instances share. The tile grids
 * tilelayer, tilelayer1 and HitArray are static as well, while the prospect grids belong to each
 * instance. readtile, readProspect and readhit read their grids from "/resbig/<name>.bin", and
 * each grid is decoded by readData. drawnearroad and drawfar need those grids and images loaded
 * first: they turn a screen offset into a starting tile plus a pixel remainder, then hand each
 * tile number to paint, which cuts a 16x16 cell out of a tile sheet.
 */
package landenia.res;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import landenia.main.SysDef;
import landenia.util.SystemAPI;

public class MapInfo extends Res {
	/**********************************************************************************************************/
	/********************************************读取碰撞文件有关*****************************************************/
	//*********************************************地图碰撞
	public short Hit_Width;
	public short Hit_High;
	public static final short HitSize = 16;		//碰撞区域的大小, 单位像素
	/**
	 * Shared by every MapInfo instance and filled by readhit, indexed as [row][column].
	 */
	public static short[][] HitArray = null;		//计算碰撞区域的数组
	//************************************************* 地图块有关 **************************************************/
	public short width; // 地图块宽度,注意单位
	public short height; // 地图块高度,注意单位,
	public short width1;
	public short height1; // 第二次地图
	/**
	 * Static while its width and height are per-instance fields, so each readtile call on any
	 * instance replaces the grid all instances draw from.
	 */
	public static short[][] tilelayer = null; // 地图块二维数组(地图)
	public static short[][] tilelayer1 = null;
	
	
	/**
	 * Pixel edge of one cell, used by all grid-to-pixel arithmetic in the draw methods.
	 */
	public static final short tileSize = 16; // 地图块大小为16x16

	
	/****************************************************************************************/
	/********************************地图块文件有关******************************************/
	public static Image tileImage = null; // 地图块图片
	/**************************************************************************************/
	/*********************************************读取图片有关****************************************/

	public static Image backGround = null;

	/*********************************************************************************************/
	/***************************************背景缓冲层有关*********************************************/
	public short[][] prospectlayer0 = null; // 背景层 第一次读取
	public short[][] prospectlayer1 = null;

	public static Image prospectImage = null; // 背景层图片

	public short prospectWidth0;
	public short prospectHeight0;
	public short prospectWidth1;
	public short prospectHeight1;


	public static int color1min = 0X4c;
	public static int color2min = 0x8c;
	public static int color3min = 0xc9;

	/**
	 * The max triple is the fallback fill colour drawback uses when no background image is loaded.
	 */
	public static int color1max = 0x61;
	public static int color2max = 0xdc;
	public static int color3max = 0xf6;

	public static int ScreenH = 16;
	
	public static int backGroundX = 0; //背景层X坐标
	public static int backGroundY = 0; //背景层Y坐标

	/********************************************************************************************/
	/**********************************************地图移动有关*********************************/

	
	public static boolean IsScreenFollow=false; //人物专用

	public static int ScreenMinHigh =-10;// 为了让屏图稍高些,减少人物上边所留空间

	public static int maptwh = 0x10; // 一个格子的大小
	// 滚屏控制------------------
	public static int mapy_tempMin = 0; //保持y坐标为上图块坐标 
	public static int mapy_tempMax = 0;

	public static int HeroY_error = 0;
	public static int MapBGY_error = 0;
	/**
	 * Copies mapy_tempMax's value (0) at class initialisation; later changes to mapy_tempMax do
	 * not carry over here.
	 */
	public static int mapY_error = mapy_tempMax;// 地图Y坐标误差值
	 
	/**
	 * Loads only while the field is null, so a later call with another file name keeps the first
	 * image until backGround is set back to null.
	 */
	public void readbackGround(String FileName) {
		if (MapInfo.backGround == null) {
			MapInfo.backGround = SystemAPI.createImage("/png/" + FileName);
		}
	}

	public void read_nearpng(String FileName) {
		if (MapInfo.tileImage == null) {
			MapInfo.tileImage = SystemAPI.createImage("/png/" + FileName);
		}
	}

	public void read_farpng(String FileName) {
		if (MapInfo.prospectImage == null) {
			MapInfo.prospectImage = SystemAPI.createImage("/png/" + FileName);
		}
	}

	// 读取缓冲图片
	public void readProspect(String path) {
		InputStream fs = null;
		DataInputStream in = null;
		// Layout: height short, width short, encoded cells, then the second layer's height, width
		// and cells directly after in the same stream.
		fs = path.getClass().getResourceAsStream("/resbig/" + path + ".bin");
		if (fs != null)
			in = new DataInputStream(fs);
		try {
			prospectHeight0 = in.readShort();
			prospectWidth0 = in.readShort();
			prospectlayer0 = new short[prospectHeight0][prospectWidth0];

			readData(in, prospectWidth0, prospectHeight0, prospectlayer0);

			prospectHeight1 = in.readShort();
			prospectWidth1 = in.readShort();
			prospectlayer1 = new short[prospectHeight1][prospectWidth1];
			
			readData(in, prospectWidth1, prospectHeight1, prospectlayer1);

			in.close();
			fs.close();
		}

		catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 读取行程编码的数据: -1 后跟重复次数和值
	public void readData(DataInputStream in, short w, short h, short[][] sArray) {
		int i = 0;
		short s, count, value;
		while (i < w * h) {
			try {
				s = in.readShort();

				// -1 is the run marker, so a real cell value of -1 can't be stored literally.
				if (s == -1) {
					count = in.readShort();
					value = in.readShort();
					// A run such as -1, 3, 7 writes 7 into the next three cells and advances i by
					// 3; a count of zero or less writes nothing.
					while (count-- > 0) {
						sArray[i / w][i % w] = value;
						i++;
					}
				} else {
					sArray[i / w][i % w] = s;
					i++;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

	// 读取地图块
	public void readtile(String filename) {
		
		InputStream is = null;
		DataInputStream dis = null;
		is = filename.getClass()
				.getResourceAsStream("/resbig/" + filename + ".bin");

		if (is != null)
			dis = new DataInputStream(is);
		try {
			// Same two-layer layout as readProspect.
			height = dis.readShort();
			width = dis.readShort();
			tilelayer = new short[height][width];
			readData(dis, width, height, tilelayer);

			height1 = dis.readShort();
			width1 = dis.readShort();
			tilelayer1 = new short[height1][width1];
			readData(dis, width1, height1, tilelayer1);
			
			dis.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void readhit(String path) {
		InputStream fs = null;
		DataInputStream in = null;
		fs = path.getClass().getResourceAsStream(
				"/resbig/" + path + ".bin");
		System.out.println("is  " + fs);
		if (fs != null)
			in = new DataInputStream(fs);
		try {
			// A hit file holds a single grid: height, width, then encoded cells.
			Hit_High = in.readShort();
			Hit_Width = in.readShort();
			HitArray = new short[Hit_High][Hit_Width];
			readData(in, Hit_Width, Hit_High, HitArray);
			in.close();
			fs.close();
		}

		catch (IOException e) {
			System.out.println("在这里就错了?");
			e.printStackTrace();

		}
	}
		/**
		 * Draws the image at the origin, then a mirrored copy whose anchor x is the image width,
		 * so the right half shows the left half flipped.
		 */
		public static void drawback(Graphics g, int srcX, int srcY) {
		if (MapInfo.backGround != null) {
			g.drawRegion(backGround, srcX, srcY,
					backGround.getWidth(), backGround.getHeight(),
					Sprite.TRANS_NONE, 0, 0, 0);
			g.drawRegion(backGround, srcX, srcY,
					backGround.getWidth(), backGround.getHeight(),
					Sprite.TRANS_MIRROR, backGround.getWidth(), 0, 0);
		} else {
			g.setColor(MapInfo.color1max, MapInfo.color2max, MapInfo.color3max);
			g.fillRect(0, 0, SysDef.SCREEN_W, SysDef.SCREEN_H);
		}
	}

	public void drawfar(Graphics g, int screenX, int screenY, int sWidth,
			int sHeight) {
		// Keeps the view's right edge inside the near map's pixel width, e.g. width 40 gives 640
		// px, so with sWidth 240 a screenX of 500 becomes 400.
		if (screenX + sWidth > width * tileSize) {
			screenX = width * tileSize - sWidth;
		}
		// Splits the offset into a tile index and a pixel remainder, e.g. screenX 37 gives subX 2
		// and mx 5; tiles are then drawn shifted left by mx.
		int subX = (screenX / tileSize);
		int subY = (screenY / tileSize);
		int mx = screenX % tileSize; // 第一个地图块开始画笔触
		int my = screenY % tileSize;
		/*******************************************************************************/

		int reX = ((sWidth - mx) / tileSize + (mx == 0 ? 0 : 1))
				+ (((sWidth - mx) % tileSize == 0) ? 0 : 1);

		// reX and reY count the tiles needed to cover the view including partial ones, e.g. sWidth
		// 240 with mx 5 gives 235/16 = 14, plus 1 for mx, plus 1 for the remainder 11, so 16.
		int reY = ((sHeight - my) / tileSize + (my == 0 ? 0 : 1))
				+ (((sHeight - my) % tileSize == 0) ? 0 : 1);
		// A mapy_tempMax of -32 gives iIndex 2: the loop starts at row offset 2, and rows are
		// placed at i * 16 - my - mapY_error.
		int iIndex = Math.abs(MapInfo.mapy_tempMax) / MapInfo.tileSize;

		// Stops after reY rows or at the near map's height; the non-short-circuit & evaluates both
		// tests.
		for (int i = iIndex; (i < reY + iIndex) & (i < height); i++) {// 垂直

			// Far columns wrap modulo each layer's width, so a narrow prospect layer repeats
			// across the screen.
			for (int j = 0; j < reX; j++) {
				// /******************水平,垂直**********************/

				paint(g, -mx + j * tileSize, -my + i * tileSize- MapInfo.mapY_error,
						prospectlayer0[subY + i][(subX + j) % prospectWidth0],
						prospectImage);
				// The second prospect layer is drawn over the first at the same spot.
				paint(g, -mx + j * tileSize, -my + i * tileSize- MapInfo.mapY_error,
						prospectlayer1[subY + i][(subX + j) % prospectWidth1],
						prospectImage);
			}

		}

	}
		public void drawnearroad(Graphics g, int screenX, int screenY, int sWidth,
				int sHeight) {
		
			if (screenX + sWidth > width * tileSize) {
				screenX = width * tileSize - sWidth;
			}
			
			int subX = (screenX / tileSize);
			int subY = (screenY / tileSize);
			int mx = screenX % tileSize; // 第一个地图块开始画笔触
			int my = screenY % tileSize;
			/*******************************************************************************/

			int reX = ((sWidth - mx) / tileSize + (mx == 0 ? 0 : 1))
					+ (((sWidth - mx) % tileSize == 0) ? 0 : 1);

			int reY = ((sHeight - my) / tileSize + (my == 0 ? 0 : 1))
					+ (((sHeight - my) % tileSize == 0) ? 0 : 1);
				
			int iIndex = Math.abs(MapInfo.mapy_tempMax) / MapInfo.tileSize;
			// Unlike drawfar, columns subX + j index the grid directly without wrapping.
			for (int i = iIndex ; (i < (reY + iIndex)) & (i < height); i++) {// 垂直

				for (int j = 0; j < reX; j++) {
					// /******************水平,垂直**********************/
					paint(g, -mx + j * tileSize, -my + i * tileSize
							 - MapInfo.mapY_error,  tilelayer[subY + i][subX + j],
							tileImage);
					// tilelayer1 is drawn over tilelayer at the same position.
					paint(g, -mx + j * tileSize, -my + i * tileSize
							 - MapInfo.mapY_error, tilelayer1[subY + i][subX + j],
							tileImage);
				}

			}
			
			

		}
		
		/**
		 * Tile 0 draws nothing. Other values are 1-based indices into the sheet, read left to
		 * right and top to bottom: a 128 px sheet gives count 8, so t = 11 is index 10, column 2,
		 * row 1, source (32, 16). The clip is reset to the full screen before each cell.
		 */
		private void paint(Graphics g, int dx, int dy, int t, Image image) {
			int count = image.getWidth() / tileSize;
			if (t != 0) {
				g.setClip(0, 0, SysDef.SCREEN_W, SysDef.SCREEN_H);
				g.drawRegion(image, ((t - 1) % count) * tileSize,
						((t - 1) / count) * tileSize, tileSize, tileSize,
						Sprite.TRANS_NONE, dx, dy, 0);
				
			}

		}
		public void draw(Graphics g, int screenX, int screenY, int sWidth,
				int sHeight, int poin, int mx, int my) {
		}
		/**
		 * Only tileImage is cleared, so the next read_nearpng call loads it again because its
		 * field is null.
		 */
		public void destroy() {
			tileImage = null;
		}
}
