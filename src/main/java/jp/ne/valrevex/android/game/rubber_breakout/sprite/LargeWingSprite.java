/*
 * Draws the same violet wings as ShortWingSprite around a black 20 by 4 bar. Each wing is filled
 * twice, the second copy shifted 7 pixels outward, giving a wider double wing on both sides.
 */
package jp.ne.valrevex.android.game.rubber_breakout.sprite;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.android.game.rubber_breakout.BreakoutColors;

/**
 * 羽根スプライト (大サイズ)
 */
public class LargeWingSprite extends BaseSprite {

	public LargeWingSprite(double x, double y) {
		super(x, y, 11);
	}

	@Override
	protected void drawShape(Graphics g) {
		g.setColor(Color.BLACK);
		g.fillRect(prevScreenX-10, prevScreenY-2, 20, 4);
		g.setColor(BreakoutColors.violetColor);
		int[][] xP = {{-7,-12,-7,-11,-16,-11},{-10,0,10,10,0,-10}};
		for ( int i=xP[0].length-1; i>=0; i-- ) {
			xP[0][i] += prevScreenX;
			xP[1][i] += prevScreenY;
		}
		g.fillPolygon(xP);
		for ( int i=xP[0].length-1; i>=0; i-- ) {
			xP[0][i] -= 7;
		}
		g.fillPolygon(xP);
		
		int[][] xP2 = {{7,12,7,11,16,11},{-10,0,10,10,0,-10}};
		for ( int i=xP2[0].length-1; i>=0; i-- ) {
			xP2[0][i] += prevScreenX;
			xP2[1][i] += prevScreenY;
		}
		g.fillPolygon(xP2);
		for ( int i=xP2[0].length-1; i>=0; i-- ) {
			// Because the array already holds screen coordinates, the second right wing spans x+14
			// to x+23 instead of x+7 to x+16.
			xP2[0][i] += 7;
		}
		g.fillPolygon(xP2);
	}

}
