/*
 * Draws four lavender arrows pointing outward along the diagonals. It follows DiamondSprite's
 * rotate-and-fill steps with a slimmer polygon whose tip reaches 20 pixels from centre.
 */
package jp.ne.valrevex.android.game.rubber_breakout.sprite;

import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.android.game.rubber_breakout.BreakoutColors;

/**
 * ◆ スプライト
 */
public class LeafSprite extends BaseSprite {

	public LeafSprite(double x, double y) {
		super(x, y, 3);
	}

	@Override
	protected void drawShape(Graphics g) {
		g.saveStroke();
		g.setStrokeWidth(6);
		g.setColor(BreakoutColors.lavenderColor);
		g.saveTransform();
		// 45度ずらす
		g.rotate(Math.PI/4, prevScreenX, prevScreenY);
		// Arm in local coordinates: a 6-pixel-wide shaft from x 6 to 12 and a head widening to ±8,
		// moved to the screen before the rotations.
		int[][] xP={{6,12,12,20,12,12,6},{-3,-3,-8,0,8,3,3}};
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
