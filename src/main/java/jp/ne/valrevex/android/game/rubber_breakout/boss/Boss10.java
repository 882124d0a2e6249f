/*
 * Runs a final boss that spawns three other boss sprites, then descends while placing cannons,
 * then jumps between five points on an ellipse while firing lasers. beforeUpdate is a state
 * machine on spawnMode: -1 waits until the three sub-bosses are active, 0 waits until they are
 * done, 1 is the slowing entry with cannons, and 2 is the attack phase. In attack mode
 * moveToNextSlot is triggered by a timetable or by a hit. Each move leaves SpinningRing
 * afterimages in rings; beforeUpdate ages them and drawStart paints them beneath the body.
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.android.game.rubber_breakout.effect.LaserEffect;
import jp.ne.valrevex.android.game.rubber_breakout.sprite.BaseSprite;
import jp.ne.valrevex.util.andr_applet.game.GameObject;
import jp.ne.valrevex.util.andr_applet.AnimationBuilder;
import jp.ne.valrevex.util.andr_applet.Bitmap;
import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.ColorReplaceFilter;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.ObjectList;

/** 五角形の頂点を巡りながら攻撃するボス */
public class Boss10 extends SapphireBoss
{
	/**
	 * Cannons made through createCannon. From frame 71 of the entry, dead ones are pruned each
	 * frame, and an empty list ends the entry early.
	 */
	private ObjectList<Cannon> cannons;
	/**
	 * Afterimages, newest at index 0. Both updating and painting walk from the end, so the oldest
	 * is handled first and the newest is drawn on top.
	 */
	private ObjectList<SpinningRing> rings;

	/**
	 * Finds the slot the boss is standing on and jumps two slots ahead, so successive moves visit
	 * every other vertex and trace a star. It then launches the boss toward that slot;
	 * beforeUpdate later snaps it there.
	 */
	private final void moveToNextSlot()
	{
		int index = -1;
		for (int i = slots.length - 1; i >= 0; i--)
		{
			if ((slotX == slots[i][0]) && (slotY == slots[i][1]))
			{
				// With five slots, standing on slot 3 gives (3+2)%5 = 0, and slot 4 gives 1.
				index = (i + 2) % slots.length;
				break;
			}
		}
		if (index == -1)
		{
			// The boss is not on any slot, for example at its home position before the first move,
			// so it heads to slot 1.
			index = 1;
		}
		slotX = slots[index][0];
		slotY = slots[index][1];
		// Arrival is detected in beforeUpdate by comparing distance with one frame's travel of 30.
		setAngleSpeed(angleTo(slotX, slotY), 30);
	}

	private SapphireBoss sapphireBoss;
	private SapphireArmBoss sapphireArmBoss;
	private TwinArmBoss twinArmBoss;
	private Bitmap ringImage;

	/**
	 * Five points on an ellipse around the spawn point, 180 wide and 120 tall in radius, which
	 * serve as the jump targets.
	 */
	private int[][] slots;
	private int slotX;
	private int slotY;
	private int phaseLength;
	/**
	 * Frames within each phaseLength cycle at which a stationary boss moves. The last entry is
	 * phaseLength - 1, the largest value age % phaseLength can reach.
	 */
	private int[] attackTimes;

	public Boss10(double x, double y)
	{
		super(x, y, 110, true);
		image = Engine.getImageManager().getImage("boss10");
		life = 10;
		mode = 10;
		hitWidth = 50;
		hitHeight = 50;
		swingSpeed = 0.09;
		shadowColor = new Color(255, 255, 255, 200);
		armImage = AnimationBuilder.recolor(new Bitmap("sapphire_arm.png"), new ColorReplaceFilter(highlightColor.getRGB(),
				new Color(250, 250, 250).getRGB()));
		ringImage = AnimationBuilder.recolor(new Bitmap("sapphire_arm.png"), new ColorReplaceFilter(highlightColor.getRGB(),
				new Color(0, 0, 120).getRGB()));
		disabled = true;
		setPosY(-200);

		slots = new int[5][2];
		for (int i = slots.length - 1; i >= 0; i--)
		{
			// Starting at π/2 puts slot 0 at (x, y + 120); each further slot is 72 degrees on.
			double angle = Math.PI / 2 + Math.PI * 2 * i / slots.length;
			slots[i][0] = MathUtil.round(x + 180 * MathUtil.cos(angle));
			slots[i][1] = MathUtil.round(y + 120 * MathUtil.sin(angle));
		}

		// These three are finished in onFinish and watched through isActive and isDone before this
		// boss takes part.
		sapphireBoss = new SapphireBoss(x, 130, false);
		gameScene.addSprite(sapphireBoss);
		sapphireArmBoss = new SapphireArmBoss(x, 160, false);
		gameScene.addSprite(sapphireArmBoss);
		twinArmBoss = new TwinArmBoss(x, 100, false);
		gameScene.addSprite(twinArmBoss);

		cannons = new ObjectList<Cannon>();
		rings = new ObjectList<SpinningRing>();

		if (hardMode)
		{
			// 攻撃周期
			attackInterval = 180;
			// パターン周期
			phaseLength = 400;
			// 攻撃間隔
			attackTimes = new int[]{160, 280, 360, 399};
		}
		else
		{
			// 攻撃周期
			attackInterval = 230;
			// パターン周期
			phaseLength = 500;
			// 攻撃間隔
			attackTimes = new int[]{200, 350, 450, 499};
		}
	}

	@Override
	protected Cannon createCannon(int row, int col, int health, int type)
	{
		Cannon cannon = super.createCannon(row, col, health, type);
		cannons.add(cannon);
		return cannon;
	}

	@Override
	protected void onFinish()
	{
		sapphireBoss.requestFinish();
		sapphireArmBoss.requestFinish();
		twinArmBoss.requestFinish();
		reset(0);
	}

	@Override
	protected void beforeUpdate()
	{
		// tickCount runs only from the entry onward and is passed to SpinningRing as its arm
		// spacing, so the arms keep turning over time.
		if (1 <= spawnMode)
		{
			tickCount++;
		}
		if (spawnMode == -1)
		{
			// Waits until all three sub-bosses are active before finishing the entrance.
			if (!sapphireBoss.isActive() || !sapphireArmBoss.isActive() || !twinArmBoss.isActive())
			{
				return;
			}
			// Leads to onFinish, which tells the sub-bosses to finish and moves to mode 0.
			requestFinish();
		}
		else if (spawnMode == 0)
		{
			if (!sapphireBoss.isDone() || !sapphireArmBoss.isDone() || !twinArmBoss.isDone())
			{
				return;
			}
			reset(1);
			return;
		}
		else if (spawnMode == 1)
		{
			// Starting at 14 down (set in onStateChanged), losing 0.2 per frame reverses the
			// motion after 70 frames, so the boss dips and then rises back to homeY.
			velY -= 0.2;
			if (age == 10)
			{
				createCannon(8, 2, 3, 58);
				createCannon(8, 7, 3, 58);
			}
			else if (age == 40)
			{
				createCannon(7, 2, 3, 55);
				createCannon(7, 7, 3, 55);
			}
			else if (age == 70)
			{
				createCannon(6, 3, 3, 58);
				createCannon(6, 6, 3, 58);
			}
			// Only once the boss is rising and has passed homeY is it pinned there and made
			// hittable.
			if ((velY < 0) && (screenY < homeY))
			{
				// 本来の位置より上方になった
				setPosY(homeY);
				setVelY(0);
				disabled = false;
			}
			if (70 < age)
			{
				for (int i = cannons.size() - 1; i >= 0; i--)
				{
					Cannon cannon = cannons.get(i);
					if (cannon.getLife() == 0)
					{
						cannons.remove(cannon);
					}
				}
				// The entry ends when every cannon is destroyed, when in hard mode the boss has
				// settled, or at age 300 at the latest.
				if ((cannons.size() == 0) || ((hardMode && (velY == 0))) || (age == 300))
				{
					// 攻撃モードへ
					reset(2);
				}
			}
		}
		else if (spawnMode == 2)
		{
			if ((velX == 0) && (velY == 0))
			{
				// Timed moves are checked only while the boss is still.
				int frame = age % phaseLength;
				for (int i = attackTimes.length - 1; i >= 0; i--)
				{
					if (frame == attackTimes[i])
					{
						// 次の位置へ移動
						moveToNextSlot();
						rings.insert(0,
								new SpinningRing(screenX, screenY, ringImage, life, tickCount, baseAngle,
										swingSpeed));
						playSound("move");
						break;
					}
				}
			}
			else
			{
				// Arrival means being within one frame's step (squared speed), so the boss cannot
				// overshoot the slot.
				if (distanceSquaredTo(slotX, slotY) <= (velX * velX + velY * velY))
				{
					// 目的地に到着
					setPosition(slotX, slotY);
					setVelocity(0, 0);
				}
				else
				{
					// 移動中
					rings.insert(0, new SpinningRing(screenX, screenY, ringImage, life, tickCount, baseAngle,
							swingSpeed));
				}
			}
			// 下に打ち出す
			if (age % attackInterval == attackInterval - 1)
			{
				// Fires at the player's current x, once per attackInterval.
				int dy = Engine.getRandom().nextOffset(50);
				gameScene.addSprite(new LaserEffect(gameScene.getMine().getScreenX(), homeY + 30 + dy, Math.PI / 2, 18, this));
			}
			// The extra laser fires 70 frames earlier.
			if (hardMode && (age % attackInterval == attackInterval - 70))
			{
				// ずらした位置から下に打ち出す
				int dx = Engine.getRandom().nextOffset(200);
				int dy = Engine.getRandom().nextOffset(50);
				gameScene.addSprite(new LaserEffect(homeX + dx, homeY + 30 + dy, Math.PI / 2, 15, this));
			}
			// After 1000 frames of attack, three type-9 sprites are dropped in a triangle above
			// the player every 200 frames.
			if (1000 < age)
			{
				if (age % 200  == 0)
				{
					int x = gameScene.getMine().getScreenX();
					int y = MathUtil.round(homeY);
					gameScene.addSprite(BaseSprite.forType(9, x, y));
					gameScene.addSprite(BaseSprite.forType(9, x - 40, y - 60));
					gameScene.addSprite(BaseSprite.forType(9, x + 40, y - 60));
				}
			}
			for (int i = rings.size() - 1; i >= 0; i--)
			{
				SpinningRing ring = rings.get(i);
				ring.update();
				if (ring.isFinished())
				{
					rings.remove(ring);
				}
			}
		}
	}

	@Override
	protected void drawStart(Graphics g)
	{
		// Rings are painted before super.drawStart, so the boss body covers them.
		for (int i = rings.size() - 1; i >= 0; i--)
		{
			rings.get(i).paint(g);
		}
		super.drawStart(g);
	}

	@Override
	protected void onStateChanged(int newMode)
	{
		// The downward start speed for the mode 1 dip.
		if (newMode == 1)
		{
			// 移動開始
			velY = 14;
		}
		else if (newMode == 2)
		{
			setPosY(homeY);
			setVelY(0);
			disabled = false;
		}
	}

	@Override
	public void takeDamage(int ap, GameObject from)
	{
		takeDamageInPlace(ap, from);
		// A surviving hit while the boss is still in attack mode makes it jump to its next slot at
		// once, on top of the timetable.
		if ((spawnMode == 2) && (life != 0) && (velX == 0) && (velY == 0))
		{
			moveToNextSlot();
			rings.insert(0, new SpinningRing(screenX, screenY, ringImage, life, tickCount, baseAngle, swingSpeed));
			playSound("move");
		}
	}

}
