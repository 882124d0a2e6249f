/*
 * Draws gray chevrons that mirror CrossedBarsSprite top to bottom. Each 6-pixel line pair starts
 * one pixel either side of centre and spreads outward and downward, the upper pair from y-10 and
 * the lower pair from y+2.
 */
package jp.ne.valrevex.android.game.rubber_breakout.sprite;

import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.android.game.rubber_breakout.BreakoutColors;

/**
 * ✚　スプライト平置き
 */
public class FlippedCrossSprite extends BaseSprite {

	public FlippedCrossSprite(double x, double y) {
		super(x, y, 13);
	}

	@Override
	protected void drawShape(Graphics g) {
		g.saveStroke();
		g.setStrokeWidth(6);
		g.setColor(BreakoutColors.grayColor);
		g.drawLine(prevScreenX+1, prevScreenY-10, prevScreenX-14, prevScreenY-4);
		g.drawLine(prevScreenX-1, prevScreenY-10, prevScreenX+14, prevScreenY-4);
		g.drawLine(prevScreenX+1, prevScreenY+2, prevScreenX-12, prevScreenY+7);
		g.drawLine(prevScreenX-1, prevScreenY+2, prevScreenX+12, prevScreenY+7);
		g.restoreStroke();
	}

}
