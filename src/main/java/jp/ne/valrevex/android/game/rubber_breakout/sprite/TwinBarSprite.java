/*
 * Draws two 20 by 4 horizontal bars side by side, leaving a 12-pixel gap. The left bar is navy and
 * runs from x-26 to x-6; the right is RGB(70,70,140) and runs from x+6 to x+26.
 */
package jp.ne.valrevex.android.game.rubber_breakout.sprite;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.android.game.rubber_breakout.BreakoutColors;

/**
 * 青の ||スプライト
 */
public class TwinBarSprite extends BaseSprite {

	public TwinBarSprite(double x, double y) {
		super(x, y, 17);
	}

	@Override
	protected void drawShape(Graphics g) {
		g.setColor(BreakoutColors.navyColor);
		int h = 16;
		g.fillRect(prevScreenX-h-10, prevScreenY-2, 20, 4);
		g.setColor(new Color(70,70,140));
		g.fillRect(prevScreenX+h-10, prevScreenY-2, 20, 4);		
	}

}
