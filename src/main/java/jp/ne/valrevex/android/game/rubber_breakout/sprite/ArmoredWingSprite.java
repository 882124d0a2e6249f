/*
 * Draws a small black bar at the sprite's screen centre with two teal wings on each side. Each
 * wing polygon is filled once, then shifted 7 pixels outward in place and filled again, so each
 * side shows a doubled wing.
 */
package jp.ne.valrevex.android.game.rubber_breakout.sprite;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.android.game.rubber_breakout.BreakoutColors;

/**
 * 羽根スプライト (ミニサイズ・二重)
 */
public class ArmoredWingSprite extends BaseSprite {

	public ArmoredWingSprite(double x, double y) {
		super(x, y, 12);
	}

	@Override
	protected void drawShape(Graphics g) {
		g.setColor(Color.BLACK);
		g.fillRect(prevScreenX-6, prevScreenY-2, 12, 4);
		g.setColor(BreakoutColors.tealColor);
		int[][] xP = {{-15,-10,-15,-19,-14,-19},{-10,0,10,10,0,-10}};
		for ( int i=xP[0].length-1; i>=0; i-- ) {
			xP[0][i] += prevScreenX;
			xP[1][i] += prevScreenY;
		}
		g.fillPolygon(xP);
		for ( int i=xP[0].length-1; i>=0; i-- ) {
			// Shifting the array after the first fill moves the second copy 7 pixels further out,
			// e.g. its outer points go from x-19 to x-26.
			xP[0][i] -= 7;
		}
		g.fillPolygon(xP);

		int[][] xP2 = {{15,10,15,19,14,19},{-10,0,10,10,0,-10}};
		for ( int i=xP2[0].length-1; i>=0; i-- ) {
			xP2[0][i] += prevScreenX;
			xP2[1][i] += prevScreenY;
		}
		g.fillPolygon(xP2);
		for ( int i=xP2[0].length-1; i>=0; i-- ) {
			xP2[0][i] += 7;
		}
		g.fillPolygon(xP2);
	}

}
