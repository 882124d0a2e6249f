/*
 * Draws a three-quarter circle outline with an arrowhead at its top, in the default colour with a
 * 3-pixel stroke.
 */
package jp.ne.valrevex.android.game.rubber_breakout.sprite;

import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.android.game.rubber_breakout.BreakoutColors;

/**
 * ╮ スプライト
 */
public class CupSprite extends BaseSprite {

	public CupSprite(double x, double y) {
		super(x, y, 0);
	}

	@Override
	protected void drawShape(Graphics g) {
		g.setColor(BreakoutColors.defaultColor);
		g.saveStroke();
		g.setStrokeWidth(3);
		
		// h is a quarter of the height, 10. That gives a 20-pixel circle centred one pixel right
		// of the sprite, and both arrow lines start at its top point, y-10.
		int h=height/4;
		g.drawArc(prevScreenX-h+1, prevScreenY-h, h*2, h*2, 180, 270);
		g.drawLine(prevScreenX-3, prevScreenY-h, prevScreenX+3, prevScreenY-h-6);
		g.drawLine(prevScreenX-3, prevScreenY-h, prevScreenX+3, prevScreenY-h+6);
		g.restoreStroke();
	}

}
