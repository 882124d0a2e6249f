/*
 * Draws a narrower black 12 by 4 bar with one teal wing on each side, set further out than
 * ShortWingSprite's and spanning x±10 to x±19. ArmoredWingSprite adds a shifted copy of these same
 * wings.
 */
package jp.ne.valrevex.android.game.rubber_breakout.sprite;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.android.game.rubber_breakout.BreakoutColors;

/**
 * 羽根スプライト (ミニサイズ)
 */
public class SmallWingSprite extends BaseSprite {

	public SmallWingSprite(double x, double y) {
		super(x, y, 10);
	}

	@Override
	protected void drawShape(Graphics g) {
		g.setColor(Color.BLACK);
		g.fillRect(prevScreenX-6, prevScreenY-2, 12, 4);
		g.setColor(BreakoutColors.tealColor);
		// The y values -10, 0 and 10 make each wing 20 pixels tall, with the inner fold point at
		// centre height.
		int[][] xP = {{-15,-10,-15,-19,-14,-19},{-10,0,10,10,0,-10}};
		for ( int i=xP[0].length-1; i>=0; i-- ) {
			xP[0][i] += prevScreenX;
			xP[1][i] += prevScreenY;
		}
		g.fillPolygon(xP);
		
		int[][] xP2 = {{15,10,15,19,14,19},{-10,0,10,10,0,-10}};
		for ( int i=xP2[0].length-1; i>=0; i-- ) {
			xP2[0][i] += prevScreenX;
			xP2[1][i] += prevScreenY;
		}
		g.fillPolygon(xP2);
	}

}
