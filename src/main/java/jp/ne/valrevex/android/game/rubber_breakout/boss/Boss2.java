/*
 * Runs a boss body that drops from 600 px above its rest height, bounces once, and then slides to
 * random spots, with four BossSegment sprites hanging below it. In spawnMode -1 it falls and
 * bounces; onFinish settles it and enters mode 0. In mode 0, onStateChanged picks a timer and a
 * target x, and beforeUpdate stops the body at that target and re-enters mode 0 when the timer
 * runs out. getShakeOffset makes the body and any untouched segments jitter just before each new
 * move.
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.LinearGradient;

/**
 * 屋根.
 * 下に4つのセグメントを吊るしている.
 */
public class Boss2 extends BossBase
{
	private Color mainColor;
	private Color glowColor;
	private Color shadeColor;
	private int appearDelay;
	private int attackStart;
	private int anchorX;
	private double restY;

	public Boss2(double x, double y)
	{
		super(x, y, 102);
		restY = y;
		image = Engine.getImageManager().getImage("boss2");
		life = 5;
		mode = 5;
		hitWidth = 100;
		width = 100;
		hitHeight = 80;
		height = 80;
		Color[] colors = new Color[]{Color.BLUE, new Color(0, 128, 0), Color.YELLOW, new Color(128, 0, 128)};
		for (int i = 0; i < 4; i++)
		{
			// With height 80, segment i sits at y + 62 + 42i, giving 40 px segments with 2 px
			// gaps. The delays 20, 15, 10 and 5 make the lowest segment start falling first.
			gameScene.addSprite(new BossSegment(x, y + height / 2 + 2 * (i + 1) + 20 + 40 * i, 5 * (4 - i), width, 40, colors[i], this));
		}
		appearDelay = 25;
		mainColor = Color.RED;
		glowColor = new Color(0xff, 0x64, 0x64);
		shadeColor = mainColor.darker();

		setPosY(restY - 600);
	}

	@Override
	protected void onFinish()
	{
		setPosY(restY);
		setVelY(0);
		reset(0);
	}

	/**
	 * 攻撃開始前の揺れによる描画上のずれ.
	 */
	public int getShakeOffset()
	{
		// During the last 80 frames before attackStart the offset runs 1, 1, -1, -1 with age % 4,
		// and it is 0 at all other times.
		return ((spawnMode == 0) && (attackStart - 80 <= age)) ? ((age % 4 < 2) ? 1 : -1) : 0;
	}
	
	@Override
	protected void beforeUpdate()
	{
		if (spawnMode == -1)
		{
			if (age < appearDelay)
			{
				return;
			}
			if (phase < 2)
			{
				// Gravity also acts after the bounce, so the second arrival at restY comes from
				// falling again.
				velY += 0.2;
			}
			if (phase == 0)
			{
				if (restY <= screenY)
				{
					// The first arrival at rest height bounces the body back up.
					setVelY(-6);
					playSound("bowann");
					setPhase(1);
				}
			}
			else if (phase == 1)
			{
				if (restY <= screenY)
				{
					playSound("bowann");
					requestFinish();
				}
			}
		}
		else if (spawnMode == 0)
		{
			if ((velX != 0)
					&& (((0 < velX) && (anchorX <= screenX)) || ((velX < 0) && (screenX <= anchorX))))
			{
				setPosX(anchorX);
				setVelX(0);
			}
			
			if (attackStart <= age)
			{
				// Re-entering mode 0 makes onStateChanged choose a new timer and target.
				reset(0);
			}
		}
	}
	
	@Override
	protected void drawStart(Graphics g)
	{
		int dx = getShakeOffset();
		int centerX = prevScreenX + dx;
		float[] fractions = new float[]{0, 0.2f, 0.8f, 1};
		Color[] colors = new Color[]{glowColor, mainColor, mainColor, shadeColor};
		g.setPaint(new LinearGradient(centerX - width / 2, prevScreenY, centerX + width / 2, prevScreenY, fractions, colors));
		g.fillRect(centerX - width / 2, prevScreenY - 1, width, height / 2 + 1);
		// A half ellipse (0 to 180 degrees) forms a dome above the centre line. The rectangle
		// covers the lower half and starts 1 px higher to close the seam.
		g.fillArc(centerX - width / 2, prevScreenY - height / 2, width, height / 2 * 2, 0, 180);
		g.setPaint(null);

		g.setColor(Color.BLACK);
		g.fillOval(centerX - 14 - 4, prevScreenY - 7, 8, 14);
		g.fillOval(centerX + 14 - 4, prevScreenY - 7, 8, 14);
	}

	@Override
	protected void onStateChanged(int newMode)
	{
		if (newMode == 0)
		{
			attackStart = (hardMode) ? Engine.getRandom().nextInt(100, 240) : Engine.getRandom().nextInt(200, 300);
			// The slide target is only chosen when spawnMode is not -1 at this point.
			if (spawnMode != -1)
			{
				int centerX = gameScene.getGameAreaWidth() / 2;
				anchorX = Engine.getRandom().nextInt(centerX - width) + width;
				if (screenX < centerX)
				{
					// A body in the left half gets its target shifted right by centerX - width, so
					// it crosses to the other half; otherwise the target stays in the left range.
					anchorX += (centerX - width);
				}
				
				setVelX(((screenX < anchorX) ? 1 : -1) * 10);
			}
		}
	}
}
