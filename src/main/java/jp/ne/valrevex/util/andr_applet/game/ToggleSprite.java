/*
 * Button sprite that toggles the game's pause state on each press and swaps its image between two
 * bitmaps to match. useNormalImage resets the image directly and leaves the pause state unchanged.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.AnimationBuilder;
import jp.ne.valrevex.util.andr_applet.Bitmap;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.FrameTimer;

public class ToggleSprite extends AnimatedSprite {
	private Bitmap normalImage, altImage;

	public ToggleSprite(Bitmap normal, Bitmap alt) {
		super(normal, 0,0);
		setAnimation(AnimationBuilder.build(normal,new FrameTimer() ));
		setStyle(5,5);

		normalImage = normal;
		altImage = alt;


	}

	@Override
	public void onPressed() {
		// The image is chosen from the pause state before it flips: paused shows normalImage.
		image = Engine.getGame().isPaused() ? normalImage : altImage;

		Engine.getGame().togglePause();
		super.onPressed();
	}

	public void useNormalImage() {
		image = normalImage;
	}
}
