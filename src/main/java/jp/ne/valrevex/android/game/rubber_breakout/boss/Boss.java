/*
 * A hanging boss that drops in on a rope, swings on an arc below a fixed pivot and fires pairs of
 * spike shots at a point above the player object. beforeUpdate drives it each frame from spawnMode
 * and age. The entrance (phases 0 to 2) descends and lays down two rows of orbs. The attack states
 * 0 and 2 end at phaseEnd, and spawnMode 1 rebuilds the orb rows. The state-1 change clears the
 * current orbs and speeds up attacks, and a hit that does not kill switches to state 2. onFinish
 * skips the rest of the entrance, and the orb lists and the invisible shield are shared state
 * between these steps.
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.EffectSpawner;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.LinearGradient;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.ObjectList;

import jp.ne.valrevex.android.game.rubber_breakout.effect.Paddle;
import jp.ne.valrevex.util.andr_applet.game.GameObject;

// 紐で吊り下がって左右に揺れるボス。
public class Boss extends BossBase {

  /**
   * Counts swing frames only after the entrance, so the swing starts from the bottom of the arc.
   */
  private int tick;
  private int phaseEnd;
  private double centerX;
  private double centerY;
  private double topY;
  private double orbitRadius;
  private Color baseColor;
  private Color accentColor;
  private Color highlightColor;
  private float gradientStops[];
  private Color gradientColors[];
  private ObjectList<FadingOrb> orbs;
  private ObjectList<FadingOrb> reserveOrbs;
  private ObjectList<Integer> guardTypes;
  private FadingOrb shield;

  public Boss(double x, double y) {
    // The boss starts above the play area at y -50 and descends during the entrance until it
    // reaches the y given here, kept in centerY.
    super(x, -50, 106);
    image = Engine.getImageManager().getImage("boss6");
    centerX = x;
    centerY = y;
    // mode keeps the starting life so drawStart can count lost points as mode - life; with 8 life
    // and 16 body plates, each lost point removes two plates.
    life = mode = 8;
    hitWidth = width = 60;
    hitHeight = height = 100;
    cycleLength = 360;
    topY = gameScene.getGameAreaTopY();
    // The swing pivots at (centerX, topY - 300) with this radius, so at the bottom of the arc the
    // boss sits at topY + y; with y = 100 the radius is 400 and the ±0.4 rad swing moves it about
    // ±156 px sideways.
    orbitRadius = y + 300;
    baseColor = new Color(230, 230, 250);
    accentColor = new Color(125, 170, 170);
    highlightColor = Color.RED;
    gradientStops = new float[]{0, 1f};
    gradientColors = new Color[]{new Color(220, 220, 220), new Color(80, 80, 80)};
    orbs = new ObjectList<>();
    reserveOrbs = new ObjectList<>();
    guardTypes = new ObjectList<>();
    // ショットの初期値
    shotSpeed = hardMode? 8: 5;
    // Each state-1 change lowers the interval by 4 down to a floor of 30, which hard mode reaches
    // after 10 changes and normal mode after 18.
    attackInterval = hardMode? 70: 100;
  }

  // 出ているオーブをすべてフェードアウトさせ、リストを空にする。
  private final void fadeOutOrbs() {
    // Every orb is flagged to fade out, which also disables it, before the lists are cleared; a
    // failure on one orb is swallowed so the rest still fade.
    for (int i = orbs.size() - 1; i >= 0; --i) {
      try {
        orbs.get(i).setFadeOut(true);
      } catch (Exception ex) {}
    }
    orbs.clear();
    for (int i = reserveOrbs.size() - 1; i >= 0; --i) {
      try {
        reserveOrbs.get(i).setFadeOut(true);
      } catch (Exception ex) {}
    }
    reserveOrbs.clear();
  }

  // ボスの下に付いて動く壊れないシールドを出す。
  private final void spawnShield() {
    // Health 10000 and type -1; being inactive, FadingOrb neither fades it in nor draws it, so it
    // is an unseen barrier under the boss that explosions pass through, moved to 30 px below the
    // boss from the next update.
    shield = new FadingOrb(screenX, screenY + 60, 10000, -1, false);
    shield.setActive(false);
    shield.setIgnoresExplosions(true);
    shield.setCornersEnabled(true);
    gameScene.addSprite(shield);
  }

  // 左右対称にガード用のオーブを出す。種類は guardTypes からランダムに取り出す。
  private final void spawnTypedOrbPair(int guardIndex) {
    // Only guardIndex 0, 3, 6, 9 and 12 spawn, giving five pairs at offsets 25, 75, 125, 175 and
    // 225 from centerX; the ten draws use up exactly the ten entries refilled at index 0, three of
    // them -1.
    if (!(guardIndex < 0) && !(12 < guardIndex) && guardIndex % 3 == 0) {
      if (guardIndex == 0) {
        guardTypes.clear();
        guardTypes.add(-1);
        guardTypes.add(-1);
        guardTypes.add(-1);
        guardTypes.add(51);
        guardTypes.add(13);
        guardTypes.add(14);
        guardTypes.add(9);
        guardTypes.add(10);
        guardTypes.add(11);
        guardTypes.add(12);
        playSound("guard");
      }

      EffectSpawner random = Engine.getRandom();
      int offset = (25 + guardIndex / 3 * 50);
      // Removing the drawn entry means each listed type is used once per set of five pairs.
      int type = guardTypes.remove(random.nextInt(guardTypes.size())).intValue();
      FadingOrb orb = new FadingOrb(centerX + offset, 352, 1, type, false);
      orbs.add(orb);
      gameScene.addSprite(orb);

      type = guardTypes.remove(random.nextInt(guardTypes.size())).intValue();
      orb = new FadingOrb(centerX - offset, 352, 1, type, false);
      orbs.add(orb);
      gameScene.addSprite(orb);
    }
  }

  private final void spawnOrbPair(int guardIndex) {
    // Same five steps as spawnTypedOrbPair, but builds a row of sturdy untyped orbs (health 10000)
    // at y 300, above the typed row at y 352.
    if (!(guardIndex < 0) && !(12 < guardIndex) && guardIndex % 3 == 0) {
      if (guardIndex == 0) {
        playSound("guard");
      }
      int offset = (25 + guardIndex / 3 * 50);
      FadingOrb orb = new FadingOrb(centerX + offset, 300, 10000, -1, false);
      orbs.add(orb);
      gameScene.addSprite(orb);
      orb = new FadingOrb(centerX - offset, 300, 10000, -1, false);
      orbs.add(orb);
      gameScene.addSprite(orb);
    }
  }

  /**
   * Fast-forwards the entrance by running update(null) until phase reaches 2; when spawnMode is
   * not -1 the loop does not run.
   */
  @Override
  protected void onFinish() {
    // 登場演出をフェーズ 2 まで進める。
    while (-1 == spawnMode) {
      if (phase < 2) {
        update(null);
      } else {
        break;
      }
    }
    // 残っているオーブを不透明にする。
    for (int i = orbs.size() - 1; i >= 0; --i) {
      try {
        FadingOrb orb = orbs.get(i);
        orb.setAlpha(255);
      } catch (Exception ex) {}
    }
    for (int i = reserveOrbs.size() - 1; i >= 0; --i) {
      try {
        FadingOrb orb = reserveOrbs.get(i);
        orb.setAlpha(255);
      } catch (Exception ex) {}
    }
    // シールドを出現させる。
    spawnShield();

    reset(0);
  }

  @Override
  public boolean collidesWith(GameObject other) {
    // The paddle never collides with the boss; every other object goes through the base check.
    if (other instanceof Paddle) {
      return false;
    }
    return super.collidesWith(other);
  }

  @Override
  protected int calculateDamage(int damage, GameObject other) {
    // Every hit costs exactly one life whatever the damage, so the boss takes eight hits.
    return 1;
  }

  @Override
  protected void beforeUpdate() {
    // 登場演出
    if (-1 == spawnMode) {
      if (0 == phase) {
        // A stop-and-go descent: speed 3 from age 60 to 90 and from 130 to 140, then from 180
        // until the boss reaches centerY.
        if (60 == age || 130 == age || 180 == age) {
          velY = 3d;
        } else if (90 == age || 140 == age) {
          velY = 0;
        }
        if (centerY <= screenY) {
          // Snapping to centerY removes any overshoot from the last 3-pixel step.
          setPosY(centerY);
          setVelY(0);
          setPhase(1);
        }
      } else if (1 == phase) {
        // Untyped pairs come at ages 30 to 42 and typed pairs at 60 to 72, one pair every third
        // frame.
        spawnOrbPair(age - 30);
        spawnTypedOrbPair(age - 60);
        if (age == 100) {
          setPhase(2);
        }
      } else if (2 == phase) {
        requestFinish();
      }
    } else if (0 == spawnMode || 2 == spawnMode) {
      // 攻撃タイミング：attackInterval ごとに双ミサイルを発射する。
      if (age % attackInterval == attackInterval - 1) {
        // With an interval of 100 the shots fire at ages 99, 199 and so on, aimed 100 px above the
        // player object.
        GameObject mine = gameScene.getMine();
        double aimX = mine.getScreenX();
        double aimY = mine.getScreenY() - 100;

        // The two shots start 20 px either side of the boss centre (width 60) and each computes
        // its own angle, so they converge on the aim point.
        double x = screenX + width / 2 - 10;
        double y = screenY;
        gameScene.addSpriteFirst(new SpikeShot(x, y, angleBetween(x, y, aimX, aimY), shotSpeed, this));
        x = screenX - (width / 2 - 10);
        y = screenY;
        gameScene.addSpriteFirst(new SpikeShot(x, y, angleBetween(x, y, aimX, aimY), shotSpeed, this));
      }
      // phaseEnd に達したら次の状態へ移る。
      if (age == phaseEnd) {
        reset(1);
      }
    } else if (1 == spawnMode) {
      // Here the orb rows are rebuilt at ages 20 to 32 and 50 to 62, then the boss returns to
      // state 0 at age 90.
      spawnOrbPair(age - 20);
      spawnTypedOrbPair(age - 50);
      if (age == 90) {
        reset(0);
      }
    }
    // 登場後は振り子のように円弧上を揺れる。
    if (spawnMode != -1) {
      tick++;
      // The angle swings ±0.4 rad around straight down, with a period of about 314 ticks (2π /
      // 0.02).
      double rad = MathUtil.sin(tick * 0.02d) * 0.4d + Math.PI / 2d;
      setPosition(centerX + orbitRadius * MathUtil.cos(rad), topY - 300 + orbitRadius * MathUtil.sin(rad));
    }
    // シールドをボスに追従させる。
    if (shield != null) {
      shield.setPosition(screenX, screenY + 30);
    }
  }

  /**
   * eye is 20 px above the centre (height 100), the line from which the head, eyes and body
   * triangle are placed.
   */
  @Override
  protected void drawStart(Graphics g) {
    // 吊り下げている紐
    int eye = this.prevScreenY - height / 2 + 30;
    // The gradient runs horizontally from the pivot to the boss, since its end y differs from its
    // start by only 0.001.
    g.setPaint(
        new LinearGradient(
            (float) centerX - 4,
            (float) topY,
            this.prevScreenX + 4f,
            (float) topY + 0.001f,
            gradientStops,
            gradientColors));
    // A strip 8 px wide from just above topY at the pivot down to the boss centre.
    g.fillPolygon(
        new int[][]{
            new int[]{MathUtil.round(centerX) - 4, prevScreenX - 4, prevScreenX + 4, MathUtil.round(centerX) + 4},
            new int[]{
                MathUtil.round(topY - 5), prevScreenY, prevScreenY, MathUtil.round(topY - 5)
            }
        });
    g.setPaint(null);
    // 頭
    g.setColor(baseColor);
    g.fillOval(this.prevScreenX - 20 + 5, eye - 16 - 10, 32, 26);
    // 目。登場中以外は左右交互に点滅させる。
    boolean appearing = -1 == spawnMode && 0 == phase;
    // Outside the entrance drop the eyes swap colours every 100 ages: for the first 40 the left is
    // accent and the right highlight, then the reverse.
    g.setColor(appearing || age % 100 < 40 ? accentColor : highlightColor);
    g.fillOval(this.prevScreenX - 6 - 4, eye - 20, 8, 8);
    if (!appearing) {
      g.setColor(age % 100 < 40 ? highlightColor : accentColor);
    }
    g.fillOval(this.prevScreenX + 8 - 4, eye - 20, 8, 8);
    // 胴体
    g.setColor(Color.WHITE);
    g.fillPolygon(new int[][]{
        new int[]{
            prevScreenX - width / 2 - 5, prevScreenX, prevScreenX + width / 2 + 5
        },
        new int[]{eye, prevScreenY + height / 2, eye}
    });
    // 胴体のプレート。体力が減るほど描く枚数が減る。
    int[][] plates = {
        new int[]{-12, 6, 6, -12},
        new int[]{-4, -4, 4, 4}
    };
    int lost = mode - life;
    // Plates are drawn bottom-up, each 4.2 px higher than the last; starting at lost * 2 drops the
    // two lowest per lost life. Because widths grow with each drawn plate, the remaining plates
    // are drawn narrower again. Tilt alternates side and grows with i, and shades run from 80 to
    // 103, e.g. i = 1 gives 80 + 17 = 97.
    for (int i = lost * 2; i < 16; ++i) {
      int sign = i % 2 == 0 ? 1 : -1;
      double angle = Math.PI / 2d + (sign * (i + 1)) * 0.092d;
      int shade = (i * 17) % 24 + 80;
      g.setColor(new Color(shade, shade, shade));
      // With no life lost, the first plate's right edge goes from 6 to 9 (2 plus 1 for i % 3 == 0)
      // and the second to 11.
      plates[0][1] += 2;
      plates[0][2] += 2;
      if (i % 3 == 0) {
        plates[0][1]++;
        plates[0][2]++;
      }
      g.save();
      g.translate(
          this.prevScreenX,
          this.prevScreenY + height / 2 - 10 - MathUtil.round(i * 4.2d));
      g.rotate(angle, 0, 0);
      g.fillPolygon(plates);
      g.restore();
    }
  }

  @Override
  protected void onStateChanged(int state) {
    // State 0 lasts until age 250 and state 2 until 180, after which beforeUpdate switches to
    // state 1.
    if (0 == state) {
      phaseEnd = 250;
    } else if (1 == state) {
      attackInterval -= 4;
      if (attackInterval < 30) {
        attackInterval = 30;
      }
      shotSpeed += 0.5d;
      fadeOutOrbs();
    } else if (2 == state) {
      phaseEnd = 180;
    }
  }

  @Override
  public void takeDamage(int amount, GameObject other) {
    super.takeDamage(amount, other);
    // A hit that leaves life above zero switches to state 2 unless that state is already running.
    if (life != 0 && spawnMode != 2) {
      reset(2);
    }
  }
}
