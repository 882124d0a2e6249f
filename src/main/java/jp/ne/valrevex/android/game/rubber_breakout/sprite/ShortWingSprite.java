/*
 * Draws a black 20 by 4 bar at the sprite centre with one violet wing on each side. The right
 * wing's x values mirror the left's, and each polygon is moved to screen coordinates before
 * filling.
 */
package jp.ne.valrevex.android.game.rubber_breakout.sprite;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.android.game.rubber_breakout.BreakoutColors;

/**
 * 羽根スプライト (ショートサイズ)
 */
public class ShortWingSprite extends BaseSprite {

	public ShortWingSprite(double x, double y) {
		super(x, y, 9);
	}

	@Override
	protected void drawShape(Graphics g) {
		g.setColor(Color.BLACK);
		g.fillRect(prevScreenX-10, prevScreenY-2, 20, 4);
		g.setColor(BreakoutColors.violetColor);		
		// Left wing: top and bottom points at x-7 and x-11, folding in to x-12 and x-16 at centre
		// height, 20 pixels tall in all.
		int[][] xP = {{-7,-12,-7,-11,-16,-11},{-10,0,10,10,0,-10}};
		for ( int i=xP[0].length-1; i>=0; i-- ) {
			xP[0][i] += prevScreenX;
			xP[1][i] += prevScreenY;
		}
		g.fillPolygon(xP);
		
		int[][] xP2 = {{7,12,7,11,16,11},{-10,0,10,10,0,-10}};
		for ( int i=xP2[0].length-1; i>=0; i-- ) {
			xP2[0][i] += prevScreenX;
			xP2[1][i] += prevScreenY;
		}
		g.fillPolygon(xP2);
	}

}
