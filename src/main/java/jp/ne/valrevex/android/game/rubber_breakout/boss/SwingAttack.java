package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.util.andr_applet.Bitmap;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.game.GameObject;

/**
 * スイングの攻撃
 */
public class SwingAttack extends PassThroughShot {

	/** 角度 */
	private double angle;
	private Bitmap armImage;

	/**
	 * 構築
	 * @param x　X位置
	 * @param y　Y位置
	 * @param a　角度
	 * @param s　速さ
	 * @param obj　アタッカ
	 */
	public SwingAttack(double x, double y, double a, double s,
			GameObject obj, Bitmap armImage) {
		super(x, y, a, s, 0, 1, obj);
		angle = a;
		this.armImage = armImage;
		height = armImage.getWidth(); // 高さ
		width = height; // 幅

		// The hit box is 10 pixels narrower than the square drawn size.
		hitWidth = width - 10;
		hitHeight = hitWidth;
	}

	@Override
	protected void beforeUpdate() {
		// Velocity is reapplied each tick along the fixed angle while speed grows by 0.2, so a
		// start of 4 reaches 6 after 10 ticks.
		setAngleSpeed(angle, speed);
		speed += 0.2;
	}

	@Override
	protected void drawStart(Graphics g) {
		g.save();
		g.rotate(Math.PI / 2, prevScreenX, prevScreenY);
		g.drawImageCentered(armImage, prevScreenX, prevScreenY);
		g.restore();

	}

}
