/*
 * Draws a green claw: a thick half-ellipse arc on the right, two bars above and below it, and a
 * triangle pointing left from the lower part.
 */
package jp.ne.valrevex.android.game.rubber_breakout.sprite;

import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.android.game.rubber_breakout.BreakoutColors;

/**
 * つめ形のスプライト
 */
public class ClawSprite extends BaseSprite {

	public ClawSprite(double x, double y) {
		super(x, y, 8);
	}

	@Override
	protected void drawShape(Graphics g) {
		g.setColor(BreakoutColors.greenColor);
		g.saveStroke();
		g.setStrokeWidth(6);
		g.drawArc(prevScreenX+2, prevScreenY-8, 12, 16, 270, 180);
		// The stroke is restored right after the arc, since only the arc is stroked at 6 pixels.
		g.restoreStroke();
		g.fillRect(prevScreenX-9, prevScreenY-11, 18, 6);
		g.fillRect(prevScreenX-4, prevScreenY+5, 13, 6);
		// つめの三角形
		int[][] xP={{-14,-3,-3},{8,0,16}};
		for ( int i=xP[0].length-1;i>=0;i-- ) {
			xP[0][i] += prevScreenX;
			xP[1][i] += prevScreenY;
		}
		g.fillPolygon(xP);
	}

}
