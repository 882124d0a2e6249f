/*
 * Draws a plain slate rectangle, 30 by 10 pixels, centred on the sprite's last screen position, on
 * top of the glow that BaseSprite draws first.
 */
package jp.ne.valrevex.android.game.rubber_breakout.sprite;

import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.android.game.rubber_breakout.BreakoutColors;

/**
 * 灰色の ─ スプライト
 */
public class BarSprite extends BaseSprite {

	public BarSprite(double x, double y) {
		super(x, y, 7);
	}

	@Override
	protected void drawShape(Graphics g) {
		g.setColor(BreakoutColors.slateColor);
		g.fillRect(prevScreenX-15, prevScreenY-5, 30, 10);
	}

}
