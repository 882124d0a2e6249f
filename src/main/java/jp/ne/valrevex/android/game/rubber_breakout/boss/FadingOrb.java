/*
 * A block that fades in from transparent by 10 per update, can be told to fade out and then
 * destroy itself, can let explosions pass through, and when inactive neither fades nor draws. Boss
 * uses it for its orb rows and its shield.
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.MathUtil;

import jp.ne.valrevex.android.game.rubber_breakout.block.ColoredBlock;
import jp.ne.valrevex.util.andr_applet.game.GameObject;

public class FadingOrb extends ColoredBlock {

  private boolean fadeOut;
  private boolean ignoresExplosions;
  private boolean active;

  public FadingOrb(double x, double y, int health, int type, boolean snap) {
    // Built at (0, 0) and then placed; with snap the rounded coordinates are treated as grid
    // positions.
    super(0, 0, health, type, Color.BLACK);
    if (snap) {
      setPositionFromGrid(MathUtil.round(x), MathUtil.round(y));
    } else {
      setPosition(x, y);
    }
    updateCorners();
    alpha = 0;
    ignoresDescendingBalls = true;
    active = true;
  }

  @Override
  public boolean collidesWith(GameObject other) {
    int attr = other.getAttributes();
    // While ignoresExplosions is set, explosions (attribute 15 or 18) pass through.
    if (ignoresExplosions && (attr == 15 || attr == 18)) {
      return false;
    }
    return super.collidesWith(other);
  }

  public void setFadeOut(boolean b) {
    // Every call also sets disabled, whatever value b has.
    fadeOut = b;
    disabled = true;
  }

  public void setIgnoresExplosions(boolean b) {
    ignoresExplosions = b;
  }

  public void setActive(boolean b) {
    active = b;
  }

  @Override
  protected void beforeUpdate() {
    // The base update runs even while inactive; only the fade is skipped.
    super.beforeUpdate();
    if (!active) {
      return;
    }
    if (fadeOut) {
      // From 255 it takes 26 updates to drop below zero, and then the orb is destroyed.
      alpha -= 10;
      if (alpha <= 0) {
        destroy();
        return;
      }
    } else {
      // フェードイン
      if (alpha >= 255) {
        return;
      }
      // From 0 it reaches 255 on the 26th update, where the step to 260 is clamped.
      alpha += 10;
      if (255 < alpha) {
        alpha = 255;
      }
    }
    setAlpha(alpha);
  }

  @Override
  public void draw(Graphics g) {
    if (!active) {
      return;
    }
    super.draw(g);
  }
}
