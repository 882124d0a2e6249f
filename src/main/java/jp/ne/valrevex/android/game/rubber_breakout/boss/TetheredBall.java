/*
 * Moves a block along an ellipse around a movable base point. setAngle and setTarget start a
 * straight move at a given speed, and beforeUpdate stops it within one step of the target. While
 * stopped, the ball can step around the ellipse; an unbreakable one is instead pinned at base plus
 * the offset recorded by setTarget, so it follows setBase.
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.android.game.rubber_breakout.block.ColoredBlock;
import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.MathUtil;

/** 周回する球 */
class TetheredBall extends ColoredBlock
{
	private int swingRadiusY;
	private int swingRadiusX;
	private double angle;
	private double targetX;
	private double targetY;
	private boolean orbiting;
	
	private double baseX;
	private double baseY;
	
	private double offsetX;
	private double offsetY;
	
	public TetheredBall(double x, double y, int radiusX, int radiusY, int health, int type)
	{
		super(0, 0, health, type, Color.GRAY);
		setPosition(x, y);
		keepAlive = true;
		swingRadiusX = radiusX;
		swingRadiusY = radiusY;
		cornersEnabled = true;
		ignoresDescendingBalls = true;
		setBase(x, y);
	}

	public boolean isMoving()
	{
		return ((velX != 0) || (velY != 0));
	}
	
	public void setBase(double x, double y)
	{
		baseX = x;
		baseY = y;
	}
	
	/** 基準位置を中心とする楕円上の、現在の角度の位置へ移る */
	private final void updatePosition()
	{
		setPosition(baseX + swingRadiusX * MathUtil.cos(angle), baseY + swingRadiusY * MathUtil.sin(angle));
	}
	
	/**
	 * Moves to the ellipse point for newAngle to read its coordinates, restores the old position,
	 * and then travels there at newSpeed instead of jumping.
	 */
	public void setAngle(double newAngle, double newSpeed)
	{
		angle = newAngle;
		double sx = posX;
		double sy = posY;
		updatePosition();
		double tx = posX;
		double ty = posY;
		setPosition(sx, sy);
		setTarget(tx, ty, newSpeed);
	}

	public void setOrbiting(boolean newOrbiting)
	{
		orbiting = newOrbiting;
	}
	
	public void setTarget(double newTargetX, double newTargetY, double newSpeed)
	{
		targetX = newTargetX;
		targetY = newTargetY;
		speed = newSpeed;
		setAngleSpeed(angleBetween(posX, posY, targetX, targetY), speed);
		// Unbreakable balls remember the target as an offset from the base, so a later setBase
		// moves their resting spot with it.
		if (!breakable)
		{
			offsetX = (targetX - baseX);
			offsetY = (targetY - baseY);
		}
	}
	
	@Override
	protected void beforeUpdate()
	{
		if (isMoving())
		{
			double dist = distanceSquaredTo(targetX, targetY);
			// Stopping within one step (squared speed) keeps the ball from overshooting the
			// target.
			if (dist <= speed * speed)
			{
				setVelocity(0, 0);
				if (breakable)
				{
					// Snaps a breakable ball exactly onto the ellipse, because the last step may
					// stop short of it.
					updatePosition();
				}
			}
		}
		else
		{
			if (orbiting)
			{
				// While orbiting and stopped, the angle drops by 0.01 rad each frame.
				angle -= 0.01;
				updatePosition();
			}
			if (!breakable)
			{
				// This runs after the orbit step, so an unbreakable ball stays at base plus offset
				// even while orbiting.
				double x = baseX + offsetX;
				double y = baseY + offsetY;
				setPosition(x, y);
			}
		}
		super.beforeUpdate();
	}
}
