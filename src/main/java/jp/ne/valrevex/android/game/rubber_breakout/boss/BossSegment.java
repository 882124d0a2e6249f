/*
 * Drives one hanging segment of Boss2. The segment falls and bounces on its own delay, then
 * follows the boss at a fixed vertical offset once the boss is active. On its first hit it drops
 * away and passes that hit to the boss. spawnMode 0 is the entrance, 1 is following and 2 is the
 * fall under gravity.
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.util.andr_applet.game.GameObject;
import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.LinearGradient;

/** ボスの動くセグメント. */
class BossSegment extends MineAwareSprite
{
	private Boss2 parentBoss;
	private Color startColor;
	private Color endColor;
	private Color midColor;

	private double offsetY;
	private double restY;
	private int delay;

	public BossSegment(double x, double toY, int delay, int w, int h, Color defaultColor, Boss2 boss)
	{
		super(x, 0, 0);
		this.delay = delay;
		restY = toY;
		setPosY(toY - 600);
		// life equal to mode means the segment is untouched; takeDamage and drawStart test this.
		life = 10000;
		mode = 10000;
		midColor = defaultColor;
		parentBoss = boss;
		startColor = brighten(defaultColor);
		endColor = defaultColor.darker();
		keepAlive = true;
		width = hitWidth = w;
		height = hitHeight = h;
		// The vertical distance to the boss at construction; following mode keeps it constant.
		offsetY = toY - boss.getScreenY();
	}

	/**
	 * Adds 100 to each channel and caps it at 255; for example blue (0,0,255) becomes
	 * (100,100,255) and (0,128,0) becomes (100,228,100).
	 */
	private final Color brighten(Color c)
	{
		int r = c.getRed() + 100;
		if (0xff < r)
		{
			r = 0xff;
		}
		int g = c.getGreen() + 100;
		if (0xff < g)
		{
			g = 0xff;
		}
		int b = c.getBlue() + 100;
		if (0xff < b)
		{
			b = 0xff;
		}
		return new Color(r, g, b);
	}

	@Override
	protected void beforeUpdate()
	{
		if (spawnMode == 0)
		{
			// ボスが出現まだ
			if (parentBoss.isActive())
			{
				// 追従モードに切り換え
				reset(1);
				return;
			}
			if (age < delay)
			{
				return;
			}
			if (phase < 2)
			{
				velY += 0.2;
			}
			if (phase == 0)
			{
				if (restY <= screenY)
				{
					setVelY(-6);
					parentBoss.playSound("bowann");
					setPhase(1);
				}
			}
			else if (phase == 1)
			{
				if (restY <= screenY)
				{
					parentBoss.playSound("bowann");
					setPosY(restY);
					setVelY(0);
					// 下降しない
					setPhase(2);
				}
			}
		}
		else if (spawnMode == 1)
		{
			// 追従モード
			setPosition(parentBoss.getScreenX(), parentBoss.getScreenY() + offsetY);
		}
		else if (spawnMode == 2)
		{
			velY += 0.2;
		}
	}

	@Override
	protected void drawStart(Graphics g)
	{
		int shake = (life == mode) ? parentBoss.getShakeOffset() : 0;
		int centerX = prevScreenX + shake;
		float[] fractions = new float[]
		{ 0, 0.2f, 0.8f, 1 };
		Color[] colors = new Color[]{startColor, midColor, midColor, endColor};
		g.setPaint(new LinearGradient(centerX - width / 2, prevScreenY, centerX + width / 2, prevScreenY, fractions, colors));
		g.fillRect(centerX - width / 2, prevScreenY - height / 2, width, height);
		g.setPaint(null);
	}

	@Override
	protected void onStateChanged(int newMode)
	{
		if (newMode == 1)
		{
			// 追従モードに切り替わり
			setVelY(0);
			setPosY(restY);
		}
	}

	@Override
	public void takeDamage(int ap, GameObject from)
	{
		if (life == mode)
		{
			// 死亡
			keepAlive = false;
			reset(2);
			// reset(2) comes first, so the segment is already falling when the boss reacts to the
			// hit.
			parentBoss.takeDamage(ap, from);
			// The cannon table covers lives 4 to 1; a hit that defeats the boss places none.
			if (hardMode && parentBoss.getLife() != 0)
			{
				int[][] cells = new int[][]{ { 1, 7 }, { 4, 0 }, { 4, 9 }, { 1, 2 } };
				// 繰り出し
				int[] cell = cells[parentBoss.getLife() - 1];
				parentBoss.createCannon(cell[0], cell[1], 10000, 55);
			}
		}
		// Applying the damage afterwards lowers life below mode, so later hits skip the handover
		// above.
		super.takeDamage(ap, from);
	}
}
