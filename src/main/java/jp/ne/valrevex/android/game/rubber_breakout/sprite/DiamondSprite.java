/*
 * Draws four magenta arrows pointing outward along the diagonals. One polygon is filled under
 * successive rotations about the sprite centre, inside a saved transform that is restored
 * afterwards.
 */
package jp.ne.valrevex.android.game.rubber_breakout.sprite;

import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.android.game.rubber_breakout.BreakoutColors;

/**
 * 紫色の ◆ スプライト
 */
public class DiamondSprite extends BaseSprite {

	public DiamondSprite(double x, double y) {
		super(x, y, 5);
	}

	@Override
	protected void drawShape(Graphics g) {
		g.saveStroke();
		g.setStrokeWidth(6);
		// ダイヤ形で
		g.setColor(BreakoutColors.magentaColor);
		g.saveTransform();
		// 45度ずらす
		g.rotate(Math.PI/4, prevScreenX, prevScreenY);
		int[][] xP={{6,12,12,21,12,12,6},{-4,-4,-9,0,9,4,4}};
		for ( int i=xP[0].length-1;i>=0;i-- ) {
			xP[0][i] += prevScreenX;
			xP[1][i] += prevScreenY;
		}
		// 回転して4方向へ
		for (int i=0;i<4;i++) {
			// If each rotate composes with the current transform, the angles build up as pi/4,
			// 3pi/4, 7pi/4 and 5pi/4, so each diagonal gets one arm.
			if (i!=0) {
				g.rotate(Math.PI*i/2, prevScreenX, prevScreenY);
			}
			g.fillPolygon(xP);			
		}
		g.restoreTransform();
		g.restoreStroke();
	}

}
