/*
 * Shared base for the bosses, which drive themselves from beforeUpdate through spawnMode and
 * phase, with spawnMode -1 as the intro. During the intro, requestFinish queues a switch that the
 * next update carries out: the subclass's onFinish runs with playSound muted, and then the stage's
 * movers are switched on. reachedMiddle tells subclasses when life has fallen below half. The
 * onStart, onTick and drawEffect hooks stop the game timer and sound, set off random bursts and
 * shake the drawing during the first 90 ticks of age.
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.ObjectList;
import jp.ne.valrevex.android.game.rubber_breakout.StageBuilder;
import jp.ne.valrevex.android.game.rubber_breakout.effect2.BurstEffect;
import jp.ne.valrevex.util.andr_applet.game.Target;

public class BossBase extends MineAwareSprite {

	protected boolean reachedMiddle;// 半分を超えたかどうか
	protected String text;// "boss0"等のキーで取得した文字列

	private boolean finishing;
	private boolean finishRequested;

	/**
	 * コンストラクタ
	 * 
	 * @param x X[Dot]
	 * @param y Y[Dot]
	 */
	public BossBase(double x, double y, int boss) {
		super(x, y, boss);
		keepAlive = true;
		cycleLength = 80;
		lifeSpan = 180;
		text = "";
		// reset(-1) puts the boss into the intro spawnMode, the only mode in which requestFinish
		// is accepted.
		reset(-1);
	}

	protected Cannon createCannon(int row, int col, int health, int type) {
		FadingOrb block = new FadingOrb(row, col, health, type, true);
		// The cannon sits on the orb's screen position and takes mode type - 56, so type 60, for
		// example, gives mode 4, a fixed aim of PI.
		Cannon cannon = new Cannon(block.getScreenX(), block.getScreenY(), type - 56, block, true);
		gameScene.addSprite(block);
		gameScene.addSprite(cannon);
		return cannon;
	}

	public void requestFinish() {
		// Ignored once spawnMode has left -1; the flag is consumed by update, not here.
		if (spawnMode == -1) {
			finishRequested = true;
		}
	}

	public String getText() {
		return text;
	}

	public boolean isActive() {
		return spawnMode != -1;
	}

	protected void onFinish() {
	}

	public void playSound(String name) {
		if (finishing) {
			return;
		}
		gameScene.playSound(name);
	}

	@Override
	public void update(ObjectList<Target> targets) {
		// onFinish runs with sounds muted by the finishing flag, then the map's cannons start.
		if (finishRequested) {
			finishRequested = false;
			finishing = true;
			onFinish();
			StageBuilder map = (StageBuilder) gameScene.getMap();
			map.setMoversActive(true);
			finishing = false;
		}
		// E.g. maxLife 8 gives half 4, so the flag is set once life drops to 3; it is never
		// cleared here.
		if (!reachedMiddle && life < maxLife / 2) {
			reachedMiddle = true;
		}
		super.update(targets);
	}

	// 死亡中は揺らしながら描画する処理
	@Override
	protected void drawEffect(Graphics g) {
		if (90 < age) {
			return;
		}

		int[][] offsets = {
				{ -5, -5 },
				{ 0, +7 },
				{ -7, 0 },
				{ +5, +5 },

				{ 0, -7 },
				{ -5, +5 },
				{ +7, 0 },
				{ +5, -5 } };

		// Removing entry age and adding entry age+1 moves the image only by the difference of
		// neighbouring entries, e.g. at age 0 x shifts by 0-(-5)=+5 and y by 7-(-5)=+12.
		prevScreenX -= offsets[age % offsets.length][0];
		prevScreenY -= offsets[age % offsets.length][1];
		prevScreenX += offsets[(age + 1) % offsets.length][0];
		prevScreenY += offsets[(age + 1) % offsets.length][1];
		drawStart(g);
	}

	@Override
	protected void onStart() {
		Engine.getGame().getTimer().stop();
		Engine.getSound().stop();
	}

	// dead中に爆発させる処理
	@Override
	protected void onTick() {
		if (90 <= age) {
			return;
		}
		// Passes only at ages 1, 21, 41, 61 and 81, giving five bursts placed at random within two
		// thirds of the width and height around the centre.
		if ((age - 1) % 20 != 0) {
			return;
		}
		int rangeX = width * 2 / 3;
		int rangeY = height * 2 / 3;
		int cx = Engine.getRandom().nextInt(screenX - rangeX, screenX + rangeX);
		int cy = Engine.getRandom().nextInt(screenY - rangeY, screenY + rangeY);
		BurstEffect effect = new BurstEffect(cx, cy);
		Engine.getGame().addEffect(effect);
		Engine.getGame().playSound("bomb");
	}

}
