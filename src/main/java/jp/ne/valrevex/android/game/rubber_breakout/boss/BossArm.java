/*
 * Drives one boss arm: it draws a ring of rotating arm images around its position, slides to
 * targets set by moveTo, fires three SwingAttack sprites per attack cycle and passes damage and
 * flashing state to its owning TwinArmBoss. While spawnMode is -1 it runs an entry sequence: phase
 * 0 spins in place for 180 ticks, phase 1 accelerates back to the home point, and phase 2 marks it
 * finished, which the owner polls through isFinished. After that, movement and attacks run every
 * tick in beforeUpdate, and drawEffect reuses drawStart with a jittered origin.
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.util.andr_applet.AnimationBuilder;
import jp.ne.valrevex.util.andr_applet.Bitmap;
import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.ColorReplaceFilter;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.RadialGradient;
import jp.ne.valrevex.util.andr_applet.game.GameObject;

/**
 * 左右の腕の部分。スイングの攻撃も行う
 */
class BossArm extends MineAwareSprite {
    /**
     * Copied from the owner's main-boss flag; it only decides whether the attack cycle is the
     * difficulty-based interval or a fixed 300 ticks.
     */
    private boolean isPrimary;
    private int animTimer;
    private double targetX;
    private double targetY;
    private double homeY;
    private double pathAngle;
    private double angularSpeed;
    private double swingAngle;

    private TwinArmBoss owner;
    private boolean isLeft;
    private double homeX;
    private Color armColor;
    private Color highlightColor;
    private Bitmap armImage;
    private int[] attackTimings;

    /**
     * Constructor
     */
    public BossArm(double pX, double pY, TwinArmBoss pOwner, boolean pIsLeft, boolean pIsPrimary) {
        super(pX, pY, 0);
        owner = pOwner;
        isLeft = pIsLeft;
        isPrimary = pIsPrimary;
        // Life and mode are set to 10000, but takeDamage forwards every hit to the owner, so this
        // method never lowers the arm's own life.
        mode = 10000;
        life = mode;
        height = 80;
        width = height;
        hitHeight = height/2;
        hitWidth = width/2;
        // Both arms get the same pX, so the left arm's home is 160 to the right of it and the
        // right arm's home is 160 to the left.
        homeX = pX + (pIsLeft?1:-1)*160;
        homeY = pY;
        // Starts 100 below home; entry phase 1 pulls it back up to homeY.
        setPosY(pY + 100);
        angularSpeed = 0.07;
        if (pIsLeft) {
            swingAngle = Math.PI / 4;
        }
        armColor = new Color(255, 100, 100);
        highlightColor = new Color(190, 190, 255);
        // Recolors the arm bitmap by replacing highlightColor pixels with pink; highlightColor is
        // not used anywhere else in this class.
        armImage = AnimationBuilder.recolor(new Bitmap("sapphire_arm.png"),
                new ColorReplaceFilter(highlightColor.getRGB(), new Color(255, 150, 150).getRGB()));
        // 登場モードから始める
        reset(-1);
        // 攻撃時間。サブボスの腕はゆっくりに
        attackInterval = 200;
        shotSpeed = 2;
        if (hardMode) {
            attackInterval = 140;
            shotSpeed = 4;
        }
        // The timings are taken from the difficulty interval before the secondary override: normal
        // 200 gives 179, 189, 199, and hard gives 119, 129, 139. A secondary arm then runs age %
        // 300, so the same three ticks fall late in a 300-tick cycle.
        int tmpSpan = attackInterval;
        attackTimings = new int[]{
                tmpSpan -21,
                tmpSpan -11,
                tmpSpan -1
        };
        if (isPrimary) {
            attackInterval = tmpSpan;
        } else {
            attackInterval = 300;
        }
    }

    /**
     * リセットする
     */
    public void reset() {
        // Called by TwinArmBoss.onFinish to snap the arm home, stop it and leave the entry
        // sequence with reset(0).
        setPosition(homeX, homeY);
        setVelocity(0, 0);
        reset(0);
    }

    public boolean isFinished() {
        return spawnMode == -1 && phase == 2;
    }

    /**
     * 設定位置に移動する
     */
    public void moveTo(double pX, double pY) {
        // Speed restarts at 0.1 and the heading is fixed once here; beforeUpdate adds 0.3 per tick
        // along pathAngle and snaps onto the target.
        targetX = pX;
        targetY = pY;
        speed = 0.1;
        pathAngle = angleTo(pX, pY);
        setAngleSpeed(pathAngle, speed);
    }

    /**
     * 本体と同じ状態を返す
     */
    @Override
    public boolean isFlashing() {
        return owner.isFlashing();
    }

    /**
     * 腕の動きを決める
     */
    @Override
    protected void beforeUpdate() {
        if (spawnMode == -1) {
            if (phase == 0) {
                swingAngle += 0.1;
                // Exact comparison, so the spin lasts until age reaches exactly 180.
                if (age == 180) {
                    setPhase(1);
                }
            } else if (phase == 1) {
                int tmpWait = 30;
                // Speed grows by 0.1 per tick once the 30-tick wait has passed; at age 40 it is
                // 1.0. Before the wait the value is negative but unused.
                double tmpSpeed = 0.1*(age - tmpWait);
                if (tmpWait <= age) {
                    swingAngle += 0.1* (isLeft?1:-1);
                    setAngleSpeed(angleTo(homeX, homeY), tmpSpeed);
                    // The arrival radius grows with speed, so a fast-moving arm is counted as home
                    // instead of stepping past it.
                    if (distanceSquaredTo(homeX, homeY) < (tmpSpeed + 0.5)*(tmpSpeed + 0.5)) {
                        setPhase(2);
                    }
                }
            }
            return;
        }
        // Counts only outside the entry sequence and drives the spin of the arm images in
        // drawStart.
        animTimer++;
        // 移動
        if (velX != 0 || velY != 0) {
            double tmpDx = targetX - posX;
            double tmpDy = targetY - posY;
            // Within one step of the target the arm stops and is placed exactly on it, so it never
            // overshoots.
            if (tmpDx*tmpDx + tmpDy*tmpDy <= speed*speed) {
                setVelocity(0, 0);
                setPosition(targetX, targetY);
            } else {
                speed += 0.3;// 加速
                setAngleSpeed(pathAngle, speed);
            }
        }
        //	攻撃
        int tmpSpawnSpan = age % attackInterval;
        // Three shots 10 ticks apart: first straight down, then tilted by PI/80 one way and then
        // the other, mirrored between left and right. Any other tick returns early, so the sound
        // plays only when a shot spawns.
        if (tmpSpawnSpan == attackTimings[0]) {
            gameScene.addSpriteFirst(new SwingAttack(screenX, screenY, Math.PI / 2, shotSpeed, this, armImage));
        } else if (tmpSpawnSpan == attackTimings[1]) {
            gameScene.addSpriteFirst(new SwingAttack(screenX, screenY, Math.PI / 2 + (isLeft?1:-1)*Math.PI/80, shotSpeed, this, armImage));
        } else if (tmpSpawnSpan == attackTimings[2]) {
            gameScene.addSpriteFirst(new SwingAttack(screenX, screenY, Math.PI / 2 + (isLeft?-1:1)*Math.PI/80, shotSpeed, this, armImage));
        } else {
            return;
        }
        gameScene.playSound("swing");
    }

    /**
     * 腕の形
     * @param g Graphics
     */
    @Override
    protected void drawStart(Graphics g) {
        float[] tmpFractions = {0, 1};
        Color[] tmpColor = {Color.WHITE, armColor};
        RadialGradient tmpPaint = new RadialGradient(prevScreenX, prevScreenY, 20, tmpFractions, tmpColor);
        int tmpGlowRadius = 20;
        int tmpRadius = 22;// 半径
        if (spawnMode == -1 && phase == 0) {
            // The ring radius shrinks by 8 per tick from 800. It reaches 16 at age 98, goes
            // negative through the centre, and at age 104 (-32) it is reset to the normal 22.
            tmpRadius = 800 -8*age;
            if (tmpRadius < -30) {
                tmpRadius = 22;
            }
            if (100 >= age) {
                tmpGlowRadius = 0;
            } else {
                // No glow for the first 100 ticks, then it grows to the 20-pixel cap at age 160;
                // at age 130 it is 10.
                tmpGlowRadius = MathUtil.toInt((age -100)*20/60.0);
                if (tmpGlowRadius > 20) {
                    tmpGlowRadius = 20;
                }
            }
        }
        if (2 < tmpGlowRadius) {
            g.setPaint(tmpPaint);
            g.fillOval(prevScreenX - tmpGlowRadius, prevScreenY - tmpGlowRadius, tmpGlowRadius*2, tmpGlowRadius*2);
            g.setPaint(null);
        }
        int tmpWidth = armImage.getWidth()/2;
        // The image count depends on the owner's life, and the arms lose images in turn. At life
        // 10 the left arm draws 4 (i from 3 to 0) and the right arm 5. At life 2 only the right
        // arm draws 1, and at life 1 neither arm draws any.
        int tmpLinkNum = (owner.getLife() + (isLeft?1:2))/2 - 2;
        for (int i = tmpLinkNum; i >= 0; i--) {
            g.save();
            // The images sit a quarter turn apart, and image i turns (i+1) times faster than image
            // 0. The direction is mirrored for the right arm.
            g.rotate(swingAngle + (isLeft?1:-1)*(i*0.5*Math.PI + (i+1)*angularSpeed*animTimer + Math.PI / 4),prevScreenX, prevScreenY);
            // Before rotation each image is centred tmpRadius to the right of the arm centre.
            g.drawImage(armImage, prevScreenX + tmpRadius - tmpWidth, prevScreenY - tmpWidth);
            g.restore();
        }
    }

    /**
     * 時間で消えるまでゆらゆらさせる
     * @param g グラフィック
     */
    @Override
    protected void drawEffect(Graphics g) {
        // For the first 90 ticks the origin shifts by the difference between consecutive entries
        // of the 8-step table and the arm is redrawn. At age 0 that is (5, 12).
        int tmpTime = 90;
        if (tmpTime < age) {
            return;
        }
        int[][] tmpDeltas = {{-5, -5}, {0, 7}, {-7, 0}, {5, 5}, {0, -7}, {-5, 5}, {7, 0}, {5, -5}};
        prevScreenX -= tmpDeltas[age % 8][0];
        prevScreenY -= tmpDeltas[age % 8][1];
        prevScreenX += tmpDeltas[(age + 1) % 8][0];
        prevScreenY += tmpDeltas[(age + 1) % 8][1];
        drawStart(g);
    }

    @Override
    public void takeDamage(int pPower, GameObject pObject) {
        // Hits on an arm damage the owner boss instead.
        owner.takeDamage(pPower, pObject);
    }
}
