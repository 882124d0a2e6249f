/*
 * Draws four cyan arrows on the diagonals with the same rotate-and-fill loop as DiamondSprite, but
 * each points inward, with its tip 6 pixels from centre.
 */
package jp.ne.valrevex.android.game.rubber_breakout.sprite;

import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.android.game.rubber_breakout.BreakoutColors;

/**
 * 青い 花びらスプライト
 */
public class PetalSprite extends BaseSprite {

	public PetalSprite(double x, double y) {
		super(x, y, 4);
	}

	@Override
	protected void drawShape(Graphics g) {
		g.saveStroke();
		g.setStrokeWidth(6);
		g.setColor(BreakoutColors.cyanColor);
		g.saveTransform();
		// 45度ずらす
		g.rotate(Math.PI/4, prevScreenX, prevScreenY);
		// The head sits at the inner end: the shaft runs from x 20 to 14, and the head narrows
		// from ±8 at x 14 to a point at x 6.
		int[][] xP={{20,14,14,6,14,14,20},{-3,-3,-8,0,8,3,3}};
		for ( int i=xP[0].length-1;i>=0;i-- ) {
			xP[0][i] += prevScreenX;
			xP[1][i] += prevScreenY;
		}
		// 回転して4方向へ
		for (int i=0;i<4;i++) {
			if (i!=0) {
				g.rotate(Math.PI*i/2, prevScreenX, prevScreenY);
			}
			g.fillPolygon(xP);			
		}
		g.restoreTransform();
		g.restoreStroke();
	}

}
