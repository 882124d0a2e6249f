/*
 * A two-phase laser. While spawnMode is 0 it charges for 40 ages: it plays its sound, shrinks a
 * rotating ring of glowing dots and grows charge, plus its hit size when thick. At age 40 it
 * switches to firing. It sets its hit size to the charge and lays invisible Sparks along the beam
 * in the owner field: either stepping out to the screen edge on a PaddleScene, or a single spark
 * at the mine's height elsewhere. While firing, it moves the sparks if the laser has moved and
 * steps them each age. It also narrows its hit box and beam, then destroys every spark and itself
 * when length reaches 1.
 */
package jp.ne.valrevex.android.game.rubber_breakout.effect;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.LinearGradient;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.ObjectList;
import jp.ne.valrevex.util.andr_applet.RadialGradient;
import jp.ne.valrevex.android.game.rubber_breakout.PaddleScene;
import jp.ne.valrevex.util.andr_applet.game.GameObject;
import jp.ne.valrevex.util.andr_applet.game.MineField;

public class LaserEffect extends Effect
{
  /**
   * In radians; it feeds cos/sin for spark placement and g.rotate for the beam.
   */
  private double angle;
  /**
   * Grows by 1 per charging age for the thin laser and by 5 for the thick one.
   */
  private int charge;
  /**
   * The screen position at firing time, compared each later age to see whether the laser has
   * moved.
   */
  private double originX;
  private double originY;
  /**
   * The radius of the charging dot ring; it shrinks over time and is reset to 10 or 40 at age 40.
   */
  private int spread;
  /**
   * Serves as the glow radius and the beam thickness. In the firing phase it counts down by 1 per
   * age and ends the effect at 1, which takes 29 ages for the thin laser and 199 for the thick
   * one.
   */
  private int length;
  private boolean thin;
  private ObjectList<Spark> sparks;

  public LaserEffect(double pX, double pY, double pAngle, int pType, GameObject pO)
  {
    super(pX, pY, 0, 0, pType, 100, pO);
    // Type 18 selects the thin laser. pType is also passed on as the attributes.
    if (pType == 18)
    {
      thin = true;
    }

    life = 10000;
    mode = 10000;

    width = height = (thin) ? 30 : 200;
    angle = pAngle;

    sparks = new ObjectList<Spark>();

    spread = thin ? 30 : 200;
    length = (thin) ? 30 : 200;
  }

  @Override
  protected void beforeUpdate()
  {
    if (spawnMode == 0)
    {
      if (age == 1)
      {
        String c = (thin) ? "laser_thin" : "laser";
        Engine.getGame().playSound(c);
      }

      if (age == 40)
      {
        spread = (thin) ? 10 : 40;
        spawnMode = 1;

        // The hit area starts at the charge built up while charging.
        hitWidth = hitHeight = charge;

        // sparks
        MineField field = (MineField) owner;
        int attr = getAttributes();
        // Spark spacing equals each spark's square hit size: 150 for the thick laser and 22 for
        // the thin one, with the integer division applied.
        int step = length * 3 / 4;
        int endX = screenX;
        int endY = screenY;

        originX = endX;
        originY = endY;

        if (field instanceof PaddleScene)
        {
          int addX = MathUtil.round(step * MathUtil.cos(angle));
          int addY = MathUtil.round(step * MathUtil.sin(angle));
          int w = Engine.getGame().getDrawWidth();

          // The first spark is one step past the laser, and placement stops once either offset
          // exceeds the draw width. For example, a thick laser at angle 0 with a draw width of 480
          // gets sparks at +150, +300 and +450, and +600 breaks the loop.
          while (true)
          {
            endX += addX;
            endY += addY;

            if (w < MathUtil.abs(screenX - endX))
            {
              break;
            }

            if (w < MathUtil.abs(screenY - endY))
            {
              break;
            }

            Spark spark = new Spark(endX, endY, attackPower, step, step, attr, owner);
            field.addChild(spark);
            sparks.add(spark);
          }
        } else
        {
          // 射線と mine の高さとの交点に1つだけ置く
          double slope = MathUtil.tan(angle);
          // A horizontal beam still yields a finite x below, although far from the laser unless
          // the mine is at the same height.
          if (slope == 0)
          {
            slope = 0.0001;
          }

          double ax = screenX;
          double ay = screenY;
          // ay=slope*ax+b
          double b = ay - (slope * ax);
          // The spark goes where the beam crosses the mine's height.
          int mineY = Engine.getGame().getMine().getScreenY();

          int sx = MathUtil.round((mineY - b) / slope);
          Spark spark = new Spark(sx, mineY, attackPower, step, step, attr, owner);
          field.addChild(spark);
          sparks.add(spark);
        }
      }

      // Every even age the ring tightens, by 1 px for thin and 5 px for thick.
      if ((age % 2) == 0)
      {
        if (thin)
          spread--;
        else
          spread -= 5;
      }

      charge++;
      if (!thin)
      {
        charge += 4;

        hitWidth += 5;
        hitHeight += 5;
      }

    } else
    {
      // When the laser has moved, the sparks are re-laid 50 px apart along the beam from its
      // current position. The spark added last lands nearest the laser.
      int x = screenX;
      int y = screenY;

      int addX = MathUtil.round(50 * MathUtil.cos(angle));
      int addY = MathUtil.round(50 * MathUtil.sin(angle));

      // 発射位置から動いていれば火花も移動させる
      boolean jump = (originX != x) || (originY != y);

      for (int i = sparks.size() - 1; 0 <= i; i--)
      {
        x += addX;
        y += addY;

        Spark spark = sparks.get(i);
        if (jump) spark.setPosition(x, y);

        // Stepped every firing age, whether or not the sparks were moved.
        spark.step();
      }
      // 小さくなる
      hitWidth--;
      hitHeight--;
      length--;
      // The sparks are destroyed before the laser, since they are children of the field rather
      // than of this effect.
      if (length <= 1)
      {
        for (int i = sparks.size() - 1; 0 <= i; i--)
        {
          sparks.get(i).destroy();
        }
        destroy();
      }
    }
  }

  @Override
  protected void drawStart(Graphics g)
  {
    // Nothing is drawn until the first charging update has added some charge.
    if (charge == 0) return;
    float[] fractions = new float[]{0.0f, 0.6f, 1.0f};
    Color[] colors = new Color[]{
        Color.WHITE, new Color(255, 255, 0, 180),
        new Color(255, 255, 0, 0)
    };
    if (spawnMode == 0)
    {

      RadialGradient gp = new RadialGradient(prevScreenX, prevScreenY, length, fractions, colors);

      g.setPaint(gp);

      // After age 25 a filled disc grows at 3 px per age while a yellow ring shrinks at 5 px per
      // age. At age 35 both have radius 30. The paint is cleared so that setColor applies to the
      // ring, then the gradient is restored.
      if (25 < age)
      {
        int r = (age - 25) * 3;
        int r2 = 80 - ((age - 25) * 5);

        g.fillOval(prevScreenX - r, prevScreenY - r, r * 2, r * 2);
        g.setPaint(null);
        g.setColor(Color.YELLOW);
        g.drawOval(prevScreenX - r2, prevScreenY - r2, r2 * 2, r2 * 2);
        g.setPaint(gp);
      }

      int cX = spread;
      int cY = 0;

      // Each dot's position is the previous one rotated by an angle that itself grows with i, so
      // the turns accumulate and are rounded at each step. The dot radius grows by 1 every 16
      // ages, and the inner half-distance dot grows by 1 every 32 ages.
      for (int i = 0; i < 12; i++)
      {
        double angle2 = (Math.PI * i) / 6.0;
        angle2 += age * 0.01;
        int prevX = cX;
        cX = MathUtil.round((cX * MathUtil.cos(angle2)) - (cY * MathUtil.sin(angle2)));
        cY = MathUtil.round((prevX * MathUtil.sin(angle2)) + (cY * MathUtil.cos(angle2)));

        int size = 16;
        int size2 = 8 + (age / size);
        int size3 = 8 + (age / (size * 2));

        g.fillOval(prevScreenX + cX - size2, prevScreenY + cY - size2, size2 * 2, size2 * 2);
        g.fillOval(prevScreenX + (cX / 2) - size3, prevScreenY + (cY / 2) - size3, size3 * 2, size3 * 2);
      }

      g.setPaint(null);
    } else
    {
      // The canvas is rotated so the beam runs along x from the laser, spans 1.5 draw widths, and
      // is length thick with a transparent-yellow-white-yellow-transparent cross-section. It is
      // rotated back before the round glow is drawn at the origin.
      g.rotate(angle, prevScreenX, prevScreenY);

      float[] lineFractions = new float[]{0.0f, 0.3f, 0.5f, 0.7f, 1.0f};
      Color[] lineColors = new Color[]{
          new Color(255, 255, 0, 0),
          new Color(255, 255, 0, 180),
          Color.WHITE,
          new Color(255, 255, 0, 180),
          new Color(255, 255, 0, 0)
      };
      LinearGradient lp = new LinearGradient(prevScreenX, prevScreenY - (length / 2) - 1, prevScreenX, prevScreenY + (length / 2) + 1, lineFractions, lineColors);
      g.setPaint(lp);

      g.fillRect(prevScreenX, prevScreenY - (length / 2), Engine.getGame().getDrawWidth() * 3 / 2, length);

      g.rotate(-angle, prevScreenX, prevScreenY);
      RadialGradient gp = new RadialGradient(prevScreenX, prevScreenY, length, fractions, colors);
      g.setPaint(gp);

      g.fillOval(prevScreenX - length, prevScreenY - length, length * 2, length * 2);

      g.setPaint(null);
    }
  }

}
