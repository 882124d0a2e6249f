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
		setInset(5,5);

		normalImage = normal;
		altImage = alt;


	}

	@Override
	public void onPressed() {
		// The image is chosen from the switch state before it flips: switch on shows normalImage.
		image = Engine.getView().isSwitchOn() ? normalImage : altImage;

		Engine.getView().flipSwitch();
		super.onPressed();
	}

	public void useNormalImage() {
		image = normalImage;
	}
}
