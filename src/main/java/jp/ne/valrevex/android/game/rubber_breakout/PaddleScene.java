/*
 * Manages the player's bar and the Paddle objects it owns. Item effects are queued with
 * addPendingEffect and applied in beforeUpdate: first to this object (speed scale, width,
 * barriers, twin bar) and then to every Paddle in balls. setPaddleX sets a clamped target and
 * starts a slide that beforeUpdate carries out step by step while the bar is disabled. takeDamage
 * spends a barrier before any real damage, and resetStage restores the starting size and state
 * with a single Paddle.
 */
package jp.ne.valrevex.android.game.rubber_breakout;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Font;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.ObjectList;

import jp.ne.valrevex.android.game.rubber_breakout.boss.PassThroughShot;
import jp.ne.valrevex.android.game.rubber_breakout.effect.Effect;
import jp.ne.valrevex.android.game.rubber_breakout.effect.MirrorPaddle;
import jp.ne.valrevex.android.game.rubber_breakout.effect.Paddle;
import jp.ne.valrevex.android.game.rubber_breakout.effect2.RadialGlow;
import jp.ne.valrevex.util.andr_applet.game.MineField;
import jp.ne.valrevex.util.andr_applet.game.GameObject;

public class PaddleScene extends MineField {

	/**
	 * The slide target; setPaddleX keeps it at least half a bar width inside the screen edges.
	 */
	private double paddleX;

	/**
	 * 0 means no slide is running; 1 to 9 count the slide's steps.
	 */
	private int slideSteps;

	private ObjectList<Integer> pendingEffects; // アイテムの種類

	/**
	 * Filled by addBall; beforeUpdate casts every entry to Paddle and drops those with zero life.
	 */
	private ObjectList<Effect> balls;

	/**
	 * Each effect 16 adds one glow here, and takeDamage removes the oldest one per hit.
	 */
	private ObjectList<RadialGlow> barriers;

	private boolean barrierOn;
	private boolean twinBar;

	/**
	 * Width multiplier relative to the 100 px base width; applyWidthScale multiplies it and
	 * recomputes the width.
	 */
	private double widthScale;

	private RubberBreakoutGame gameMain;

	/**
	 * The level read from a Paddle after the last resize effect; 1.0 after resetStage.
	 */
	private double ballLevel;

	/**
	 * The y position that resetStage puts the bar back to.
	 */
	private double baseY;

	@Override
	protected void beforeUpdate() {
		// deactivate() is called once no children remain, but the rest of this update still runs.
		if (children.size() == 0) {
			deactivate();
		}

		if (0 != pendingEffects.size()) {
			int effect;
			// Queued effects are handled newest first, and each one is applied to this object
			// before it is applied to all balls.
			for (int i = pendingEffects.size() - 1; i >= 0; i--) {
				effect = pendingEffects.get(i);
				Paddle paddle;
				// マネージャ自身への効果
				if (effect == 0) {
					// Effect 0 restores scale 1, width 100 px and removes any mirror paddle, then
					// resets every Paddle below.
					scale = 1.0;
					widthScale = 1.0;
					applyWidthScale(1.0);
					setTwinBar(false);
				} else if (effect == 6) {
					speedUp();
				} else if (effect == 7) {
					speedDown();
				} else if (effect == 9) {
					// Width doubles, for example from 100 to 200 px, and is capped at the
					// play-area width.
					applyWidthScale(2.0);
					gameMain.playSound("item_get");
				} else if (effect == 10) {
					applyWidthScale(0.5);
					gameMain.playSound("item_down");
				} else if (effect == 11) {
					// The width is set to the play-area width in whole hundreds (integer division);
					// for example, 500/100 gives 5, so 500 px, and 480/100 gives 4, so 400 px.
					widthScale = gameMain.getGameAreaWidth() / 100;
					applyWidthScale(1.0);
					gameMain.playSound("item_get");
				} else if (effect == 12) {
					// 0.04 gives round(2) × 2 = 4 px, the smallest width applyWidthScale allows.
					widthScale = 0.04;
					applyWidthScale(1.0);
					gameMain.playSound("item_down");
				} else if (effect == 16) {
					// The barrier starts at the bar's current screen position and is also kept in
					// barriers, so takeDamage can use it up.
					RadialGlow barrier = new RadialGlow(screenX, screenY, this);
					gameMain.addEffect(barrier);
					barriers.add(barrier);
					gameMain.playSound("item_get");
				} else if (effect == 17) {
					setTwinBar(true);
					gameMain.playSound("item_get");
				}
				// 配下オブジェクト全てへの効果
				for (int k = balls.size() - 1; k >= 0; k--) {
					paddle = (Paddle) balls.get(k);
					// A dead paddle leaves balls before any effect touches it; it is not removed
					// from children here.
					if (paddle.getLife() == 0) {
						balls.remove(paddle);
						continue;
					}
					if (effect == 0) {
						paddle.reset();
						gameMain.playSound("item_down");
					} else if (effect == 1) {
						paddle.setSmallMode(true);
						gameMain.playSound("item_get");
					} else if (effect == 2) {
						paddle.setBigMode(true);
						gameMain.playSound("item_get");
					} else if (effect == 3) {
						paddle.resize(2.0);
						// Iterating downward means ballLevel ends as the level of the paddle
						// at index 0.
						ballLevel = paddle.getLevel();
						gameMain.playSound("item_get");
					} else if (effect == 4) {
						paddle.resize(0.5);
						gameMain.playSound("item_down");
						ballLevel = paddle.getLevel();
					} else if (effect == 5) {
						paddle.resize(10000.0);
						ballLevel = paddle.getLevel();
						gameMain.playSound("item_get");
					} else if (effect == 6) {
						// speedUp or speedDown has already changed scale in the branch above, so
						// each paddle receives the new value.
						paddle.setScale(scale);
						gameMain.playSound("item_get");
					} else if (effect == 7) {
						paddle.setScale(scale);
						gameMain.playSound("item_down");
					} else if (effect == 8) {
						paddle.setAutoMove(true);
						gameMain.playSound("item_get");
					} else if (effect == 13) {
						paddle.scaleSpeed(2.0);
						gameMain.playSound("item_get");
					} else if (effect == 14) {
						paddle.scaleSpeed(0.5);
						gameMain.playSound("item_down");
					}
				}
			}
			// The queue is cleared only after every entry is handled, so effects added later wait
			// for the next update.
			pendingEffects.clear();
		}

		// The slide lasts nine updates: each one moves the bar to the midpoint of screenX and
		// paddleX and leaves a PulseCircle behind, and the update that raises slideSteps to 10
		// places the bar exactly at paddleX and re-enables it.
		if (0 < slideSteps) {
			PulseCircle circle = new PulseCircle(screenX, screenY, width, height);
			gameMain.addEffect(circle);
			setPosX((screenX + paddleX) / 2.0);
			slideSteps++;
			
			if (slideSteps == 10) {
				disabled = false;
				slideSteps = 0;
				setPosX(paddleX);
			}
		}
	}

	public PaddleScene(double aY) {
		super(0.0, 0.0, 0);
		baseY = aY;
		keepAlive = true;
		lifeSpan = 40;
		// The running game must be a RubberBreakoutGame, or this cast throws.
		gameMain = (RubberBreakoutGame) Engine.getGame();
		burstSound = "dead";
		pendingEffects = new ObjectList<Integer>();

		balls = new ObjectList<Effect>();
		barriers = new ObjectList<>();
	}

	private final void speedUp() {
		scale = scale + 1.0;
	}

	/**
	 * speedDown never lets scale fall below 1, while speedUp has no upper limit.
	 */
	private final void speedDown() {
		scale = scale - 1.0;
		if (scale < 1) {
			scale = 1;
		}
	}

	private final void applyWidthScale(double s) {
		widthScale = widthScale * s;
		// The width is always even: widthScale 1.5 gives round(75) × 2 = 150 px, and anything
		// under 4 px is raised to 4.
		int scaledWidth = MathUtil.round(widthScale * 50) * 2;
		hitWidth = scaledWidth;
		width = scaledWidth;
		if (scaledWidth < 4) {
			hitWidth = 4;
			width = 4;
			return;
		}
		// 画面幅を超えている場合は合わせる
		if (gameMain.getGameAreaWidth() < scaledWidth) {
			// A width wider than the play area is cut to the area's right minus left edge.
			hitWidth = MathUtil.round(gameMain.getGameAreaRightX() - gameMain.getGameAreaLeftX());
			width = hitWidth;
		}
	}

	public void snapBallsToTargets() {
		GameObject child;
		for (int i = children.size() - 1; i >= 0; i--) {
			child = children.get(i);
			if (child instanceof Paddle) {
				((Paddle) child).snapToTarget();
			}
		}
	}

	public double getBallLevel() {
		return ballLevel;
	}

	public void addPendingEffect(int aEffect) {
		pendingEffects.add(aEffect);
	}

	public double getPaddleX() {
		return paddleX;
	}

	public boolean getBarrierOn() {
		return barrierOn;
	}

	public void resetStage() {
		// The bar is centred at half the draw width on baseY, and its size is set before the
		// Paddle is created, so the Paddle sits on its top edge at screenY − 5.
		setPosition(gameMain.getDrawWidth() / 2, baseY);
		reset();
		pendingEffects.clear();
		balls.clear();
		barriers.clear();
		
		hitWidth = 100;
		width = 100;
		hitHeight = 10;
		height = 10;
		Paddle paddle = new Paddle(screenX, screenY - height / 2, 0.0);
		addBall(paddle);

		disabled = false;

		scale = 1.0;
		widthScale = 1.0;
		ballLevel = 1.0;
	}

	public void setBarrierOn(boolean barrierOn) {
		this.barrierOn = barrierOn;
	}

	/**
	 * 配下の Paddle のオフセットを 0 に戻す
	 */
	public void clearBallOffsets() {
		Effect ball;
		// An exception on one entry is swallowed, so the remaining paddles are still reset.
		for (int i = balls.size() - 1; i >= 0; i--) {
			try {
				ball = balls.get(i);
				if (ball instanceof Paddle) {
					((Paddle) ball).setOffset(0);
				}
			} catch (Exception e) {
				// 例外は無視して次へ
			}
		}
	}
	
	/**
	 * The ball goes into both lists: balls for effect handling, children for update and draw.
	 */
	public void addBall(Effect ball) {
		balls.add(ball);
		addChild(ball);
	}

	@Override
	public boolean isDone() {
		return isExpired();
	}

	/**
	 * Turning the twin bar on inserts a MirrorPaddle at index 0, linked to the first Paddle child;
	 * with no Paddle child nothing is added, and each call with true adds another. Turning it off
	 * removes every MirrorPaddle, walking backward so removals don't skip entries.
	 */
	public void setTwinBar(boolean aTwinBar) {
		twinBar = aTwinBar;
		if(aTwinBar) {
			GameObject child;
			Paddle paddle=null;
			for(int i=0;i<children.size();i++) {
				child = children.get(i);
				if(child instanceof Paddle) {
					paddle = (Paddle)child;
					break;
				}
			}
			if(paddle!=null) {
				children.insert(0,
						new MirrorPaddle(screenX, screenY  - height / 2, 0.0, paddle));
			}	
		}else {
			GameObject child;
			for(int i=children.size() - 1;i>=0;i--) {
				child = children.get(i);
				if(child instanceof MirrorPaddle) {
					children.remove(child);
				}
			}
		}
	}

	@Override
	public void takeDamage(int aDamage, GameObject enemy) {
		// While barriers remain, a hit uses one up instead of calling super, and any exception
		// from finish is ignored. An enemy with attribute 15 or 18 is destroyed, and a
		// PassThroughShot is deactivated.
		if (0 != barriers.size()) {
			// バリアを1つ消費する
			try {
				barriers.removeAt(0).finish();
			} catch (Exception ex) {
			}
			int attr = enemy.getAttributes();
			if (attr == 15
					|| attr == 18) {
				enemy.destroy();
			}

			if (enemy instanceof PassThroughShot) {
				enemy.deactivate();
			}

			
			gameMain.playSound("barrier");
			return;
		}
		super.takeDamage(aDamage, enemy);
	}

	@Override
	protected void drawStart(Graphics g) {
		int w2 = width / 2;
		int h2 = height / 2;
		
		if(twinBar) {
			g.setColor(BreakoutColors.navyColor);
			//反転させた x座標
			int sx = gameMain.getGameAreaWidth() - prevScreenX - w2;
			g.fillRect(sx, prevScreenY - h2, w2 * 2, h2 * 2);
		}
		// The main bar is drawn in HIGHLIGHT while barrierOn is set, and in BASE otherwise.
		g.setColor(barrierOn ? Color.HIGHLIGHT : Color.BASE);
		g.fillRect(prevScreenX - w2,
				prevScreenY - h2,
				w2 * 2, h2 * 2);
		// レベルを表示
		if (0 == life) {
			return;
		}
		// When scale is not 1, "+N" with the rounded scale is right-aligned to the bar's right
		// edge, 8 px above its centre.
		if (1.0 != scale) {
			g.setFont(new Font(
					Font.BOLD, 16));
			String s = "+" + MathUtil.round(scale);
			g.drawOutlinedString(s, prevScreenX
					+ w2
					- g.getStringWidth(s), prevScreenY - 8,
					Color.HIGHLIGHT, Color.OUTLINE);
		}
	}

	@Override
	protected void drawEffect(Graphics aGraphics) {
		aGraphics.setColor(Color.BASE);
		// A horizontal diamond widens by 20 per age step while its half-height shrinks from 8 by
		// age/2, so it stops drawing at age 16; the ring's radius of 20 − age vanishes at age 20.
		int dia = 20 + age * 20;
		int height = 8 - age / 2;
		if (height > 0) {
			// Row 0 holds the x values and row 1 the y values of the four diamond points, and the
			// loop shifts them to the bar's position.
			int p[][] = { { -dia, 0, dia, 0 }, { 0, -height, 0, height } };
			for (int i = 0; i < p[0].length; i++) {
				p[0][i] += prevScreenX;
				p[1][i] += prevScreenY;
			}
			aGraphics.fillPolygon(p);
		}
		dia = 20 - age;
		if (dia > 0) {
			aGraphics.drawOval(prevScreenX - dia,
					prevScreenY - dia, dia * 2,
					dia * 2);
		}
	}

	public void setPaddleX(double x) {
		// x is clamped to [w2, right − w2]: width 100 with right 480 turns 10 into 50 and 470 into
		// 430. An unchanged target returns without restarting the slide.
		double right = gameMain.getScreenRightX();
		double w2 = width / 2;
		if(x<w2) {
			x = w2;
		}else if((right-w2)<x) {
			x = right - w2;
		}
		if (paddleX == x) {
			return;
		}
		paddleX = x;
		slideSteps = 1;
		disabled = true;
	}

}
