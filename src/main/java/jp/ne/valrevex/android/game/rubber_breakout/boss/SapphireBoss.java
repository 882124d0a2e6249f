/*
 * A boss with a circle of rotating arms, driven by spawnMode, phase and age. During its entry,
 * with spawnMode -1, it waits until age 180; the main boss then enters phase 1 and rises until it
 * finishes, while a non-main boss enters phase 2 and becomes active. After that, each hit sends it
 * toward one of three points around its home position, and beforeUpdate stops it on arrival. In
 * hard mode it also launches a SwingAttack arm at random intervals.
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.util.andr_applet.Bitmap;
import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.RadialGradient;
import jp.ne.valrevex.util.andr_applet.game.GameObject;

/**
 * 水色のボス
 */
public class SapphireBoss extends BossBase {
	/** 基底角 */
	protected double baseAngle;
	/** 棒周波数 */
	protected double swingSpeed;
	/** 描画タイマ */
	protected int tickCount;
	/** 攻撃する時間 */
	private int nextSwingTime;
	/** 目的座標 */
	protected double targetX, targetY;
	/** 本体のボスか（Boss10 の配下なら false） */
	protected boolean isMainBoss;
	/** 推移元X */
	protected double homeX;
	/** 推移元Y */
	protected double homeY;

	/** 影の色 */
	protected Color shadowColor;
	/** ハイライトの色 */
	protected Color highlightColor;
	/** ボスの腕 */
	protected Bitmap armImage;

	/**
	 * 構築します。
	 * @param x
	 * @param y
	 */
	public SapphireBoss(double x, double y, int attr, boolean isMainBoss) {
		super(x, y, attr);
		this.isMainBoss = isMainBoss;
		text = Engine.getAppText().get("boss1");
		life = 5;
		mode = 5;
		height = 80;
		width = 80;
		hitHeight = 40;
		hitWidth = 40;
		homeX = x;
		homeY = y;
		// The boss starts 100 below homeY, and the upward velocity set in phase 1 brings it back.
		setPosY(y + 100);
		swingSpeed = 0.02;

		shadowColor = new Color(155, 155, 255);
		highlightColor = new Color(190, 190, 255);
		armImage = new Bitmap("sapphire_arm.png");
	}

	public SapphireBoss(double x, double y, boolean isMainBoss) {
		this(x, y, 101, isMainBoss);
	}

	/**
	 * タイマのタイミングを為す
	 * 
	 * @param current
	 */
	private final void scheduleSwing(int current) {
		// The next swing comes a random 120 to 200 ticks after current.
		nextSwingTime = current + Engine.getRandom().nextInt(120, 200);
	}

	@Override
	public boolean isActive() {
		if (isMainBoss) {
			return super.isActive();
		}
		// A non-main boss counts as active only once its entry has reached phase 2.
		return (spawnMode == -1) && (phase == 2);
	}

	@Override
	protected void onFinish() {
		if (isMainBoss) {
			setPosY(homeY);
		}
		// Clears the upward speed from phase 1 so the boss stays where it was placed.
		setVelY(0);
		reset(0);
	}

	/**
	 * Calls the base damage directly, so the boss takes the hit without picking a new target.
	 */
	public void takeDamageInPlace(int power, GameObject obj) {
		super.takeDamage(power, obj);
	}

	@Override
	protected void beforeUpdate() {

		if (spawnMode == -1) {
			if (phase == 0) {
				if (age == 180) {
					if (isMainBoss) {
						setPhase(1);
					} else {
						setPhase(2);
					}
				}
			} else if (phase == 1) {
				if (age == 30) {
					setVelY(-2);
				}
				// Only the main boss rises here, and onFinish then puts it back at homeY.
				if (screenY < homeY) {
					requestFinish();
				}
			}
		} else {
			tickCount++;
			if ((velX != 0) || (velY != 0)) {
				double dx = (targetX - posX);
				double dy = (targetY - posY);
				// If the squared distance left is at most the squared step, the next move would
				// overshoot. The boss is therefore placed exactly on the target, which
				// takeDamage's equality test relies on. With a step of length 8, it snaps once
				// within 8 px.
				if (((dx * dx) + (dy * dy)) <= ((velX * velX) + (velY * velY))) {
					setVelocity(0, 0);
					setPosition(targetX, targetY);
				}
			}

			// 腕を振る
			if (hardMode) {
				// The schedule starts from onStateChanged(0), so the first swing comes 120 to 200
				// ticks into that state.
				if (nextSwingTime <= age) {
					scheduleSwing(age);
					gameScene.addSprite(new SwingAttack(
							screenX, screenY, Math.PI / 2, 4, this,
							armImage));
					gameScene.playSound("swing");
				}
			}
		}
	}

	@Override
	protected void drawStart(Graphics g) {
		//---ボスの背景
		float r = 20;
		RadialGradient glow = new RadialGradient(prevScreenX, prevScreenY, r,
				new float[] { 0, 1 }, new Color[] { Color.WHITE, shadowColor });
		int armOffset = 22, glowRadius = 20;
		if (spawnMode == -1) {
			if (phase == 0) {
				// The arms slide in from offset 800 at 8 per tick. At age 104 it reaches -32 and
				// snaps back to 22.
				armOffset = 800 - (age * 8);
				if (armOffset < -30) {
					armOffset = 22;
				}
				if (100 < age) {
					// The glow grows over ages 100 to 160; at age 130 it is 30*20/60 = 10, and it
					// is capped at 20.
					glowRadius = MathUtil.round((((double) age) - 100) * 20 / 60);
					if (glowRadius > 20) {
						glowRadius = 20;
					}
				} else {
					glowRadius = 0;
				}
			}
		}
		// A radius of 2 or less is not drawn.
		if (2 < glowRadius) {
			g.setPaint(glow);
			g.fillOval(prevScreenX - glowRadius, prevScreenY - glowRadius, glowRadius * 2, glowRadius * 2);
			g.setPaint(null);
		}
		final int armCenter = armImage.getWidth() / 2; // 腕の中心
		// The boss draws life - 1 arms: 4 at life 5 and none at life 1.
		int counter = life - 2;
		for (; counter >= 0; counter--) {
			// Arms sit a quarter turn apart, and arm counter turns (counter+1)*swingSpeed per
			// tick. Arm 0 turns 0.02 rad per tick and arm 3 turns 0.08.
			final double THETA = (baseAngle + ((counter) * Math.PI / 2) + ((counter + 1) * swingSpeed * tickCount) + ((Math.PI / 4)));
			g.save();
			g.rotate(THETA, prevScreenX, prevScreenY);
			g.drawImage(armImage,
					prevScreenX + armOffset - armCenter, prevScreenY - armCenter);
			g.restore();
		}

	}

	@Override
	protected void onStateChanged(int state) {
		if (state == 0) {
			scheduleSwing(0);
		}
	}

	@Override
	public void takeDamage(int power, GameObject obj) {
		super.takeDamage(power, obj);
		// No new target is picked if the boss is dead or still travelling.
		if ((life == 0) || (velX != 0) || (velY != 0)) {
			return;
		}

		double[][] points = { { homeX, homeY },
				{ homeX - 150, homeY + 90 },
				{ homeX + 150, homeY + 90 } };
		int step = 0;
		for (; step < points.length; step++) {
			if ((posX == points[step][0]) && (posY == points[step][1])) {
				break;
			}
		}
		if (step >= points.length) {
			step = 0;
		}

		// Pick a point other than the current one: a roll of 0 or 1 that equals step becomes 2.
		// From points[1] a roll of 1 gives 2, and from points[2] either roll differs. A position
		// on none of the points counts as points[0].
		int next = Engine.getRandom().nextInt(2);
		next = (next == step) ? 2 : next;

		targetX = points[next][0];
		targetY = points[next][1];

		// Speed 8 toward the target; beforeUpdate halts it there.
		setAngleSpeed(angleTo(targetX, targetY), 8);
	}

	@Override
	protected void onStart() {
		// Only the main boss runs the base start behaviour.
		if (isMainBoss) {
			super.onStart();
		}
	}
}
