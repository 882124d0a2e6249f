/*
 * Draws a gray ball with a white highlight, a dark outline and a short white line from its top
 * that ends in three red strokes. The circle's 26-pixel box is shifted 4 pixels down, so its
 * centre is y+4 and its top is y-9.
 */
package jp.ne.valrevex.android.game.rubber_breakout.sprite;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.android.game.rubber_breakout.BreakoutColors;

/**
 * 円形のスプライト
 */
public class TargetSprite extends BaseSprite {
	
	public TargetSprite(double x, double y) {
		super(x, y, 2);
	}

	@Override
	protected void drawShape(Graphics g) {
		// 円の本体
		g.setColor(Color.GRAY);
		g.fillOval(prevScreenX-13, prevScreenY+4-13, 26, 26);
		g.setColor(Color.WHITE);
		g.drawLine(prevScreenX+2, prevScreenY+4-13, prevScreenX+5, prevScreenY+4-13-4);
		g.fillOval(prevScreenX-9, prevScreenY-6, 7, 7);		

		// 外周の輪郭
		g.saveStroke();
		g.setStrokeWidth(2);
		g.setColor(Color.DARK_GRAY);
		g.drawOval(prevScreenX-13, prevScreenY+4-13, 26, 26);
		
		// 上端の短い線
		g.setColor(BreakoutColors.redColor);
		// y and x sit one pixel above and left of the white line's upper end (x+5, y-13), so the
		// red strokes fan out from just above it.
		int y = prevScreenY+4-13-4-1;
		int x = prevScreenX+5-1;
		g.drawLine(x, y, x-2, y-3);
		g.drawLine(x+3, y, x+4, y-3);
		g.drawLine(x+5, y+1, x+7, y-1);
		g.restoreStroke();
	}

}
