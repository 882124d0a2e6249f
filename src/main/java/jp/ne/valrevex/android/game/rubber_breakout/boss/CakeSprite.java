/*
 * A one-hit Block drawn as the cake image, placed at the given position and moving with the given
 * angle and speed.
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.util.andr_applet.Bitmap;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.android.game.rubber_breakout.block.Block;

class CakeSprite extends Block {
	private Bitmap cakeImage;

	public CakeSprite(double x, double y, double angle, double speed) {
		super(0, 0, 1, 1, -1);
		attackPower = 1;
		setPosition(x, y);
		setAngleSpeed(angle, speed);
		cakeImage = new Bitmap("cake.png");
		width = cakeImage.getWidth();
		height = cakeImage.getHeight();
		// The hit box is 10 px smaller than the image in each dimension.
		hitWidth = width - 10;
		hitHeight = height - 10;
		cornersEnabled = true;
	}

	@Override
	protected void drawStart(Graphics g) {
		g.drawImageCentered(cakeImage, prevScreenX, prevScreenY);
	}

}
