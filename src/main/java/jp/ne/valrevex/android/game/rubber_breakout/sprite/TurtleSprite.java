/*
 * Draws a green arrow-shaped body with two mirrored teal legs, all placed around the sprite
 * centre.
 */
package jp.ne.valrevex.android.game.rubber_breakout.sprite;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Graphics;

/**
 * カメ スプライト
 */
public class TurtleSprite extends BaseSprite {

	public TurtleSprite(double x, double y) {
		super(x, y, 1);
	}

	@Override
	protected void drawShape(Graphics g) {
		// 胴体の半分の長さ
		int h = (width-18)/2;
		
		// 胴体
		int[][] xP=new int[2][];
		// With width 60, h is 21: the shaft runs from x-21, the head widens to ±8 at x+7 and ends
		// in a point at x+21.
		xP[0]=new int[]{-h,h-12,h-14,h,h-14,h-12,-h};
		xP[1]=new int[]{-2,-2,-8,0,8,2,2};
		
		// 画面座標へ移動
		for ( int i=xP[0].length-1;i>=0;i-- ) {
			xP[0][i] += prevScreenX;
			xP[1][i] += prevScreenY;
		}
		
		g.setColor(Color.GREEN);
		g.fillPolygon(xP);
		
		// 左右の足
		int[][] legs1 = new int[][]{{0,6,-8,-14},{-3,-10,-21,-14}};
		// legs2 is legs1 flipped across the centre line, so one loop over their shared length of 4
		// can move both.
		int[][] legs2 = new int[][]{{0,6,-8,-14},{3,10,21,14}};
		
		// 画面座標へ移動
		for ( int i=legs1[0].length-1;i>=0;i-- ) {
			legs1[0][i] += prevScreenX;
			legs1[1][i] += prevScreenY;
			legs2[0][i] += prevScreenX;
			legs2[1][i] += prevScreenY;
		}
		
		g.setColor(new Color(0,140,140));
		g.fillPolygon(legs1);
		g.fillPolygon(legs2);
	}

}
