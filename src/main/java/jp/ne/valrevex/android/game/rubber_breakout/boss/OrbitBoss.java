/*
 * OrbitBoss runs a small state machine over spawnMode and phase. The intro (-1) shrinks the boss
 * into view, lays out five long-lived orbs in a V below it and builds a ring of inner orbs.
 * Fighting (0) moves the boss along a figure-eight and drags every orb with it, and rebuilding (1)
 * replaces the ring. Each hit counts as one damage and, while life remains, starts a rebuild, so
 * the ring size follows the life left. Dead inner orbs are dropped, and an empty ring also
 * triggers a rebuild.
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.RadialGradient;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.ObjectList;
import jp.ne.valrevex.util.andr_applet.game.GameObject;

public class OrbitBoss extends BossBase {

	private double centerX;
	private double centerY;

	private float[] stops;
	private Color[] colors;
	private double curveAngle;
	private double introScale;
	private ObjectList<TetheredBall> outerOrbs;
	private ObjectList<TetheredBall> innerOrbs;
	private double spinSpeed;

	public OrbitBoss(double x, double y) {
		super(x, y, 105);
		text = Engine.getAppText().get("boss5");
		centerX = x;
		centerY = y;
		// With calculateDamage fixed at 1, maxLife 8 means eight hits.
		maxLife = 8;
		life = maxLife;
		hitWidth = width = 100;
		hitHeight = height = 160;
		introScale = 50;
		outerOrbs = new ObjectList<>();
		innerOrbs = new ObjectList<>();
		spinSpeed = 0.01;
		if (hardMode) {
			spinSpeed = 0.016;
		}
	}

	private final void clearOuterOrbs() {
		for (int i = outerOrbs.size() - 1; 0 <= i; i--) {
			outerOrbs.get(i).deactivate();
		}
		outerOrbs.clear();
	}

	private final void clearInnerOrbs() {
		for (int i = innerOrbs.size() - 1; 0 <= i; i--) {
			innerOrbs.get(i).deactivate();
		}
		innerOrbs.clear();
	}

	private final void setInnerOrbsEnabled(boolean v) {
		for (int i = innerOrbs.size() - 1; 0 <= i; i--) {
			innerOrbs.get(i).setOrbiting(v);
		}
	}

	private final void spawnOrbs() {
		// One inner orb per remaining life point, evenly spaced from the top; life 8, for example,
		// gives steps of PI/4 starting at -PI/2.
		double stepAngle = Math.PI * 2 / life;
		int maxIndex = life - 1;
		ObjectList<Integer> list = new ObjectList<>();
		for (int i = maxIndex; 0 <= i; i--) {
			list.add(i);
		}
		// 奇数なら1個、偶数なら2個をランダムに選ぶ
		int[] indexes = new int[life % 2 != 0 ? 1 : 2];
		for (int i = indexes.length - 1; 0 <= i; i--) {
			// Removing each picked index from the list keeps the two choices distinct.
			indexes[i] = list.remove(Engine.getRandom().nextInt(list.size()));
		}

		for (int i = maxIndex; 0 <= i; i--) {
			int type = -1;
			for (int j = indexes.length - 1; 0 <= j; j--) {
				if (indexes[j] == i) {
					type = 53;
					break;
				}
			}

			TetheredBall sprite = new TetheredBall(screenX, screenY, width + 40, height + 45, 1, type);
			sprite.setAngle(stepAngle * i - Math.PI / 2, 4);
			gameScene.addSprite(sprite);
			innerOrbs.add(sprite);
			// In hard mode the orb at index 1, unless it is a type 53 orb, carries a cannon that
			// tracks the player (mode -1).
			if (hardMode && i == 1 && type != 53) {
				gameScene.addSprite(new Cannon(sprite.getScreenX(), sprite.getScreenY(), -1, sprite, true));
			}
		}
	}

	@Override
	protected void onFinish() {
		// Steps every orb and the boss until the intro reaches phase 3 or leaves spawnMode -1,
		// which fast-forwards the rest of the intro before fighting starts.
		while (spawnMode == -1 && phase < 3) {
			for (int i = outerOrbs.size() - 1; 0 <= i; i--) {
				outerOrbs.get(i).update(null);
			}
			for (int i = innerOrbs.size() - 1; 0 <= i; i--) {
				innerOrbs.get(i).update(null);
			}
			update(null);
		}
		reset(0);
	}

	@Override
	protected void beforeUpdate() {
		if (spawnMode == -1) {
			if (phase == 0) {
				// 中心に向かって小さくなる
				introScale -= 0.5;
				// Dropping by 0.5 per tick from 50, the scale reaches 1 after 98 ticks.
				if (introScale <= 1) {
					introScale = 1;
					setPhase(1);
				}
			} else if (phase == 1) {
				if (age == 40) {
					for (int i = 0; i < 5; i++) {
						TetheredBall sprite = new TetheredBall(screenX, screenY, width, height, 10000, -1);
						// The five orbs sit one orb width apart around the boss's x, from -2 to +2
						// widths, with the middle one 40 px and its neighbours 20 px lower.
						double x = screenX - 2 * sprite.getWidth() + sprite.getWidth() * i;
						double y = screenY + height / 2;
						if (i == 1 || i == 3) {
							y += 20;
						} else if (i == 2) {
							y += 40;
						}
						sprite.setTarget(x, y, 3);
						gameScene.addSprite(sprite);
						outerOrbs.add(sprite);
					}
					spawnOrbs();
				} else if (40 < age) {
					// Phase 2 starts only once no inner orb reports isMoving.
					boolean moving = false;
					for (int i = innerOrbs.size() - 1; 0 <= i; i--) {
						if (innerOrbs.get(i).isMoving()) {
							moving = true;
							break;
						}
					}
					if (moving) {
						return;
					}
					setPhase(2);
				}
			} else if (phase == 2) {
				if (age == 20) {
					setPhase(3);
				}
			} else if (phase == 3) {
				requestFinish();
			}

		} else if (spawnMode == 0) {
			if (age == 1) {
				// Orbiting is switched on only once the boss is fighting; onPhaseChanged switches it
				// off again when the ring is rebuilt.
				setInnerOrbsEnabled(true);
			}
			curveAngle += spinSpeed;
			// sin(a) and sin(2a) trace a figure-eight reaching 90 px either side and 60 px up and
			// down from the start point.
			double x = centerX + MathUtil.sin(curveAngle) * 90;
			double y = centerY + 60 * MathUtil.sin(curveAngle * 2);

			setPosition(x, y);
			for (int i = outerOrbs.size() - 1; 0 <= i; i--) {
				outerOrbs.get(i).setBase(posX, posY);
			}
			for (int i = innerOrbs.size() - 1; 0 <= i; i--) {
				TetheredBall obj = innerOrbs.get(i);
				if (obj.getLife() == 0) {
					innerOrbs.remove(i);
					continue;
				}
				obj.setBase(posX, posY);
			}
			if (innerOrbs.size() == 0) {
				reset(1);
			}
		} else if (spawnMode == 1) {
			if (phase == 0) {
				// A rebuild waits until age 50 before replacing the ring, and spawnOrbs then sizes
				// it from the reduced life.
				if (age != 50) {
					return;
				}
				clearInnerOrbs();
				spawnOrbs();
				setPhase(1);
			} else if (phase == 1) {
				boolean moving = false;
				for (int i = innerOrbs.size() - 1; 0 <= i; i--) {
					if (innerOrbs.get(i).isMoving()) {
						moving = true;
						break;
					}
				}
				if (moving) {
					return;
				}
				setPhase(2);
			} else if (phase == 2) {
				if (age == 20) {
					reset(0);
				}
			}
		}

	}

	@Override
	protected void drawStart(Graphics g) {
		// save and restore are both skipped when not scaling, which is why the method returns
		// before restore in that case.
		boolean scaling = spawnMode == -1 && introScale != 1;
		if (scaling) {
			// 出現中は中心を基準に拡大縮小する
			g.save();
			g.translate(prevScreenX, prevScreenY);
			g.scale(introScale);
			g.translate(-prevScreenX, -prevScreenY);
		}
		stops = new float[] {0, 1 };
		colors = new Color[] { new Color(180, 90, 90), new Color(200, 160, 100) };
		g.setPaint(new RadialGradient(prevScreenX + width / 2, prevScreenY + height / 2, height, stops, colors));
		g.fillOval(prevScreenX - width / 2, prevScreenY - height / 2, width, height);
		g.setPaint(null);
		g.setColor(new Color(60, 60, 60));

		int smallX = prevScreenX - 32;
		int smallY = prevScreenY - 32;
		g.fillOval(smallX - 10, smallY - 10, 20, 20);
		g.fillOval(smallX + 64 - 10, smallY - 10, 20, 20);

		g.fillOval(prevScreenX - 25, prevScreenY + 30, 50, 15);
		if (!scaling) {
			return;
		}
		g.restore();
	}

	@Override
	protected int calculateDamage(int damage, GameObject object) {
		return 1;
	}

	@Override
	protected void onPhaseChanged(int nextPhase) {
		if (nextPhase == 1) {
			setInnerOrbsEnabled(false);
		}
	}

	@Override
	public void takeDamage(int damage, GameObject attacker) {
		super.takeDamage(damage, attacker);
		if (0 < life) {
			reset(1);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// After the base stops the timer and sound, every orb is deactivated and both lists are
		// emptied.
		clearInnerOrbs();
		clearOuterOrbs();
	}

}
