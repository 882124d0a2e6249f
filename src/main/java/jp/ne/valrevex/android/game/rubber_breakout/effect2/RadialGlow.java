/*
 * Each update re-centres the glow on its target and sizes it from the target's width. draw fills a
 * band 80 px tall with a radial gradient that keeps the start colour out to 60 % of the radius and
 * fades to transparent at the edge.
 */
package jp.ne.valrevex.android.game.rubber_breakout.effect2;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.RadialGradient;

import jp.ne.valrevex.util.andr_applet.game.Effect;
import jp.ne.valrevex.util.andr_applet.game.GameObject;

// 対象オブジェクトの周りに放射グラデーションの光を描くエフェクト。
public class RadialGlow extends Effect {

  private GameObject target;
  private float gradientStops[];
  private Color gradientColors[];
  private Color startColor;
  private int radius;

  public RadialGlow(double x, double y, GameObject target) {
    super(x, y);
    this.target = target;
    gradientStops = new float[] { 0f, 0.6f, 1f };
    startColor = new Color(255, 255, 0, 0);
    gradientColors = new Color[] { startColor, startColor, Color.TRANSPARENT };
  }

  @Override
  protected void onUpdate() {
    // A target 60 px wide gives a radius of 70 and a filled rectangle of 140 by 80.
    radius = target.getWidth() / 2 + 40;
    setPosition(target.getPosX(), target.getPosY());
  }

  @Override
  protected void draw(Graphics g) {
    g.setPaint(new RadialGradient(x, y, radius, gradientStops, gradientColors));
    // Only a band of ±40 px around the centre is filled, so the circle is cut off above and below
    // whenever the radius exceeds 40.
    g.fillRect(x - radius, y - 40, radius * 2, 80);
    g.setPaint(null);
  }
}
