/*
 * Draws two blue chevrons with 6-pixel lines. Each pair of lines starts one pixel either side of
 * centre and spreads outward and upward, the lower pair from y+10 and the upper pair from y-2.
 */
package jp.ne.valrevex.android.game.rubber_breakout.sprite;

import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.android.game.rubber_breakout.BreakoutColors;

/**
 * ✖
 */
public class CrossedBarsSprite extends BaseSprite {

	public CrossedBarsSprite(double x, double y) {
		super(x, y, 14);
	}

	@Override
	protected void drawShape(Graphics g) {
		// The stroke is saved first and restored at the end, so the wider width does not carry
		// over into later drawing.
		g.saveStroke();
		g.setStrokeWidth(6);
		g.setColor(BreakoutColors.blueColor);
		g.drawLine(prevScreenX+1, prevScreenY+10, prevScreenX-14, prevScreenY+4);
		g.drawLine(prevScreenX-1, prevScreenY+10, prevScreenX+14, prevScreenY+4);
		g.drawLine(prevScreenX+1, prevScreenY-2, prevScreenX-12, prevScreenY-7);
		g.drawLine(prevScreenX-1, prevScreenY-2, prevScreenX+12, prevScreenY-7);
		g.restoreStroke();
	}

}
