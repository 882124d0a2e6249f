/*
 * Hops between fixed X points on the floor at homeY. Hops start only on frames where age is a
 * multiple of 31: the boss jumps with velY -2, falls under 0.2 gravity, and lands back on homeY.
 * While it faces top-to-bottom it patrols five points across the centre; otherwise it uses only
 * the inner two anchors and waits longer between moves. Each non-fatal hit flips the facing,
 * reverses the stage's movers and, if the boss is standing still, picks a new point. Hits from a
 * PulseOrb also drop an item. The entrance hops in from x=-200 to homeX before battle starts.
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.EffectSpawner;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.android.game.rubber_breakout.StageBuilder;
import jp.ne.valrevex.android.game.rubber_breakout.sprite.BaseSprite;
import jp.ne.valrevex.util.andr_applet.game.GameObject;

/**
 * 被弾するたびに向きを切り替えるボス
 */
public class SwitchBoss extends BossBase {
  /**
   * The map cast to StageBuilder, used only to reverse the movers on each facing change.
   */
  private StageBuilder rubberMap;

  /** ホームX */
  private double homeX;
  /** ホームY */
  private double homeY;
  /** 次の行動時間 */
  private int nextActionTime;
  /** 向き */
  private boolean top2Bottom;
  /** 目印アクセントカラー */
  private Color accentColor;
  /** 基本カラー */
  private Color mainColor;
  /** 移動地点 */
  private int[] patrolXs;
  /**
   * Used while top2Bottom is false. pickNewAnchor draws only its inner entries, centerX±60, from
   * it.
   */
  private int[] anchorXs;
  /** 目標X座標 */
  private double targetX;

  public SwitchBoss(double x, double y) {
    // Starts off the left edge at x=-200; the entrance hops right until it reaches homeX.
    super(-200, y, 108);
    homeX = x;
    homeY = y;
    text = Engine.getAppText().get("boss8");
    life = 8;
    mode = 8;
    width = 120;
    height = 80;
    hitWidth = 50;
    hitHeight = 40;
    top2Bottom = true;
    mainColor = new Color(160, 180, 130);
    accentColor = new Color(230, 245, 220);
    // 目標ポイント
    int centerX = MathUtil.round((gameScene.getGameAreaLeftX()
      + gameScene.getGameAreaRightX()) / 2.0);
    patrolXs = new int[]{centerX - 150, centerX - 100, centerX
      , centerX + 100, centerX + 150};
    anchorXs = new int[]{centerX - 200, centerX - 60, centerX + 60
      , centerX + 200};
    targetX = centerX;
    rubberMap = (StageBuilder) gameScene.getMap();
  }

  /**
   * 向き切り替え
   */
  private final void toggleFacing() {
    top2Bottom = !top2Bottom;
    // Every facing change reverses the movers.
    rubberMap.reverseMovers(top2Bottom);
    playSound("switch");
  }

  /**
   * 移動更新
   */
  private final void updateMovement() {
    // While resting on its target, this return stops the wait chosen on landing from being
    // recomputed every frame.
    if (screenX == targetX && velX == 0 && velY == 0) {
      return;
    }
    // Raising the boss one pixel above homeY keeps the landing check below from ending the hop in
    // the same frame. The horizontal speed is 5, or 8 while flashing.
    if (age % 31 == 0 && screenX != targetX) {
      velY = -2;
      velX = (screenX < targetX ? 1 : -1) * (isFlashing() ? 8 : 5);
      setPosY(homeY - 1);
      playSound("byon");
    }
    if (velY != 0) {
      // 落下時
      velY += 0.2;
      if (homeY <= screenY) {
        // 着地
        setPosY(homeY);
        setVelocity(0, 0);
      }
    }
    if (0 < velX && targetX <= screenX
      || velX < 0 && screenX <= targetX) {
      // 目標地点に達したら停止
      setPosX(targetX);
      setVelX(0);
    }
    // On landing at the target, the wait is 5 to 20 frames while flashing, 30 to 90 facing
    // top-to-bottom, and 120 to 190 otherwise.
    if (screenX == targetX && velX == 0 && velY == 0) {
      int waitMin = 5; // ランダムな滞在時間の幅
      int waitMax = 90;
      if (isFlashing()) {
        waitMax = 20;
      } else if (top2Bottom) {
        waitMin = 30;
        waitMax = 90;
      } else {
        waitMin = 120;
        waitMax = 190;
      }
      nextActionTime = age + Engine.getRandom().nextInt(waitMin, waitMax);
    }
  }

  /**
   * 次の目的地を選ぶ
   */
  private final void pickNewAnchor() {
    // The boss can snap onto targetX while still in the air. This distant time keeps beforeUpdate
    // from choosing another point mid-hop, so updateMovement finishes the fall and sets the real
    // wait.
    nextActionTime = age + 10000; // 移動を始めたら次の行動はまだ先に設定
    int newX;
    EffectSpawner random = Engine.getRandom();
    int[] xs = top2Bottom ? patrolXs : anchorXs;
    do {
      int i;
      if (top2Bottom) {
        i = random.nextInt(xs.length);
      } else {
        // The range [1, length - 1) picks only the two inner anchors of anchorXs.
        i = random.nextInt(1, xs.length - 1);
      }
      newX = xs[i];
    } while (newX == screenX); // 現在地と別の向き変更ポイントにする
    targetX = newX;
  }

  @Override
  protected void onFinish() {
    // Steps the entrance frame by frame until it reaches phase 2, then places the boss at home at
    // rest.
    while (spawnMode == -1 && phase < 2) {
      update(null);
    }
    setPosition(homeX, homeY);
    setVelocity(0, 0);
    reset(0);
  }

  @Override
  protected void beforeUpdate() {
    if (spawnMode == -1) {
      // 登場時
      if (phase == 0) {
        // The entrance hop is higher (velY -3) and slower sideways (2) than battle hops. Phase 1
        // begins only once the boss has landed exactly at homeX.
        if (age % 31 == 0) {
          velY = -3;
          velX = 2;
          setPosY(homeY - 1);
          playSound("byon");
        }
        if (velY != 0) {
          // 落下時
          velY += 0.2;
          if (homeY <= screenY) {
            // 着地
            setPosY(homeY);
            setVelocity(0, 0);
          }
        }
        if (homeX <= screenX) {
          setPosX(homeX);
          setVelX(0);
        }
        if (screenX == homeX && velX == 0 && velY == 0) {
          setPhase(1);
        }
      } else if (phase == 1) {
        if (age == 30) {
          setPhase(2);
        }
      } else if (phase == 2) {
        requestFinish();
      }
    } else if (spawnMode == 0) {
      // 戦闘中
      if (screenX == targetX && nextActionTime <= age) {
        // 目的地到着後の待機が終わったら次の目的地へ
        pickNewAnchor();
      } else {
        // 移動中
        updateMovement();
      }
    }
  }

  @Override
  protected void drawStart(Graphics g) {
    // アーム的な部分
    g.setColor(accentColor);
    g.save();
    g.setStrokeWidth(3);
    g.drawLine(prevScreenX + 22, prevScreenY - 5
      , prevScreenX + 40, prevScreenY - 50);
    g.restore();
    // 先端のライト（緑）
    g.setColor(new Color(140, 225, 100));
    // The light's arc shrinks with life. Full life 8 gives n=160, an arc starting at 200 degrees
    // and sweeping 320. Life 1 gives n=20, starting at 340 and sweeping 40.
    int n = 160 / mode * life;
    g.fillArc(prevScreenX - 40, prevScreenY - 62, 80, 20, 360 - n, n * 2);
    g.setColor(Color.DARK);
    // The eye leans right when facing top-to-bottom and left otherwise.
    int w = top2Bottom ? 1 : -1;
    int x2 = prevScreenX + (w * 14);
    int y2 = prevScreenY - 36;
    // 目
    g.save();
    g.setStrokeWidth(4);
    g.drawLine(x2, y2, prevScreenX, prevScreenY - 16);
    g.restore();
    g.setColor(Color.BRIGHT);
    g.fillOval(x2 - 5, y2 - 5, 10, 10);
    g.save();
    int x3 = prevScreenX - 50;
    int y3 = prevScreenY;
    int x4 = prevScreenX - 40;
    int y4 = prevScreenY + 30;
    int x5 = prevScreenX + 50;
    int y5 = prevScreenY;
    int x6 = prevScreenX + 40;
    int y6 = prevScreenY + 30;
    // While flashing, both leg tips jump between two raised positions every 4 frames.
    if (isFlashing()) {
      if (age % 8 < 4) {
        y4 = prevScreenY - 30;
        y6 = prevScreenY - 30;
      } else {
        x4 = prevScreenX - 60;
        y4 = prevScreenY - 40;
        x6 = prevScreenX + 60;
        y6 = prevScreenY - 40;
      }
    }
    // グラップル
    g.setStrokeWidth(4);
    g.setColor(accentColor);
    // Each claw has three prongs at -45, 0 and +45 degrees around the leg's direction from hip to
    // tip. Every prong is 16 pixels long and ends in a dot of radius 5.
    double r3 = MathUtil.atan2(y4 - y3, x4 - x3);
    double r5 = MathUtil.atan2(y6 - y5, x6 - x5);
    int GRAP_SIZE = 5;
    for (int i = 0; i < 3; i++) {
      double angle3 = r3 + (i - 1) * (Math.PI / 4);
      int tx3 = x4 + MathUtil.round(16 * MathUtil.cos(angle3));
      int ty3 = y4 + MathUtil.round(16 * MathUtil.sin(angle3));
      g.drawLine(tx3, ty3, x4, y4);
      g.fillOval(tx3 - GRAP_SIZE, ty3 - GRAP_SIZE, GRAP_SIZE * 2, GRAP_SIZE * 2);
      double angle5 = r5 + (i - 1) * (Math.PI / 4);
      int tx5 = x6 + MathUtil.round(16 * MathUtil.cos(angle5));
      int ty5 = y6 + MathUtil.round(16 * MathUtil.sin(angle5));
      g.drawLine(tx5, ty5, x6, y6);
      g.fillOval(tx5 - GRAP_SIZE, ty5 - GRAP_SIZE, GRAP_SIZE * 2, GRAP_SIZE * 2);
    }
    // 脚
    g.setStrokeWidth(6);
    g.setColor(mainColor);
    g.drawLine(prevScreenX - 20, prevScreenY + 10, x3, y3);
    g.drawLine(x4, y4, prevScreenX - 50, prevScreenY);
    g.drawLine(prevScreenX + 20, prevScreenY + 10, x5, y5);
    g.drawLine(x6, y6, x5, y5);
    g.restore();
    // 本体
    g.setColor(mainColor);
    g.fillArc(prevScreenX - 25, prevScreenY - 20, 50, 40, 0, 180);
    g.fillOval(prevScreenX - 14 - 8, prevScreenY - 25, 16, 16);
    g.fillOval(prevScreenX + 14 - 8, prevScreenY - 25, 16, 16);
    g.setColor(accentColor);
    g.fillArc(prevScreenX - 26, prevScreenY - 20, 52, 40, 180, 180);
    g.setColor(Color.SHADE);
    int DY = isFlashing() ? -2 : 0;
    g.fillArc(prevScreenX - 14 - 5, prevScreenY - 25 + DY, 10, 10, 180, 180);
    g.fillArc(prevScreenX + 14 - 5, prevScreenY - 25 + DY, 10, 10, 180, 180);
    g.setColor(Color.ACCENT);
    g.fillOval(x3 - 3, y3 - 3, 6, 6);
    g.fillOval(x5 - 3, y5 - 3, 6, 6);
    if (isFlashing()) {
      // 菱形を描く
      g.setColor(Color.BRIGHT.darker());
      // The first row holds the x values and the second the y values of a flat diamond. Both are
      // offset to the boss's screen position before filling.
      int[][] points = {{-22, 0, 22, 0}, {0, -7, 0, 5}};
      for (int i = 0; i < points[0].length; i++) {
        points[0][i] += prevScreenX;
        points[1][i] += prevScreenY;
      }
      g.fillPolygon(points);
    }
  }

  @Override
  protected void onStateChanged(int newState) {
    // Entering state 0 draws the first move frame from 30 to 90.
    if (newState == 0) {
      // Sets the first move time on entering state 0, compared against age like the later waits.
      nextActionTime = Engine.getRandom().nextInt(30, 90);
    }
  }

  @Override
  public void takeDamage(int damage, GameObject attacker) {
    super.takeDamage(damage, attacker);
    if (life != 0) {
      // Flipping the facing also changes which point set the next pickNewAnchor uses.
      toggleFacing();
      if (screenX == targetX) {
        // 目的地にいる場合は次の目的地を選ぶ
        pickNewAnchor();
      }
      if (attacker instanceof PulseOrb) {
        // アイテムを出す
        gameScene.addSprite(BaseSprite.forType(16, screenX, screenY));
        gameScene.playSound("item_appear");
      }
    }
  }
}
