/*
 * Unbreakable block without an item that redirects balls instead of letting them bounce. A ball's
 * first contact records its incoming angle and position, snaps the ball to the bumper's centre and
 * sends it along the arrow direction at unchanged speed. Its next separate contact sends it back
 * opposite to the recorded angle, from the recorded position, and clears the record. hitBalls
 * stops a single overlap from deflecting a ball twice, and removeBall clears all per-ball state.
 */
package jp.ne.valrevex.android.game.rubber_breakout.block;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.ObjectList;
import jp.ne.valrevex.util.andr_applet.ObjectMap;
import jp.ne.valrevex.util.andr_applet.Point;

import jp.ne.valrevex.android.game.rubber_breakout.BreakoutColors;
import jp.ne.valrevex.android.game.rubber_breakout.effect.MirrorPaddle;
import jp.ne.valrevex.android.game.rubber_breakout.effect.Paddle;
import jp.ne.valrevex.util.andr_applet.game.GameObject;

public class Bumper extends Block
{
  /**
   * Arrow direction taken from getItemAngle(dir); it sets the first deflection and rotates the
   * drawn arrow.
   */
  private double deflectAngle;
  /**
   * When false, handleCollision reports no hits and the body is drawn in the inactive colours.
   */
  private boolean active = true;

  /**
   * Per-ball incoming angle and position from a first contact; both are removed together on the
   * return contact.
   */
  private ObjectMap<Paddle, Double> savedAngles;
  private ObjectMap<Paddle, Point> savedPositions;

  /**
   * Balls still overlapping the bumper that have already been deflected.
   */
  private ObjectList<Paddle> hitBalls;
  private int[][] arrowShape;
  private Color activeFill;
  private Color inactiveFill;
  private Color activeStroke;
  private Color inactiveStroke;

  public Bumper(int row, int col, int dir)
  {
    // Block marks type 10000 unbreakable because breakable needs type < 10000. Item -1 means no
    // item.
    super(row, col, 10000, 1, -1);
    deflectAngle = BreakoutColors.getItemAngle(dir);
    savedAngles = new ObjectMap<>();
    savedPositions = new ObjectMap<>();
    hitBalls = new ObjectList<>();

    arrowShape = new int[][]{
            {+12, +2, +2, -10, -10, +2, +2},
            {0, -8, -3, -3, +3, +3, +8},
    };
    activeFill = new Color(20, 20, 180);
    inactiveFill = new Color(20, 20, 20);
    activeStroke = new Color(255, 170, 80);
    inactiveStroke = new Color(160, 160, 160);
  }

  /**
   * Balls whose hit width exceeds the block width of 46 are never deflected and never count as
   * hitting.
   */
  public static boolean isBallInBounds(Paddle ball)
  {
    return ball.getHitWidth() <= 46;
  }

  @Override
  protected void playHitSound(int damage, GameObject hitter)
  {
    //何も鳴らさない
  }

  @Override
  protected boolean handleCollision(GameObject target)
  {
    if (!active)
      return false;
    if (target instanceof MirrorPaddle)
      return false; //ミラーパドルは跳ね返さない
    // The inherited test also notifies the ball through onCollide and records lastHitter before
    // the checks below.
    boolean res = super.handleCollision(target);
    if (target instanceof Paddle)
    {
      Paddle ball = (Paddle) target;
      if (!isBallInBounds(ball))
        return false;
      // A ball is deflected only when it enters; it must stop overlapping (res false) and leave
      // hitBalls before it can be deflected again.
      if (res)
      {
        if (!hitBalls.contains(ball))
        {
          double vx = target.getVelX();
          double vy = target.getVelY();
          double spd = MathUtil.sqrt(vx * vx + vy * vy);
          double a = MathUtil.atan2(vy, vx);
          double deflect;
          if (savedAngles.containsKey(ball))
          {
            // On the return trip the recorded incoming angle is reversed by adding π, and the ball
            // is put back at its recorded position.
            deflect = savedAngles.remove(ball) + Math.PI;
            //反射前の位置に戻す
            Point pos = savedPositions.remove(ball);
            target.setPosition(pos.getX(), pos.getY());
          }
          else
          {
            //初回の場合
            deflect = deflectAngle;
            savedAngles.put(ball, a);
            savedPositions.put(ball, new Point(target.getPosX(), target.getPosY()));
            // The ball snaps to the bumper's centre, and Block.collidesWith does not undo this
            // position for a Bumper.
            target.setPosition(posX, posY);
          }
          // Speed is kept; for example, velocity (3, 4) leaves at speed 5 along the new angle.
          target.setAngleSpeed(deflect, spd);
          //ボールにも速度を記録
          ball.saveAndSetVelocity(target.getVelX(), target.getVelY());
          gameMain.playSound("inflect");
          hitBalls.add(ball);
        }
      }
      else if (hitBalls.contains(ball))
      {
        //離れたボールを削除
        hitBalls.remove(ball);
      }
    }
    return res;
  }

  //----------
  // バンパーブロック専用の描画
  //----------
  @Override
  protected void drawBody(Graphics g)
  {
    g.saveStroke();
    g.setColor(active ? activeFill : inactiveFill);
    g.fillRect(prevScreenX - 23, prevScreenY - 11, 46, 22);
    g.setStrokeWidth(2.0F);
    g.setColor(Color.BLACK);
    g.drawRect(prevScreenX - 23, prevScreenY - 11, 46, 22);
    g.saveTransform();
    g.translate(prevScreenX, prevScreenY);
    g.rotate(deflectAngle, 0.0, 0.0);
    g.setColor(active ? activeStroke : inactiveStroke);
    // arrowShape points along +x, from a tip at 12 to a tail at -10, so the rotation lines it up
    // with deflectAngle.
    g.fillPolygon(arrowShape);
    g.setColor(Color.BLACK);
    g.restoreTransform();
    g.restoreStroke();
  }

  /**
   * Clears all three per-ball records, so the ball's next contact counts as a first one.
   */
  public void removeBall(Paddle ball)
  {
    hitBalls.remove(ball);
    savedAngles.remove(ball);
    savedPositions.remove(ball);
  }

  public void setActive(boolean a)
  {
    active = a;
  }

  @Override
  public void resolveCollision(GameObject br)
  {
    // Paddles skip the inherited collision response, since any deflection was already applied in
    // handleCollision.
    if(br instanceof Paddle)
    {
      return;
    }
    super.resolveCollision(br);
  }
}
