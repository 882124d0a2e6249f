/*
 * A spinning boss that grows by one pixel every two ticks during entry until it is 120 wide. It
 * then bounces horizontally between the game-area edges and drops CakeSprite bombs on a timer. A
 * hit that leaves life sets a fast escape speed. beforeUpdate restores normal speed once the boss
 * has stopped flashing, and in hard mode this boost also shortens the bomb interval. drawStart
 * builds the body from ovals, arcs and polygons, with one marker triangle for each remaining life
 * point and two flag polygons whose shape follows swayOffset.
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.game.GameObject;

public class SpinnerBoss extends BossBase {
    private double leftLimit;
    private double rightLimit;
    private double normalSpeed;
    private double boostSpeed;
    /**
     * Set by takeDamage and cleared in beforeUpdate on the first tick the boss is no longer
     * flashing.
     */
    private boolean boostPending;
    private int swayOffset;
    private boolean swayingBackward;
    private int swaySpeed;
    private Color bodyColor;
    private Color shadowColor;
    private Color highlightColor;

    /**
     * Constructor
     *
     * @param pX X
     * @param pY Y
     */
    public SpinnerBoss(double pX, double pY) {
        super(pX, pY, 103);
        image = Engine.getImageManager().getImage("boss3");
        //	削れる
        int tmpLife = 6;
        // Both life and mode start at 6, and drawStart draws one marker per remaining life.
        life = tmpLife;
        mode = tmpLife;
        // スピード
        normalSpeed = 1.5;
        boostSpeed = 7;
        // Hard mode runs at 3 normally and 10.5 while boosted.
        if (hardMode) {
            normalSpeed *= 2;
            boostSpeed *= 1.5;
        }
        bodyColor = new Color(220, 160, 160);
        shadowColor = new Color(215, 155, 155);
        highlightColor = new Color(210, 150, 150);
    }

    @Override
    protected void onFinish() {
        width = 120;
        // The edges are read here, not in the constructor, and are used by the bounce in
        // beforeUpdate.
        leftLimit = gameScene.getGameAreaLeftX();
        rightLimit = gameScene.getGameAreaRightX();
        reset(0);
    }

    /**
     * ターン・移動を繰り返し、爆弾を落とす
     */
    @Override
    protected void beforeUpdate() {
        if (spawnMode == -1) {
            // Width grows by one every other tick, and height stays at 4/5 of width. Entry ends
            // when width reaches 120, which onFinish then sets exactly.
            if (age%2 == 0) {
                width++;
            }
            height = width * 4/5;
            if (120 <= width) {
                requestFinish();
            }
        } else if (spawnMode == 0) {
            // 移動
            if (boostPending && !isFlashing()) {
                // A velX of zero counts as moving left.
                double sign = 0.0 < velX ? 1 : -1;
                velX = sign * normalSpeed;
                boostPending = false;
            }
            // Clamps the body inside the edges read in onFinish and reverses direction, so it
            // cannot stick outside the area.
            if (rightLimit < screenX + width/2) {
                setPosX(rightLimit -  width/2);
                velX *= -1;
            } else if (screenX - width/2 < leftLimit) {
                setPosX(leftLimit +  width/2);
                velX *= -1;
            }
            // 爆弾
            int span = 180;
            double bombSpeed = 3.0;
            double bombAngle = Math.PI / 2;
            if (hardMode) {
                span = 140;
                if (boostPending) {
                    span = 60;
                    bombSpeed = 5.0;
                }
                bombAngle = angleToPlayer();
            }
            if (age % span == span - 1) {
                gameScene.addSpriteFirst(new CakeSprite(screenX, screenY + 40, bombAngle, bombSpeed));
            }
        }
        // 旗をゆらゆらさせる
        swayOffset += (swayingBackward ? -1 : 1) * swaySpeed;
        // The check runs after the step, so the offset passes ±22 by one step before it turns
        // back.
        if (swayOffset < -22 || 22 < swayOffset) {
            swayingBackward = ! swayingBackward;
        }
    }

    /**
     * 回転ボスを描く
     * @param g Graphics
     */
    @Override
    protected void drawStart(Graphics g) {
        // 横方向のずれ
        int tmpDx;
        if (spawnMode == -1) {
            // 0.01745… is π/180, so the angle is 6·width in degrees. The face wobbles sideways by
            // up to width/6 and is centred again at width 120, since sin(720°) is 0.
            tmpDx = MathUtil.toInt(width/6 * Math.sin(6*width*0.017453292519943295));
        } else {
            int sign = 0.0 < velX ? 1 : -1;
            // The face leans width/7 toward the direction of travel, which is 17 pixels at width
            // 120.
            tmpDx = sign * width/7;
        }
        // 影
        g.setColor(shadowColor);
        g.fillOval(prevScreenX - width/2, prevScreenY -  height/2,  width,  height);
        // 胴体
        g.setColor(bodyColor);
        // 残りライフの数だけ三角形を描く
        if (spawnMode != -1 && 0 < life) {
            // 0.1745… is 10° in radians. The markers are spaced 10° apart and centred on straight
            // up. For life 6 the start is −65°, so they cover −65° to −115°.
            double tmpStartAngle = (life - 1) * 0.5 * 0.17453292519943295 - Math.PI / 2;
            // An unrotated triangle with its tip height/2+8 right of centre, so after rotation
            // each one points outward beyond the body.
            int[][] tmpMark = {
                    {prevScreenX + height/2 + 8, prevScreenX + height/2 - 20, prevScreenX + height/2 - 20}, // x
                    {prevScreenY, prevScreenY - 10, prevScreenY + 10} // y
            };
            for (int i = 0; i < life; i++) {
                g.save();
                g.rotate(tmpStartAngle - i * 0.17453292519943295, prevScreenX, prevScreenY);
                g.fillPolygon(tmpMark);
                g.restore();
            }
        }
        int tmpSpan = width/20;
        int tmpSpan2 = height/20;
        // The body oval shares the shadow's top-left corner but is 2·width/20 smaller, so the
        // shadow shows along the right and bottom. At width 120 the body is 108 wide.
        g.fillOval(prevScreenX - width/2, prevScreenY -  height/2,  width - tmpSpan*2,  height - tmpSpan2*2);
        // 弧を左右に描く
        g.setColor(Color.BLACK);
        int tmpBodyWidth =  width*2/5;
        int tmpBodyHeight =  height/6;
        int tmpDx2 =  width*9/28;// X方向距離

        // Two black arcs, 0–100° and 80–180°, placed symmetrically and shifted by the same lean as
        // the face.
        g.fillArc(prevScreenX - tmpDx2 - tmpBodyWidth/2 + tmpDx, prevScreenY -  height/6 - tmpBodyHeight/2, tmpBodyWidth, tmpBodyHeight, 0, 100);
        g.fillArc(prevScreenX + tmpDx2 - tmpBodyWidth/2 + tmpDx, prevScreenY -  height/6 - tmpBodyHeight/2, tmpBodyWidth, tmpBodyHeight, 80, 100);
        int tmpTop = prevScreenY +  height/5;
        tmpBodyWidth =  width/3;
        tmpBodyHeight =  height/3;

        int tmpDx3 = prevScreenX + tmpDx;
        // In spawnMode 0 the mouth height follows the flag sway; modes 1 and 2 use fixed taller or
        // shorter shapes placed lower.
        if (spawnMode == 0) {
            tmpBodyHeight -= swayOffset/3;
        } else if (spawnMode == 1) {
            tmpBodyHeight =  height/2;
            tmpTop =  prevScreenY +  height/4;
        } else if (spawnMode == 2) {
            tmpBodyHeight =  height/5;
            tmpTop =  prevScreenY +  height/3;
        }
        g.fillOval(tmpDx3 - tmpBodyWidth/2, tmpTop - tmpBodyHeight/2, tmpBodyWidth, tmpBodyHeight);
        tmpTop = prevScreenY;
        // 旗部分
        g.setColor(highlightColor);
        // Each flag starts at 3/8 width from the centre and has its tip near 3/4 width. The tip
        // moves with swayOffset and is mirrored on the right side.
        int[][] tmpPoly =  {
                {prevScreenX -  width * 3/8, prevScreenX -  width * 3/8, prevScreenX -  width * 3/4 + swayOffset/2}, // x
                {tmpTop, tmpTop +  height/7, tmpTop +  height/3 + swayOffset} // y
        };
        g.fillPolygon(tmpPoly);
        tmpPoly =  new int[][] {
                {prevScreenX +  width * 3/8, prevScreenX +  width * 3/8, prevScreenX +  width * 3/4 - swayOffset/2}, // x
                {tmpTop, tmpTop +  height/7, tmpTop +  height/3 + swayOffset} // y
        };
        g.fillPolygon(tmpPoly);
    }

    /**
     * モーションの再設定。状況が変わったとき
     * @param pMode モード
     */
    @Override
    protected void onStateChanged(int pMode) {
        // Sizes come from the current width: at 120 the height is 96, hitWidth 100 and hitHeight
        // 80. Movement always restarts to the right at normal speed.
        if (pMode == 0) {
            //	大きさ
            int tmpHeight = width * 4/5;
            height = tmpHeight;
            hitWidth = width * 5/6;
            hitHeight = tmpHeight * 5/6;
            //	とにかく移動
            velX = normalSpeed;
        }
    }

    /**
     * ボスが当たった時の処理。ライフが残っていれば加速する
     * @param pPower パワー
     * @param pObject ぶつかった相手
     */
    @Override
    public void takeDamage(int pPower, GameObject pObject) {
        super.takeDamage(pPower, pObject);
        // Keeps the current direction and switches to boost speed; beforeUpdate later drops back
        // to normal speed.
        if (0 < life) {
            //	全力で逃げる
            double sign = 0.0 < velX ? 1 : -1;
            velX = sign * boostSpeed;
            boostPending = true;
        }
    }
}
