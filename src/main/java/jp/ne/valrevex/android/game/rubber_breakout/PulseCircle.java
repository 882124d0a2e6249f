/*
 * Draws a blue filled rectangle of the given size centred on its position and fades it out over
 * ten frames. onUpdate derives the alpha from the frame count and finishes the effect at frame 10.
 */
package jp.ne.valrevex.android.game.rubber_breakout;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.game.Effect;

class PulseCircle extends Effect {

	private int halfWidth, halfHeight;
	private int alpha;

	public PulseCircle(double aX, double aY, int aWidth, int aHeight) {
		super(aX, aY);
		halfWidth = aWidth / 2;
		halfHeight = aHeight / 2;
	}

	@Override
	protected void onUpdate() {
		// With integer division, frame 3 gives 255 − 76 = 179, and frame 10 gives 0 and finishes
		// the effect.
		alpha = 255 - frame * 255 / 10;
		if (frame == 10) {
			finish();
		}
	}

	@Override
	protected void draw(Graphics aG) {
		// Nothing is drawn once the alpha reaches 0.
		if(alpha==0) {
			return;
		}
		aG.setColor(new Color(0, 0, 180, alpha));
		aG.fillRect(x
				- halfWidth,
				y
						- halfHeight,
				halfWidth * 2, halfHeight * 2);
	}

}
