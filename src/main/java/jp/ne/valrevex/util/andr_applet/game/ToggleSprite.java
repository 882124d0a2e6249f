package jp.ne.valrevex.util.andr_applet.game;

import gamelib.core.base.app.util.AnimationBuilder;
import gamelib.core.base.app.util.Bitmap;
import gamelib.core.base.app.util.Engine;
import gamelib.core.base.app.util.FrameTimer;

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
