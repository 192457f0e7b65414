/*
 * Drives a full-screen yes/no purchase prompt on a 240x320 screen and sends charge text messages.
 * initCharge picks the prompt from chargeType and sets chargeState to ChoseCharge. drawCharge
 * paints that state, and updataCharge reads a key or a corner tap, setting hasCharged to the
 * choice and keyPressed to mark that one was made. send reports 1 or 0 for one message, and
 * send_done counts messages per item in smsRms.
 */
package landenia.util;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import landenia.ui.UIManager;

/**
 * 收费类
 */
public class Charge {
	public static final byte GAME_CHARGE = 18;
	
	public boolean isCharge = false;
	public static byte charge_gameState = 0;
	public static byte charge_saveState = 0;
	public static int chargeState = 0;
	public static final int ChoseCharge = 0;
	public static final int NoCharge = 1;
	public static final int Charged = 2;
	public static final int ChargeSuccess = 4;
	public static final int ChargeFail = 5;
	public static boolean hasCharged = false;
	public static boolean isNeedCharge = false;
	private static boolean isAntibond = false;
	public static final byte noneedcharge = 0;
	public static byte chargeType = 0;
	public static final byte levelCharge = 1;
	public static final byte bloodCharge = 2;
	public static final byte deadCharge = 3;
	private static String prompt;
	private static String fontyes;
	private static String fontno;
	public static byte[] smsArray;
	public static byte[] smsRms = new byte[11];
	/**
	 * Indexed by item id from smsArray; with smsPrice 2, a price of 4 needs 4 / 2 = 2 messages and
	 * a price of 2 needs one.
	 */
	public static final byte[] ITEM_PRICE={	 	4,
													2,
													2,
													2,
													2,
													4,
													2,
													2,
													2,
													2,
													2,
													2,
													2,
													2,
													2,
													2,
	};
	public static byte smsIndex;
	private static int smsPrice = 2;
	public static boolean keyCharge = false;
	public static boolean keyPressed = false;
	private static String[] smsInfo;
	int error = 4;
	/**
	 * initCharge sets no prompt for noneedcharge, so a later initCharge keeps the earlier prompt
	 * text.
	 */
	public static void clearChargeType() {
		chargeType = noneedcharge;
		isNeedCharge = true;
	}
	public static void clearkeyPressed(){
		keyPressed = false;
		keyCharge = false;
		hasCharged = false;
	}
	public void initCharge() {
		// Only levelCharge and deadCharge set a prompt; any other type leaves prompt as it was.
		switch (chargeType) {
		case levelCharge:
			prompt = "是否开启全部关卡，体验更多地图?";
			break;
		case deadCharge:
			prompt = "生命购买?";
			break;

		default:
			break;
		}
		fontyes = "是";
		fontno = "否";
		chargeState = ChoseCharge;
	}

	public void drawCharge(Graphics g) {
		switch (chargeState) {
		case ChoseCharge:
			g.setColor(0xffffff);
			g.fillRect(0, 0, 240,320);
			g.setColor(0x000000);
			g
					.drawString(
							prompt,
							(240 - prompt
									.length() * UIManager.FONT_WIDTH) / 2,
							320 / 3, 0);
			drawFontYesNo(g, fontyes, fontno);
			break;
		default:
			break;
		}
	}

	/**
	 * 收费界面按键状态更新
	 */
	public void updataCharge() {
		switch (chargeState) {
		case ChoseCharge:
			// Key 131072 or a 57x22 tap in the bottom-left corner means yes; key 262144 or the
			// bottom-right corner (x 183 to 240) means no.
			if (UIManager.isKeyPressed(131072)
					|| UIManager.isPointerPressed(0, 320 - 22, 57, 22)) {
				hasCharged = true;
				keyPressed = true;
			} else if (UIManager.isKeyPressed(262144)
					|| UIManager.isPointerPressed(183, 320 - 22, 57, 22)) {
				hasCharged = false;
				keyPressed = true;
			}
			break;

		default:
			break;
		}
	}

	public void chargestateChange(int nextstate) {

	}

	public void ClearCharge() {
	}


	public synchronized int send(String strAddr, String text) {
		String strMSG = "sms://" + strAddr;
		MessageConnection conn = null;
		try {
			// Any exception while opening, building or sending returns 0; finally only clears the
			// local reference.
			conn = (MessageConnection) Connector.open(strMSG);
			TextMessage tmess = (TextMessage) conn.newMessage(
					MessageConnection.TEXT_MESSAGE);
			tmess.setAddress(strMSG);
			tmess.setPayloadText(text);
			conn.send(tmess);
			conn.close();
			conn = null;
			return 1;// 发送成功
		} catch (Exception e) {
			return 0;// 发送失败
		} finally {
			if (null != conn) {
				conn = null;
			}
		}
	}

	public void send_done() {
		// Counts messages per item; once the count reaches ITEM_PRICE / smsPrice (2 for price 4),
		// ids 1 to 4 store 0x9c, ids 5 to 7 reset to 0 and other ids keep the count.
		smsRms[smsArray[smsIndex]]++;
		if (smsRms[smsArray[smsIndex]] < ITEM_PRICE[smsArray[smsIndex]]
				/ smsPrice) {
			chargestateChange(NoCharge);
		} else {

			switch (smsArray[smsIndex]) {
			case 1:
				smsRms[smsArray[smsIndex]] = (byte) 0x9c;
				break;

			case 2:
				smsRms[smsArray[smsIndex]] = (byte) 0x9c;
				break;

			case 3:
				smsRms[smsArray[smsIndex]] = (byte) 0x9c;
				break;

			case 4:
				smsRms[smsArray[smsIndex]] = (byte) 0x9c;
				break;

			case 5:
				smsRms[smsArray[smsIndex]] = 0;
				break;

			case 6:
				smsRms[smsArray[smsIndex]] = 0;
				break;

			case 7:
				smsRms[smsArray[smsIndex]] = 0;
				break;
			}
		}
	}
	/**
	 * With price 4 the three lines show a total of 4, 4 / 2 = 2 messages and 2 per message.
	 */
	private static void setSmsInfo() {
		smsInfo = new String[] { "只需信息费"
				+ ITEM_PRICE[smsArray[smsIndex]] + "元",
				"需发送" + (ITEM_PRICE[smsArray[smsIndex]]
						/ smsPrice) + "条扣费短信",
				smsPrice + "元/条(不含通信费)" };
	}
	private void drawFontYesNo(Graphics g, String fontyes, String fontno) {
		int yesX = error + 1;// 确认按钮字符   x坐标
		// noX leaves room for two FONT_WIDTH characters; both labels sit error / 2 * 3 = 6 pixels
		// above the bottom row of FONT_HEIGHT.
		int noX = 240 - UIManager.FONT_WIDTH * (2) - error;// 取消按钮字符
		g.setColor(0x000000);
		// isAntibond always returns false, so yes is drawn on the left and no on the right.
		if (!isAntibond()) {
			g.drawString(fontyes, yesX, 320 - UIManager.FONT_HEIGHT
					- error / 2 * 3, 0);
			g.drawString(fontno, noX, 320 - UIManager.FONT_HEIGHT
					- error / 2 * 3, 0);
		} else {
			g.drawString(fontyes, noX, 320 - UIManager.FONT_HEIGHT
					- error / 2 * 3, 0);
			g.drawString(fontno, yesX, 320 - UIManager.FONT_HEIGHT
					- error / 2 * 3, 0);
		}
	}

	private static boolean isAntibond() {
		isAntibond = false;
		return isAntibond;
	}
}
