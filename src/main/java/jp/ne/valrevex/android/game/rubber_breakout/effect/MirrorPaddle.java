package jp.ne.valrevex.android.game.rubber_breakout.effect;

import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.android.game.rubber_breakout.BreakoutColors;
import jp.ne.valrevex.android.game.rubber_breakout.RubberBreakoutGame;

/**
 * Follows a source paddle, mirrored across the game area width. It does not ride on the player.
 */
public class MirrorPaddle extends Paddle {
	
	private Paddle source;
	private double areaWidth;

	public MirrorPaddle(double x, double y, double vx, Paddle source) {
		super(x, y, vx);
		
		this.source = source;
		
		// Custom color
		color = BreakoutColors.navyColor;
		
		areaWidth = ((RubberBreakoutGame)Engine.getGame()).getGameAreaWidth();
		
		keepAlive = true;
	}

	// Mirrors the source paddle's state horizontally
	private final void copyFrom(Paddle source) {
		mode = source.mode;
		launchTimer = source.launchTimer;
		reloadTimer = source.reloadTimer;
		launchDelay = source.launchDelay;
		
		scale = source.getScale();
		
		disabled = source.getDisabled();
				
		// Mirror x, so source x 100 in a width of 480 gives 380. Velocity is zeroed because the
		// position is recopied every frame.
		setPosition(areaWidth - source.getPosX(), source.getPosY());
		setVelocity(0, 0);
				
		setWidth(source.getWidth());
		setHeight(source.getHeight());
		
		// Its own hits are cleared only when the source's list is empty.
		if (0 == source.hitObjects.size()) {
			// Clear the hits together with the source
			hitObjects.clear();
		}
		
	}
	
	@Override
	protected void followPlayer() {
		// Do not follow the player paddle
	}

	public void syncWithSource() {
		// Copies the source's velocity
		setVelocity(source.getVelX(), source.getVelY());		
	}

	@Override
	protected void beforeUpdate() {
		// Destroyed before updating once the source has no life.
		if (source.getLife() == 0) {
			// Destroy if the source has no life left
			destroy();
			return;
		}
		
		super.beforeUpdate();
		// Copying after update lets the source's state override this paddle's own movement.
		copyFrom(source);
		
	}

}
