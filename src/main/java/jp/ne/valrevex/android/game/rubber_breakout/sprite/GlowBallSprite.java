/*
 * Draws a flattened glowing ball on top of BaseSprite's glow: a 32 by 18 oval filled with a
 * radius-16 radial gradient that turns yellow past 60 percent of the radius.
 */
package jp.ne.valrevex.android.game.rubber_breakout.sprite;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.RadialGradient;

/**
 * 光ってるボールのスプライト
 */
public class GlowBallSprite extends BaseSprite {
	private Color glowColor = new Color(255,255,0,0);

	public GlowBallSprite(double x, double y) {
		super(x, y, 16);
	}

	private float[] fractions={0,0.6f,1};
	/**
	 * Relies on field order: glowColor is initialised first, so this array holds it rather than
	 * null.
	 */
	private Color[] glowColors={glowColor,glowColor,Color.YELLOW};

	@Override
	protected void drawShape(Graphics g) {
		g.setPaint(new RadialGradient(prevScreenX,prevScreenY,16, fractions, glowColors));
		g.fillOval(prevScreenX-16, prevScreenY-9, 32, 18);	
		g.setPaint(null);
	}

}
