/*
 * Draws a vertical white dashed line at the object's x position, from top to bottom, and fades it
 * out. beforeUpdate derives the alpha from age and destroys the object once the alpha reaches
 * zero, and drawStart skips drawing from then on.
 */
package jp.ne.valrevex.android.game.rubber_breakout;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.game.GameObject;

// フェードアウトする縦の破線
class FadingStripes extends GameObject {

	private int startY, endY;
	private int alphaValue;

	public FadingStripes(double cx, double top, double bottom) {
		super(cx, 0.0, 0);
		startY = MathUtil.round(top);
		endY = MathUtil.round(bottom);
	}

	@Override
	protected void beforeUpdate() {
		// Alpha starts at 200 and drops 8 per age step, so at age 25 it reaches 0 and the stripes
		// remove themselves.
		alphaValue = 200 - age * 8;
		if (alphaValue <= 0) {
			destroy();
		}
	}

	@Override
	protected void drawStart(Graphics g) {
		if (alphaValue <= 0) {
			return;
		}
		g.setColor(new Color(255, 255, 255, alphaValue));
		// Each 36 px period holds an 18 px dash and an 18 px gap, so the last dash can run up to
		// 17 px past endY.
		for (int sy = startY; sy < endY; sy += 36) {
			g.drawLine(
					prevScreenX,
					sy,
					prevScreenX,
					sy + 18);
		}
	}
}
