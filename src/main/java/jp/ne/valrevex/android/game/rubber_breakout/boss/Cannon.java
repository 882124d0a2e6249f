/*
 * The cannon follows its owner block each update and aims either at PI*mode/4 or, for mode -1 or
 * 8, at the player. The reversed flag decides where shots go: reversed shots join the scene, while
 * unreversed ones attach to the owner and to the paddle scene and are aimed the opposite way.
 * setFast doubles the shot speed, and shots can also be fired from outside through fire().
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.android.game.rubber_breakout.PaddleScene;
import jp.ne.valrevex.android.game.rubber_breakout.block.Block;

/**
 * Turret that follows its owner block and fires PulseOrbs every attackInterval frames until the
 * owner's life reaches 0.
 */
public class Cannon extends MineAwareSprite {

	private Block owner;
	private int mode;
	private int muzzleOffset;
	private boolean fast;
	private boolean reversed;
	private double aimAngle;
	private boolean active;

	public Cannon(double x, double y, int mode, Block owner, boolean reversed) {
		super(x, y, 0);
		this.mode = mode;
		this.owner = owner;
		disabled = true;
		// Starts as reversed so that setReversed(false) below sees a change and turns a fixed aim
		// by PI, e.g. mode 2 goes from PI/2 to 3PI/2.
		this.reversed = true;
		keepAlive = true;
		active = true;
		height = 24;
		width = 24;
		attackInterval = 150;
		shotSpeed = 6;
		if (mode == -1 || mode == 8) {
			aimAngle = angleToPlayer();
		} else {
			aimAngle = Math.PI * mode / 4;
		}
		if (!reversed) {
			setReversed(false);
		}
		muzzleOffset = 20;
	}

	public void toggleReverse() {
		setReversed(!reversed);
	}

	public boolean isFast() {
		return fast;
	}

	public void setReversed(boolean reversed) {
		if (this.reversed != reversed) {
			if (mode != -1 && mode != 8) {
				// Only fixed-angle modes are flipped here; tracking modes are flipped in beforeUpdate.
				aimAngle += Math.PI * (!reversed ? 1 : -1);
			}
		}
		this.reversed = reversed;
	}

	public void setFast(boolean fast) {
		// While fast, the automatic fire in beforeUpdate is suppressed, so shots come only from
		// fire().
		this.fast = fast;
		shotSpeed = fast ? 12 : 6;
	}

	public void setActive(boolean active) {
		this.active = active;
		if (active) {
			age = 0;
		}
	}

	public boolean fire() {
		if (life == 0) {
			return false;
		}
		// The shot starts muzzleOffset (20 px) out along the aim angle, at the tip of the barrel
		// drawn in drawStart.
		PulseOrb generatedShot = new PulseOrb(screenX + muzzleOffset * MathUtil.cos(aimAngle),
				screenY + muzzleOffset * MathUtil.sin(aimAngle), aimAngle, shotSpeed, 0, this);
		// Only reversed shots can follow the player; unreversed ones belong to the owner block and
		// become children of the paddle scene.
		if (reversed) {
			if (mode == 8) {
				generatedShot.setFollowMine(true);
			}
			gameScene.addSprite(generatedShot);
		} else {
			owner.addAttached(generatedShot);
			((PaddleScene) gameScene.getMine()).addChild(generatedShot);
		}
		return true;
	}

	@Override
	protected void beforeUpdate() {
		if (!active) {
			return;
		}
		int ownerLife = owner.getLife();
		if (ownerLife == 0) {
			deactivate();
			return;
		}
		setPosition(owner.getScreenX(), owner.getScreenY());
		if (mode == -1 || mode == 8) {
			aimAngle = angleToPlayer();
			if (!reversed) {
				aimAngle += Math.PI;
			}
		}
		// With attackInterval 150 this fires when age reaches 149, 299 and so on; setActive(true)
		// zeroes age, which restarts the count.
		if (!fast && age % attackInterval == attackInterval - 1) {
			fire();
		}
	}

	@Override
	protected void drawStart(Graphics g) {
		int left = prevScreenX - width / 2;
		int top = prevScreenY - height / 2 - 2;
		int v = 140;
		// Five nested ovals brighten from 140 to 200 in steps of 15; an unreversed cannon halves
		// the blue channel.
		for (int i = 0; i < 5; i++) {
			g.setColor(new Color(v, v, reversed ? v : v / 2));
			g.fillOval(left + i, top + 4 + i, width - i * 4, height - 4 - i * 4);
			v += 15;
		}
		g.setColor(Color.DARK_GRAY);
		g.save();
		g.rotate(aimAngle, prevScreenX, prevScreenY);
		g.fillRect(prevScreenX + 4, prevScreenY - 2, muzzleOffset - 4, 5);
		g.restore();
	}

	@Override
	protected void drawEffect(Graphics g) {
		g.setColor(Color.YELLOW);
		int size = 20 + this.age * 20;
		// The flash is a diamond whose width grows by 20 per tick of age while its half height
		// shrinks, e.g. age 2 gives ±60 by ±7. It vanishes at age 16, when halfHeight reaches 0,
		// and the circle after it is gone by age 20.
		int halfHeight = 8 - age / 2;
		if (halfHeight > 0) {
			int[][] points = { { -size, 0, size, 0 }, { 0, -halfHeight, 0, halfHeight } };
			for (int i = 0; i < points[0].length; i++) {
				points[0][i] += prevScreenX;
				points[1][i] += prevScreenY;
			}
			g.fillPolygon(points);
		}
		size = 20 - this.age;
		if (size > 0) {
			int x = prevScreenX - size;
			int y = prevScreenY - size;
			g.fillOval(x, y, size * 2, size * 2);
		}
	}
}
