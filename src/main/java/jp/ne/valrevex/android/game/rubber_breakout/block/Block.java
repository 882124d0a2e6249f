/*
 * Grid-placed breakout target that tests hits from balls and effects, takes damage, and on
 * breaking releases either an item sprite or a scene effect chosen by itemType. Effects moving
 * fast are tested at several positions along their last step so they cannot pass through the
 * block. Effect hits go through handleCollision, which notifies the effect and records lastHitter.
 * The four corner points are built in the constructor and rebuilt in beforeUpdate only when
 * cornersEnabled is set. Unbreakable blocks (type 10000 or more) get their life restored after
 * every non-explosion hit, and subclasses draw their body through drawBody.
 */
package jp.ne.valrevex.android.game.rubber_breakout.block;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.ObjectList;
import jp.ne.valrevex.util.andr_applet.Point;
import jp.ne.valrevex.util.andr_applet.Vector2;

import jp.ne.valrevex.android.game.rubber_breakout.BreakoutColors;
import jp.ne.valrevex.android.game.rubber_breakout.PaddleScene;
import jp.ne.valrevex.android.game.rubber_breakout.RubberBreakoutGame;
import jp.ne.valrevex.android.game.rubber_breakout.boss.PulseOrb;
import jp.ne.valrevex.android.game.rubber_breakout.effect.BurstEffect;
import jp.ne.valrevex.android.game.rubber_breakout.effect.Effect;
import jp.ne.valrevex.android.game.rubber_breakout.effect.Firework;
import jp.ne.valrevex.android.game.rubber_breakout.effect.LaserEffect;
import jp.ne.valrevex.android.game.rubber_breakout.effect.MirrorPaddle;
import jp.ne.valrevex.android.game.rubber_breakout.effect.Paddle;
import jp.ne.valrevex.android.game.rubber_breakout.sprite.BaseSprite;
import jp.ne.valrevex.util.andr_applet.game.GameObject;
import jp.ne.valrevex.util.andr_applet.game.Target;

public class Block extends Target
{
  /**
   * Last object that scored a hit through handleCollision or the stepped check; onStart throws
   * debris away from it and spawns none while it is still null.
   */
  protected GameObject lastHitter;
  /**
   * Set once in the constructor: true only when type is below 10000.
   */
  protected boolean breakable;
  /**
   * Set by destroy(); once true, onStart spawns no debris.
   */
  protected boolean destroyed;
  protected Color debrisColor;

  private boolean highlighted;

  /**
   * -1 means no item; 50 and above selects a scene effect in takeDamage and an icon in drawStart;
   * other values drop a BaseSprite item.
   */
  protected int itemType;

  /**
   * When true, beforeUpdate rebuilds corners from the current screen position; otherwise the
   * corners keep their constructor values.
   */
  protected boolean cornersEnabled;
  /**
   * When true, collidesWith ignores any Paddle whose vertical velocity is positive.
   */
  protected boolean ignoresDescendingBalls;
  protected Point[] corners;//当たり判定用4頂点
  private Color warningColor;
  //当たり判定を無視するオブジェクト
  protected ObjectList<GameObject> attached;

  protected RubberBreakoutGame gameMain;

  protected boolean legacyDevice; //trueなら小さい点で描画する

  /**
   * type becomes both the starting life and mode, which takeDamage uses as explosion damage and as
   * the life to restore on unbreakable blocks; the block is 46 by 22 and deals no attack damage.
   */
  public Block(int row, int col, int type, int attr, int item)
  {
    super(0.0, 0.0, attr);
    mode = life = type;
    itemType = item;
    width = hitWidth = 46;
    height = hitHeight = 22;
    attackPower = 0;
    cycleLength = 2;

    // Positioning comes first because the corners below are computed from the block's screen
    // position.
    setPositionFromGrid(row, col);

    // Type 10000 or more makes the block unbreakable, so takeDamage restores its life after each
    // non-explosion hit.
    breakable = type < 10000;
    debrisColor = Color.BLACK;
    warningColor = new Color(255, 60, 60);

    // The running game is fetched once; sounds and sprite spawning in the other methods go through
    // gameMain.
    gameMain = (RubberBreakoutGame) Engine.getGame();
    legacyDevice = gameMain.isLegacyDevice();

    attached = new ObjectList<>();
    //4頂点を設定（0:左上 1:右上 2:左下 3:右下）
    corners = new Point[4];
    corners[0] = new Point(screenX - width / 2, screenY - height / 2);
    corners[1] = new Point(screenX + width / 2, screenY - height / 2);
    corners[2] = new Point(screenX - width / 2, screenY + height / 2);
    corners[3] = new Point(screenX + width / 2, screenY + height / 2);
  }

  /**
   * Circle-versus-rectangle test, with the circle centred on the other object and radius half its
   * hit width. It hits when the centre is within r of a corner, within r of a side whose
   * perpendicular foot lies between that side's ends, or inside the rectangle. A dead or disabled
   * object on either side never hits. Only BurstEffect uses this test.
   */
  private final boolean collidesWithBody(GameObject br)
  {
    if (life == 0 || br.getLife() == 0 || disabled || br.getDisabled())
      return false;
    double bx = br.getPosX();
    double by = br.getPosY();
    int r = br.getHitWidth() / 2;
    //コーナーとの距離をチェック
    for (int i = corners.length - 1; 0 <= i; i--)
    {
      if (isInsideCorner(corners[i], bx, by, r))
        return true;
    }
    //----------
    // 各辺との距離をチェック（垂線の足が辺の中にある場合のみ）
    //----------
    int[][] sides = {
            {0, 2},
            {2, 3},
            {3, 1},
            {1, 0},
    };
    int k;
    double d;
    Point p1, p2;
    Vector2 vecS, vecP1, vecP2;
    for (k = 3; 0 <= k; k--)
    {
      p1 = corners[sides[k][0]];
      p2 = corners[sides[k][1]];
      vecS = new Vector2(p2.getX() - p1.getX(), p2.getY() - p1.getY());//side
      vecP1 = new Vector2(bx - p1.getX(), by - p1.getY());
      vecP2 = new Vector2(bx - p2.getX(), by - p2.getY());
      // The cross product divided by the side length is the perpendicular distance from the centre
      // to the side's line; comparing squares avoids a square root. The two dot products have
      // opposite signs only when the foot falls strictly between the ends, and centres past an end
      // are left to the corner check.
      d = vecP1.cross(vecS);
      if (d * d / vecS.lengthSquared() < r * r
              && vecP1.dot(vecS) * vecP2.dot(vecS) < 0) //両端はコーナーで調べる
        return true;
    }

    //----------
    // 上辺と下辺からの角度で、点が四角形の内側にあるかを判定
    //----------
    sides = new int[][]{
            {0, 1},
            {3, 2},
    };
    double[] a = new double[2];
    double cross;
    for (k = 1; 0 <= k; k--)
    {
      p1 = corners[sides[k][0]];
      p2 = corners[sides[k][1]];
      vecS = new Vector2(p2.getX() - p1.getX(), p2.getY() - p1.getY());//side
      vecP1 = new Vector2(bx - p1.getX(), by - p1.getY());
      cross = vecS.cross(vecP1);
      d = vecS.dot(vecP1);
      // The top side runs 0 to 1 and the bottom side 3 to 2, in opposite directions; requiring
      // both angles to lie strictly between 0 and π/2 bounds the centre between the two sides in
      // both axes, so the test passes only inside the rectangle.
      a[k] = MathUtil.atan2(cross, d);
    }
    return 0 < a[0] && a[0] < Math.PI / 2 && 0 < a[1] && a[1] < Math.PI / 2;
  }

  //aの角からの距離でチェック
  private final boolean isInsideCorner(Point a, double bx, double by, int r)
  {
    double dx = bx - a.getX();
    double dy = by - a.getY();
    double d2 = dx * dx + dy * dy;
    // The comparison is strict, so a centre exactly r from the corner does not count as a hit.
    return d2 < r * r;
  }

  /**
   * The sound depends on the state after damage. A broken block without an item plays break. A
   * broken block with an item stays silent because takeDamage has already played item_appear. A
   * breakable block that is still intact plays block_damage, and an unbreakable one plays
   * unbreakable.
   */
  protected void playHitSound(int damage, GameObject hitter)
  {
    if (life == 0)
    {
      if (itemType != -1)
        return;
      gameMain.playSound("break");
    }
    else if (breakable)
    {
      gameMain.playSound("block_damage");
    }
    else
      gameMain.playSound("unbreakable");
  }


  /**
   * Hit test that collidesWith runs after its filters. For an Effect it picks the shape test by
   * kind, and on a hit it calls the effect's onCollide and records it as lastHitter. Other objects
   * get the plain inherited test with no notification. Bumper overrides this method to add
   * deflection.
   */
  protected boolean handleCollision(GameObject other)
  {
    if (other instanceof Effect)
    {
      boolean res;
      if (other instanceof BurstEffect)
      {
        res = collidesWithBody(other);
      }
      else if (other instanceof Paddle)
      {
        int hw = other.getHitWidth();
        int hh = other.getHitHeight();
        // The hit box is shrunk by 4 in each dimension only for this test and then restored, so a
        // ball that barely grazes the block does not count.
        other.setHitWidth(hw - 4);//少し小さくする
        other.setHitHeight(hh - 4);
        res = super.collidesWith(other);
        other.setHitWidth(hw);
        other.setHitHeight(hh);
      }
      else
        res = super.collidesWith(other);
      if (res)
      {
        ((Effect) other).onCollide(this);
        lastHitter = other;
      }
      return res;
    }
    return super.collidesWith(other);
  }

  public boolean isBreakable()
  {
    return breakable;
  }

  //----------
  // 本体の描画（サブクラスで実装）
  //----------
  protected void drawBody(Graphics g)
  {
  }

  public void setHighlighted(boolean h)
  {
    highlighted = h;
  }

  public void setCornersEnabled(boolean cornersEnabled)
  {
    this.cornersEnabled = cornersEnabled;
  }

  //----------
  // 登録済みのオブジェクトとは当たらない
  //----------
  @Override
  public boolean collidesWith(GameObject br)
  {
    // The filters run in order (dead objects, attached objects, descending balls), and each
    // returns before any position or velocity is changed.
    if (life == 0 || br.getLife() == 0)
      return false;
    for (int i = attached.size() - 1; 0 <= i; i--)
    {
      if (attached.get(i) == br)
        return false;
    }
    //ignoresDescendingBallsのときは、下方向に進むボールとは当たり判定しない
    if (ignoresDescendingBalls && br instanceof Paddle && 0 < br.getVelY())
      return false;
    // Once a MirrorPaddle has been synced, every return path below zeroes its velocity.
    int mirror = 0;
    if (br instanceof MirrorPaddle)
    {
      MirrorPaddle mp = (MirrorPaddle) br;
      mp.syncWithSource(); //ミラーの当たり判定を処理する前にあわせる
      mirror = 1;
    }

    //----------
    // すり抜け防止
    //----------
    double vx = br.getVelX();
    double vy = br.getVelY();
    if (br instanceof Effect)
    {

      // Only an Effect with a velocity component above 5 gets the stepped check; slower objects go
      // straight to handleCollision.
      if (5 < MathUtil.abs(vx) || 5 < MathUtil.abs(vy))
      {
        //壊れないブロック（バンパー以外）
        if (!isBreakable() && !(this instanceof Bumper))
        {
          // An unbreakable block that is not a bumper lets through anything moving down that is
          // wider than the block's width.
          if (0 < br.getVelY() && width < br.getWidth())
          {
            if (mirror != 0)
              br.setVelocity(0.0, 0.0);
            return false;
          }
        }
        if (br instanceof Paddle)
        {
          Paddle ball = (Paddle) br;
          // A ball already marked as hit is skipped; otherwise checkTarget is told about this
          // block before the stepped test runs.
          if (ball.isHit())
          {
            if (mirror != 0)
              br.setVelocity(0.0, 0.0);
            return false;
          }
          ball.checkTarget(this);
        }

        //速度5ごとに分割して判定する
        double spd = MathUtil.max(MathUtil.abs(vx), MathUtil.abs(vy));
        // Tests count + 1 positions, from the farthest one back toward the current one. For vx 15
        // and vy 0 this gives count 3 and dx -3.75, so x is tested at bx-11.25, bx-7.5, bx-3.75
        // and bx, and the first hit ends the loop.
        int count = MathUtil.toInt(spd / 5.0);
        double dx = -vx / (count + 1);
        double dy = -vy / (count + 1);
        //現在座標を保存
        double bx = br.getPosX();
        double by = br.getPosY();
        for (int i = count; 0 <= i; i--)
        {
          //１つ前に戻しながら当たり判定をする
          br.setPosition(bx + dx * i, by + dy * i);
          if (handleCollision(br))
          {
            lastHitter = br;
            if (mirror != 0)
              br.setVelocity(0.0, 0.0);
            // A Bumper keeps whatever position its handleCollision set, so the restore is skipped
            // for it.
            if (!(this instanceof Bumper))
            {
              br.setPosition(bx, by);
            }
            return true;
          }
        }
        //当たらなかった場合は、位置を戻す
        br.setPosition(bx, by);
        if (mirror != 0)
          br.setVelocity(0.0, 0.0);
        return false;
      }
    }
    if (mirror != 0)
      br.setVelocity(0.0, 0.0);
    // Slow objects and objects that are not Effects get a single test at their current position.
    return handleCollision(br);
  }

  //指定位置にブロックを設定
  public void setPositionFromGrid(int row, int col)
  {
    // Cells are 50 wide and 26 tall, with the grid starting at y 70, and the offsets centre a 46
    // by 22 block in its cell; row 2, col 3 gives (175, 134).
    setPosition(
            col * 50 + 1 + 23 + 1,
            row * 26 + 70 + 1 + 11);
  }

  /**
   * Uses the same corner order as the constructor, and new Point objects replace the old ones on
   * each call.
   */
  protected void updateCorners()
  {
    int hw = width / 2;
    int hh = height / 2;
    corners[0] = new Point(screenX - hw, screenY - hh);
    corners[1] = new Point(screenX + hw, screenY - hh);
    corners[2] = new Point(screenX - hw, screenY + hh);
    corners[3] = new Point(screenX + hw, screenY + hh);
  }

  @Override
  public void destroy()
  {
    // Marks the block so that onStart spawns no debris for it.
    destroyed = true;
    super.destroy();
  }

  @Override
  protected void beforeUpdate()
  {
    if (cornersEnabled)
      updateCorners();
  }

  @Override
  protected void drawStart(Graphics g)
  {
    // Icons are drawn at prevScreenX and prevScreenY; itemType values 55 to 74, 84 and -1 get no
    // icon.
    drawBody(g);
    if (itemType == 50)
    {
      g.setColor(Color.CYAN);
      // The dot radius is 1 on legacy devices and 2 otherwise; eight dots sit 45 degrees apart on
      // a circle of radius 7.5.
      int c = (legacyDevice) ? 1 : 2;
      for (int i = 0; i < 8; i++)
      {
        double a = i * Math.PI / 4;
        int px = prevScreenX + MathUtil.toInt(MathUtil.cos(a) * 7.5) - c;
        int py = prevScreenY + MathUtil.toInt(MathUtil.sin(a) * 7.5) - c;
        g.fillOval(px, py, c * 2, c * 2);
      }
    }
    else if (itemType == 51)
    {
      g.setColor(Color.YELLOW);
      g.fillOval(prevScreenX - 7, prevScreenY - 7 + 2, 14, 14);
      g.fillRect(prevScreenX - 2, prevScreenY - 9, 5, 9);

    }
    else if (itemType == 52)
    {
      g.setColor(Color.YELLOW);
      for (int i = 0; i < 4; i++)
      {
        g.saveTransform();
        g.translate(prevScreenX, prevScreenY);
        g.rotate(i * Math.PI * 0.25, 0.0, 0.0);
        g.translate(-prevScreenX, -prevScreenY);
        g.fillRect(prevScreenX - 9, prevScreenY - 2, 18, 4);
        g.restoreTransform();
      }
      g.fillOval(prevScreenX - 6, prevScreenY - 6, 12, 12);
    }
    else if (itemType == 53)
    {
      g.setColor(Color.DARK_GRAY);
      g.fillOval(prevScreenX - 8, prevScreenY - 8 + 1, 16, 16);
      g.setColor(Color.WHITE);
      // The fuse runs from the upper right of the dark circle to (ex, ey), and the three short red
      // strokes sit at its end.
      int ex = prevScreenX + 7, ey = prevScreenY + 6 - 8 - 4;
      g.drawLine(prevScreenX + 4, prevScreenY + 4 - 8,
              ex,
              ey);
      g.fillOval(prevScreenX - 5, prevScreenY - 5, 4, 4);
      g.saveStroke();
      g.setStrokeWidth(2.0F);
      g.setColor(Color.ORANGE);
      g.setColor(BreakoutColors.redColor);
      g.drawLine(ex - 1, ey - 1, ex - 2, ey - 3);
      g.drawLine(ex + 2, ey - 1, ex + 2, ey - 3);
      g.drawLine(ex + 4, ey - 0, ex + 5, ey - 1);
      g.restoreStroke();
    }
    else if (itemType == 54)
    {
      //危険識別画像
      g.setColor(warningColor);
      // The warning mark is a 4 by 10 bar above a 4 by 4 dot, drawn in warningColor.
      g.fillRect(prevScreenX - 2, prevScreenY - 8, 4, 10);
      g.fillRect(prevScreenX - 2, prevScreenY + 4, 4, 4);
    }
    else if (75 <= itemType && itemType <= 82)
    {
      g.setColor(Color.YELLOW);
      g.fillOval(prevScreenX - 5, prevScreenY - 5, 10, 10);
      g.saveStroke();
      g.setStrokeWidth(3.0F);
      //向きに応じて線の長さを変える
      int shiftR = 13;
      int offset = itemType - 75;
      int tag = offset % 4;
      // Tag 0 (offsets 0 and 4, horizontal) gives a line of length 14, tag 2 (offsets 2 and 6,
      // vertical) gives 9, and the diagonals stay at 13; 9 keeps the line inside the block's
      // half-height of 11.
      if (tag == 0)
        shiftR += 1;
      else if (tag == 2)
        shiftR -= 4;
      double angle = offset * Math.PI / 4;
      g.drawLine(
              prevScreenX + MathUtil.toInt(shiftR * MathUtil.cos(angle)),
              prevScreenY + MathUtil.toInt(shiftR * MathUtil.sin(angle)),
              prevScreenX, prevScreenY);
      g.restoreStroke();
    }
    else if (itemType == 83)
    {
      g.setColor(Color.YELLOW);
      g.saveStroke();
      g.setStrokeWidth(2.0F);
      for (int i = 3; 0 <= i; i--)
      {
        // Four lines at 0, 45, 90 and 135 degrees, each drawn through the centre from +8 to -8,
        // make an eight-pointed star.
        double ang = i * Math.PI / 4;
        int px0 = MathUtil.toInt(8.0 * MathUtil.cos(ang)), py0 = MathUtil.toInt(8.0 * MathUtil.sin(ang));
        g.drawLine(
                prevScreenX + px0, prevScreenY + py0,
                prevScreenX - px0, prevScreenY - py0);
      }
      g.restoreStroke();
      g.fillOval(prevScreenX - 4, prevScreenY - 4, 8, 8);
    }
    else if (itemType != -1 && (itemType < 55 || 74 < itemType) && itemType != 84)
    {
      //通常ブロック
      int hw = width / 2;
      int hh = height / 2;
      int left = prevScreenX - hw;
      int right = prevScreenX + hw;
      int top = prevScreenY - hh;
      // pts is an L-shaped bracket, 9 wide and 7 tall with a 4-pixel stroke, at the top-left
      // corner, and pts2 is its mirror at the top right; drawing both again rotated by π about the
      // centre puts brackets on the bottom corners.
      int[][] pts = {
              {
                      left, left + 9, left + 9, left + 4, left + 4, left
              },

              {
                      top, top, top + 4, top + 4, top + 7, top + 7,
              }
      };

      int[][] pts2 = new int[][]{
              {
                      right, right, right - 4, right - 4, right - 9, right - 9
              },
              {
                      top, top + 7, top + 7, top + 4, top + 4, top,
              }
      };
      Color c = BreakoutColors.getItemColor(itemType);
      g.setColor(c);
      g.fillPolygon(pts);
      g.fillPolygon(pts2);
      g.setColor(c.darker());
      g.drawPolygon(pts);
      g.drawPolygon(pts2);
      g.saveTransform();
      g.rotate(Math.PI, prevScreenX, prevScreenY);
      g.setColor(c);
      g.fillPolygon(pts);
      g.fillPolygon(pts2);
      g.setColor(c.darker());
      g.drawPolygon(pts);
      g.drawPolygon(pts2);
      g.restoreTransform();
    }
    if (highlighted)//幅の広い矩形を描画
    {
      // A translucent black rectangle, 48 by 24 and one pixel larger than the block on each side,
      // is drawn last so it dims both the body and the icon.
      Color c = new Color(0, 0, 0, 200);
      g.setColor(c);
      g.fillRect(prevScreenX - 23 - 1, prevScreenY - 11 - 1, 48, 24);
    }
  }

  @Override
  public void takeDamage(int damage, GameObject hitter)
  {
    // Attributes 15 and 18 count as explosions; damage becomes mode (the starting life), and an
    // unbreakable block is not restored afterwards.
    int attr = hitter.getAttributes();
    boolean explosion = (attr == 15 || attr == 18);
    if (explosion)
      damage = mode;//強制的に破壊
    super.takeDamage(damage, hitter);

    if (life == 0)
    {
      if (itemType == -1)
      {
        // playHitSound below plays "break".
      }
      else
      {
        // Items 50 and above start an effect in the current PaddleScene at the block's position
        // instead of dropping a sprite.
        if (50 <= itemType)
        {
          PaddleScene scene = (PaddleScene) Engine.getGame().getMine();
          if (itemType == 50)
          {
            // The firework is created at the block's x and the scene's upper edge, launched, then
            // moved onto the block and sized to the scene's ball level.
            Firework f = new Firework(screenX, scene.getScreenY() - scene.getHeight() / 2, 0.0);
            scene.addBall(f);
            f.launch();
            f.setPosition(screenX, screenY);
            f.resize(scene.getBallLevel());
          }
          else if (itemType == 51)
          {
            scene.addChild(new LaserEffect(screenX, screenY, -Math.PI / 2, 15, scene));
          }
          else if (itemType == 52)
          {
            // The angle (i + 1)·π/4 + π/2 for i from 0 to 7 covers all eight 45-degree directions.
            for (int i = 7; 0 <= i; i--)
            {
              scene.addChild(new LaserEffect(screenX, screenY, (i + 1) * Math.PI / 4 + Math.PI / 2, 15, scene));
            }
          }
          else if (itemType == 53)
          {
            // Three bursts stand in a vertical column, one 32 below the block's top edge and two
            // 50 above and below it; the middle one gets 250 as its third argument and the others
            // get 150.
            scene.addChild(new BurstEffect(screenX, screenY - height / 2 + 32, 250, 64, 30, scene));
            scene.addChild(new BurstEffect(screenX, screenY - height / 2 + 32 + 50, 150, 64, 30, scene));
            scene.addChild(new BurstEffect(screenX, screenY - height / 2 + 32 - 50, 150, 64, 30, scene));
            gameMain.playSound("bomb");
          }
          else if (itemType == 54)
          {
            // The orb starts at the block, aimed along angleToPlayer(), with this block passed as
            // its owner argument.
            gameMain.addSprite(new PulseOrb(screenX, screenY, angleToPlayer(), 6.0, 0, this));
            gameMain.playSound("attack");
          }
          else if (75 <= itemType && itemType <= 82)
          {
            scene.addChild(new LaserEffect(screenX, screenY, BreakoutColors.getItemAngle(itemType - 75), 18, scene));
          }
          else if (itemType == 83)
          {
            for (int i = 7; 0 <= i; i--)
            {
              scene.addChild(new LaserEffect(screenX, screenY, BreakoutColors.getItemAngle(i), 18, scene));
            }
          }
        }
        else
        {
          //アイテムを出現させる
          BaseSprite item = BaseSprite.forType(itemType, screenX, screenY);
          if (item != null)
            gameMain.addSprite(item);
        }
        // This plays for every item value other than -1, including the effect items.
        gameMain.playSound("item_appear");
      }
    }
    playHitSound(damage, hitter);
    // Resetting life to mode keeps an unbreakable block alive; it runs after playHitSound, so the
    // sound still sees the damaged life.
    if (!breakable && !explosion)
    {
      life = mode;
    }
    // A PulseOrb is deactivated after any hit on a block.
    if (hitter instanceof PulseOrb)
      hitter.deactivate();
  }

  @Override
  protected void onStart()
  {
    // Splits the block into a 5 by 2 grid of debris pieces; a 46 by 22 block gives 9 by 11 pieces,
    // centred from the left edge in 9-pixel steps, each flying away from lastHitter.
    if (lastHitter != null && !destroyed)
    {
      //小破片がはじけ飛ぶ
      int w = width / 5;
      int h = height / 2;

      int sx = screenX - width / 2 + w / 2;
      int sy = screenY - height / 2 + h / 2;

      Color c = debrisColor;
      RubberBreakoutGame main = (RubberBreakoutGame) Engine.getGame();
      for (int i = 0; i < 5; i++)
      {
        for (int j = 0; j < 2; j++)
        {
          main.addEffect(
                  new BoundedSprite(sx + i * w, sy + j * h, w, h, c, lastHitter));
        }
      }
    }
  }

  /**
   * Damage is power scaled by the hitter's scale; power 2 at scale 1.5 gives 3.
   */
  @Override
  protected int calculateDamage(int power, GameObject hitter)
  {
    return MathUtil.toInt(power * hitter.getScale());
  }

  /**
   * Objects added here are skipped by collidesWith, and nothing in this class removes them.
   */
  public void addAttached(GameObject br)
  {
    attached.add(br);
  }
}
