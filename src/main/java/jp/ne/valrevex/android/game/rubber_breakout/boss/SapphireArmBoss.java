/*
 * A SapphireBoss variant that bobs on a sine wave around homeY while moving sideways between four
 * X points. Every stop change fires a SwingAttack. turnTimer counts down each battle frame, and at
 * zero, or after a non-fatal hit, pickNewTarget chooses a different point, starts moving there,
 * swings and restarts the timer. Arrival snaps posX exactly onto the goal. Independently, two
 * swings 20 frames apart open every attackInterval. During the entrance the arm spins for 180
 * frames and then rises; once above homeY the boss either finishes or moves to phase 2.
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.util.andr_applet.AnimationBuilder;
import jp.ne.valrevex.util.andr_applet.Bitmap;
import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.ColorReplaceFilter;
import jp.ne.valrevex.util.andr_applet.EffectSpawner;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.game.GameObject;

public class SapphireArmBoss extends SapphireBoss {
  private double moveSpeed;
  private double goalX;
  private double[] targetXs;
  private int turnTimer;

  public SapphireArmBoss(double x, double y, boolean mainBoss) {
    super(x, y, 104, mainBoss);
    text = Engine.getAppText().get("boss4");
    swingSpeed = 0.04;
    shadowColor = new Color(155, 255, 155);
    armImage = AnimationBuilder.recolor(new Bitmap("sapphire_arm.png")
      , new ColorReplaceFilter(highlightColor.getRGB(), new Color(190, 255, 190).getRGB()));
    // 向き変更ポイント
    targetXs = new double[]{homeX - 150, homeX - 60, homeX + 60, homeX + 150};
    moveSpeed = 4;
    shotSpeed = 2;
    // Two swings, at frames 0 and 20, are fired every interval: 270 or 370 frames, or 200 or 300
    // in hard mode.
    attackInterval = mainBoss ? 270 : 370;
    if (hardMode) {
      shotSpeed += 2;
      attackInterval -= 70;
    }
  }

  /**
   * Frames until the next forced turn: 400, or 200 for the main boss. Hard mode takes 80 off, giving
   * 320 or 120.
   */
  private final void resetTurnTimer() {
    turnTimer = isMainBoss ? 200 : 400;
    if (hardMode) {
      turnTimer -= 80;
    }
  }

  /**
   * スイング攻撃
   */
  private final void swingAttack() {
    gameScene.addSprite(new SwingAttack(screenX, screenY, Math.PI / 2
      , shotSpeed, this, armImage));
    gameScene.playSound("swing");
  }

  /**
   * 次の向き変更ポイントを決定
   */
  private final void pickNewTarget() {
    EffectSpawner random = Engine.getRandom();
    do {
      int i = random.nextInt(targetXs.length);
      goalX = targetXs[i];
    } while (goalX == posX); // 現在地と別の向き変更ポイントにする
    turnTimer = 0;
    setVelX((posX < goalX ? 1 : -1) * moveSpeed);
    swingAttack();
    resetTurnTimer();
  }

  @Override
  public void requestFinish() {
    super.requestFinish();
    // Finishing sends the boss right toward homeX+60 with a fresh turn timer.
    goalX = targetXs[2];
    setVelX(moveSpeed);
    resetTurnTimer();
  }

  @Override
  protected void beforeUpdate() {
    if (spawnMode == -1) {
      // 登場時
      if (phase == 0) {
        baseAngle += 0.1;
        if (age == 180) {
          setPhase(1);
        }
      } else if (phase == 1) {
        if (age == 30) {
          setVelY(-2);
        }
        if (screenY < homeY) {
          if (isMainBoss) {
            requestFinish();
          } else {
            setPhase(2);
          }
        }
      }
      return;
    }
    tickCount++;
    // 上下移動
    setPosY(homeY + (MathUtil.sin(age * 0.04) * 90));
    // 左右にターゲットを目指す
    if (--turnTimer <= 0) {
      pickNewTarget();
    }
    // Stops when screenX has reached or passed goalX in the direction of travel, then snaps onto
    // it.
    if (velX != 0
      && (0 < velX && goalX <= screenX
      || velX < 0 && screenX <= goalX)) {
      setPosX(goalX);
      setVelX(0); // 停止
    }
    int frame = age % attackInterval;
    if (frame == 0 || frame == 20) {
      swingAttack();
    }
  }

  @Override
  public void takeDamage(int damage, GameObject attacker) {
    takeDamageInPlace(damage, attacker);
    // A surviving boss turns to a new stop and swings right after each hit.
    if (life != 0) {
      pickNewTarget();
    }
  }
}
