/*
 * Draws a ten-frame fading afterimage of Boss10: a radial glow plus a fan of arm images, with
 * alpha falling from 255 to 0 before the effect finishes.
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.util.andr_applet.game.Effect;
import jp.ne.valrevex.util.andr_applet.Bitmap;
import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.RadialGradient;

/** フェードアウトする残像 */
class SpinningRing extends Effect
{
	private Bitmap ringImage;
	private int armCount;
	
	private int alpha;
	private int armSpacing;
	private double baseAngle;
	private double spin;
	public SpinningRing(double x, double y, Bitmap image, int arms, int spacing, double angle, double s)
	{
		super(x, y);
		ringImage = image;
		armCount = arms;
		armSpacing = spacing;
		baseAngle = angle;
		spin = s;
	}

	@Override
	protected void onUpdate()
	{
		// Integer maths: frame 5 gives 255 - 127 = 128, and frame 10 gives 0.
		alpha = (255 - 255 * frame / 10);
		// The alpha is applied to the shared ringImage bitmap before drawing.
		ringImage.setAlpha(alpha);
		if (frame == 10)
		{
			finish();
		}
	}

	@Override
	protected void draw(Graphics g)
	{
		if (alpha == 0)
		{
			return;
		}
		
		float[] fractions = new float[]{ 0, 1};
		Color[] colors = new Color[]{new Color(255, 255, 255, alpha), new Color(50, 50, 170, alpha)};

		g.setPaint(new RadialGradient(x, y, 20, fractions, colors));
		g.fillOval(x - 20, y - 20, 40, 40);
		g.setPaint(null);

		int off = -ringImage.getWidth() / 2;
		// This draws armCount - 1 arms, for example 9 for a life of 10, and none when armCount is
		// 1 or less.
		for (int i = armCount - 2; i >= 0; i--)
		{
			// Arms sit a quarter turn apart, and each is advanced further by
			// (i+1)·spin·armSpacing, so the outer indices turn faster as armSpacing grows.
			double angle = baseAngle + i * 0.5 * Math.PI + (i + 1) * spin * armSpacing + 0.25 * Math.PI;
			g.save();
			g.rotate(angle, x, y);
			// Each arm is drawn 22 px to the right of the centre, just outside the 20 px glow, and
			// then rotated into place.
			g.drawImage(ringImage, x + 22 + off, y + off);
			g.restore();
		}
	}
}
