/*
 * Draws a yellow plus sign from a 30 by 10 horizontal bar and two 10 by 10 squares above and below
 * it, giving a 30 by 30 cross centred on the sprite.
 */
package jp.ne.valrevex.android.game.rubber_breakout.sprite;

import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.android.game.rubber_breakout.BreakoutColors;

/**
 * 黄色の ✚　スプライト
 */
public class CrossSprite extends BaseSprite {

	public CrossSprite(double x, double y) {
		super(x, y, 6);
	}

	@Override
	protected void drawShape(Graphics g) {
		g.setColor(BreakoutColors.yellowColor);
		g.fillRect(prevScreenX-15, prevScreenY-5, 30, 10);
		g.fillRect(prevScreenX-5, prevScreenY-15, 10, 10);
		g.fillRect(prevScreenX-5, prevScreenY+5, 10, 10);
	}

}
