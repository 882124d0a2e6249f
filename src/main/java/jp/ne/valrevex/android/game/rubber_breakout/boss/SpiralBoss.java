/*
 * SpiralBoss lays out its blocks as HomingShot sprites along a spiral walk of a 7x7 grid and takes
 * its life from the scene's breakable block count. In the intro (spawnMode -1) it waits for every
 * shot to arrive, fades its pads in and then requests the finish. While fighting, it swings along
 * an arc of a 400 px circle and pauses at each end to fire two shots at the player. Each drop in
 * the breakable count becomes damage, speeds up the swing and removes that many entries from the
 * front of the shot list.
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.RadialGradient;
import jp.ne.valrevex.util.andr_applet.ObjectList;

public class SpiralBoss extends BossBase {
	private double centerX;
	private double centerY;

	private double radius;
	private ObjectList<HomingShot> blocks;
	private int lastBreakableCount;
	private Color color;
	private double angle;
	private double spinStep;

	public SpiralBoss(double x, double y) {
		super(x, y, 109);
		text = Engine.getAppText().get("boss9");
		this.height = 60;
		this.width = 60;
		this.radius = 400;
		centerX = x;
		// The circle's centre lies one radius below the start, so angle -PI/2 puts the boss back
		// at (x, y).
		centerY = y + radius;
		spinStep = 0.002;
		angle = -Math.PI / 2;
		blinking = false;
		blocks = new ObjectList<>();
		color = new Color(200, 0, 0);
		int[][] emptyCells = {
				{ 1, 1 }, { 5, 1 }, { 2, 4 }, { 3, 4 }, { 4, 4 }, { 2, 5 },
				{ 3, 5 },
				{ 4, 5 } };
		// ブロック配置データを作成
		boolean[][] visited = new boolean[7][7];

		// The middle cell (3, 3) of the 7x7 grid.
		int midX = visited[0].length / 2;
		int midY = visited.length / 2;
		int x0 = midX;
		int y0 = midY;

		// The walk starts at the centre heading left (0 right, 1 down, 2 left, 3 up) and turns to
		// the next direction whenever that neighbour is still unvisited, covering all 49 cells and
		// leaving the grid after the last leftward run from cell (0, 6).
		int direction = 2;
		while (true) {
			boolean skip = false;
			// Cells listed in emptyCells are walked and marked but get no block.
			for (int i = emptyCells.length - 1; 0 <= i; i--) {
				if (x0 == emptyCells[i][0] && y0 == emptyCells[i][1]) {
					skip = true;
					break;
				}
			}

			if (!skip) {
				HomingShot shot = new HomingShot((x0 - midX) * 50, (y0 - midY) * 26,
						blocks.size() == 0, this);
				gameScene.addSprite(shot);
				// Inserting at the front leaves the list in reverse walk order, so index 0 is the
				// last cell walked and damage removes blocks from the outer end of the spiral
				// first.
				blocks.insert(0, shot);
			}
			visited[y0][x0] = true; // 通った跡
			if (direction == 0) {
				x0++;
			} else if (direction == 1) {
				y0++;
			} else if (direction == 2) {
				x0--;
			} else if (direction == 3) {
				y0--;
			}
			if ((x0 < 0 || visited[0].length <= x0) || (y0 < 0 || visited.length <= y0)) {
				break;
			}
			// Stepping into a visited cell keeps the current direction without testing a turn.
			if (visited[y0][x0]) {
				continue;
			}
			int oldDirection = direction;
			direction = (direction + 1) % 4;
			int x1 = x0;
			int y1 = y0;
			if (direction == 0) {
				x1++;
			} else if (direction == 1) {
				y1++;
			} else if (direction == 2) {
				x1--;
			} else if (direction == 3) {
				y1--;
			}
			if (!visited[y1][x1]) {
				continue;
			}
			direction = oldDirection;
		}
		// Read after all shots are added, so life counts them along with any other breakable
		// blocks in the scene.
		int num = gameScene.getBreakableBlockNum();
		life = num;
		lastBreakableCount = num;
		maxLife = num;
	}

	@Override
	protected void onFinish() {
		while (spawnMode == -1 && phase < 2) {
			update(null);
		}
		reset(0);
	}

	@Override
	protected void beforeUpdate() {
		if (spawnMode != -1) {
			int num = gameScene.getBreakableBlockNum();
			if (num != lastBreakableCount) {
				// E.g. three blocks broken since the last tick give damage 3 and add 0.0006 to
				// spinStep.
				int damage = lastBreakableCount - num;
				takeDamage(damage, gameScene.getMine());
				spinStep += damage * 0.0002;
				for (int i = damage; 0 < i; i--) {
					// Exceptions from the removal, such as when fewer entries remain than the
					// damage, are swallowed.
					try {
						blocks.remove(0).deactivate();
					} catch (Exception ex) {
					}
				}
				lastBreakableCount = num;
			}

			if (phase == 0) {
				angle -= spinStep;
				// The swing runs between -2PI/3 and -PI/3, 30 degrees either side of the top of
				// the circle; the position changes only in phases 0 and 2.
				if (angle < -Math.PI * 2 / 3) {
					setPhase(1);
				}
			} else if (phase == 2) {
				angle += spinStep;
				if (-Math.PI / 3 < angle) {
					setPhase(3);
				}
			} else if (phase == 1 || phase == 3) {
				if (age == 1) {
					double aim = angleToPlayer();
					// The two shots leave 70 px left and right of the centre, spread 0.12 rad
					// either side of the player's direction; at age 30 the swing resumes the other
					// way.
					gameScene.addSprite(new PulseOrb(screenX - 70, screenY + 40, aim - 0.12, 6, 0, this));
					gameScene.addSprite(new PulseOrb(screenX + 70, screenY + 40, aim + 0.12, 6, 0, this));
				} else if (age == 30) {
					setPhase(phase == 1 ? 2 : 0);
				}
			}
			if (phase == 0 || phase == 2) {
				double x = centerX + radius * MathUtil.cos(angle);
				double y = centerY + radius * MathUtil.sin(angle);
				setPosition(x, y);
			}
		} else {
			if (phase == 0) {
				{
					boolean allArrived = true;
					for (int i = blocks.size() - 1; 0 <= i; i--) {
						HomingShot shot = blocks.get(i);
						shot.updateReturn();
						if (!shot.isArrived()) {
							allArrived = false;
						}
					}
					if (allArrived) {
						playSound("move");
						setPhase(1);
					}
				}
			} else if (phase == 1) {
				if (age == 50) {
					setPhase(2);
				}
			} else if (phase == 2) {
				requestFinish();
			}
		}

	}

	@Override
	protected void drawStart(Graphics g) {
		if (spawnMode == -1 && phase == 0) {
			return;
		}
		int x = prevScreenX;
		int y = prevScreenY;

		int panelWidth = 46;
		int panelHeight = 22;

		// The panels are 46x22, centred 100 px left and right of the boss and 52 px above it; the
		// track is 146x48, centred 39 px below, matching the gradient centres.
		int panelY = y - 24 - 28 - 11;
		int panelLeftX = x - 100 - 23;
		int panelRightX = x + 100 - 23;

		int trackHeight = 24 * 2;
		int trackWidth = 146;
		int trackX = x - 73;
		int trackY = y + 39 - 24;

		// This white fill shows through while the pad colour is still fading in.
		g.setColor(Color.WHITE);
		g.fillRect(panelLeftX, panelY, panelWidth, panelHeight);
		g.fillRect(panelRightX, panelY, panelWidth, panelHeight);
		g.fillRect(trackX, trackY, trackWidth,
				trackHeight);
		Color padColor = color;
		if (spawnMode == -1 && phase == 1) {
			// Alpha rises by 5 per tick of age, capped at 255, e.g. age 20 gives 100.
			int fadeAmount = this.age * 5;
			if (255 < fadeAmount) {
				fadeAmount = 255;
			}
			padColor = new Color(this.color.getRed(), this.color.getGreen(), this.color.getBlue(), fadeAmount);
		}
		g.setPaint(new RadialGradient(x - 100, y - 24 - 28, 22, new float[] { 0, 1 },
				new Color[] { Color.WHITE, padColor }));
		g.fillRect(panelLeftX, panelY, panelWidth, panelHeight);
		g.setPaint(new RadialGradient(x + 100, y - 24 - 28, 22, new float[] { 0, 1 },
				new Color[] { Color.WHITE, padColor }));
		g.fillRect(panelRightX, panelY, panelWidth, panelHeight);
		g.setPaint(new RadialGradient(x, y + 39, 146, new float[] { 0, 1 }, new Color[] { Color.WHITE, padColor }));
		g.fillRect(trackX, trackY, trackWidth,
				trackHeight);
		g.setPaint(null);
	}

}
