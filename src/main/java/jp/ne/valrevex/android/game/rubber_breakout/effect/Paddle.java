/*
 * A ball-like shot that rises from the player's paddle, stops against blocks, the ceiling or the
 * side walls, then after a short delay jumps back to where it stood and reverses its last motion,
 * until the player catches it again. Each frame, update records the previous position and then
 * beforeUpdate does the work in order: it advances the two timers, handles a pending block target
 * or a wall or ceiling contact, optionally steers toward the player, sweeps for a catch, and
 * follows the player while resting. saveAndSetVelocity keeps the last real motion and position,
 * which the launch timer later restores. onCollide and onFire, called from outside, only set
 * fields that the next beforeUpdate acts on.
 */
package jp.ne.valrevex.android.game.rubber_breakout.effect;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.ObjectList;
import jp.ne.valrevex.android.game.rubber_breakout.BreakoutColors;
import jp.ne.valrevex.android.game.rubber_breakout.PaddleScene;
import jp.ne.valrevex.android.game.rubber_breakout.RubberBreakoutGame;
import jp.ne.valrevex.android.game.rubber_breakout.StageBuilder;
import jp.ne.valrevex.android.game.rubber_breakout.block.Block;
import jp.ne.valrevex.android.game.rubber_breakout.block.Bumper;
import jp.ne.valrevex.android.game.rubber_breakout.boss.MineAwareSprite;
import jp.ne.valrevex.util.andr_applet.game.GameObject;
import jp.ne.valrevex.util.andr_applet.game.Target;

public class Paddle extends Effect {
    protected Color color;

    private Block target;
    /**
     * 0 is normal, 1 is set by setSmallMode (breakable blocks are ignored, onFire does not stop
     * it, scale is multiplied by 5), and 2 is set by setBigMode (bursts are spawned on stopping
     * under a target).
     */
    protected int mode;
    private double launchSpeed;
    private boolean autoMove;
    private double launchX;
    /**
     * 0 means idle. It is set to 1 when the shot stops, grows by one each frame, and on reaching
     * launchDelay it triggers the jump back and reversal.
     */
    protected int launchTimer;
    /**
     * Runs from 1 up to launchDelay after a catch. It only keeps isStuck false and drives the draw
     * wobble.
     */
    protected int reloadTimer;
    protected int launchDelay;
    protected ObjectList<MineAwareSprite> hitObjects;
    private boolean hitFlag;
    private boolean wasHit;
    private PaddleScene player;
    /**
     * Horizontal distance from the player's screenX, kept while resting so followPlayer holds the
     * shot at the same spot.
     */
    private int offset;
    private RubberBreakoutGame game;
    private StageBuilder mapLayer;
    private double areaLeft;
    private double areaRight;
    private double areaTop;
    private double areaBottom;
    /**
     * With savedY, savedDx and savedDy, holds the position before the last real move and that
     * move's velocity, used for the reversal.
     */
    private double savedX;
    private double savedY;
    private double savedDx;
    private double savedDy;

    public Paddle(double x, double y, double vx) {
        super(x, 0, 0, 0, 1, 1, null);
        maxLife = 10000;
        life = maxLife;
        hitWidth = 20;
        width = hitWidth;
        hitHeight = 20;
        height = hitHeight;
        // y is taken as the bottom edge, so with height 20 the centre sits 10 above y.
        setPosY(y - height / 2);
        // Stays disabled until launch or a reversal enables it.
        disabled = true;
        ignoresBlink = true;
        cycleLength = 2;
        launchDelay = 10;
        game = (RubberBreakoutGame) Engine.getGame();
        mapLayer = (StageBuilder) game.getMap();
        player = (PaddleScene) game.getMine();
        owner = player;
        launchSpeed = 30.0;
        launchX = vx;
        areaTop = game.getGameAreaTopY();
        areaBottom = game.getGameAreaBottomY();
        areaLeft = game.getGameAreaLeftX();
        areaRight = game.getGameAreaRightX();

        color = BreakoutColors.defaultColor;
        hitObjects = new ObjectList<>();
    }

    /**
     * Checks whether this frame's move hits the player. When the velocity is larger
     * than half the player's height, the move is tested in smaller sub-steps.
     */
    private final boolean sweepCollide(PaddleScene p) {
        if (player.getLife() == 0) {
            return false;
        }
        if (velY <= 0) {
            return false;
        }
        // Still entirely above the player after this move
        if ((posY + velY) + height / 2 < p.getPosY() - p.getHeight() / 2) {
            return false;
        }
        double halfPH = player.getHeight() / 2;
        // When neither velocity component exceeds half the player's height, one check is enough.
        if (!(halfPH < MathUtil.abs(velX)) && !(halfPH < MathUtil.abs(velY))) {
            return collidesWith(p);
        }
        // For example, with a player height of 20 (halfPH 10) and velX 5, velY 30, steps is 30/10
        // + 1 = 4 and each sub-step moves 1.25 by 7.5. velX and velY are set to the step so that
        // collidesWith tests a window of one sub-step. On a hit the position stays at that
        // sub-step and the full velocity is restored.
        int steps = MathUtil.toInt(MathUtil.max(MathUtil.abs(velX), MathUtil.abs(velY)) / halfPH) + 1;
        double vx = velX;
        double stepX = vx / steps;
        double vy = velY;
        double stepY = vy / steps;
        double startX = posX;
        double startY = posY;
        velX = stepX;
        velY = stepY;
        for (int i = 0; i < steps; i++) {
            setPosition(startX + i * stepX, i * stepY + startY);
            if (collidesWith(p)) {
                setVelocity(vx, vy);
                return true;
            }
        }
        setPosition(startX, startY);
        setVelocity(vx, vy);
        return false;
    }
    /**
     * Returns true if the player is hit from the current position
     * within one step of the current velocity.
     */
    private final boolean collidesWith(PaddleScene p) {
        double pcy = p.getPosY();
        int actualHalfH = height / 2;

        // A hit needs the bottom edge at or above the player's centre and crossing it within this
        // move. The horizontal test then uses whichever half-width is larger.
        if (posY + actualHalfH <= pcy && pcy < posY + actualHalfH + velY) {
            double px = p.getPosX();
            int pHalf = p.getHitWidth() / 2;
            int paddleHalf = width / 2;
            if (paddleHalf < pHalf) {
                return (screenX >= px - pHalf && screenX <= px + pHalf);
            } else {
                return (posX >= px - paddleHalf && posX <= px + paddleHalf);
            }
        }
        return false;
    }

    public void checkTarget(Block b) {
        if (target != null) {
            // A block at a different height than the pending target makes the shot stop under the
            // current target at once.
            if (target.getScreenY() != b.getScreenY()) {
                // Another target is set
                snapToTarget();
            }
        }
    }

    public double getLevel() {
        // width and the divisor are integers, so a width of 30 gives 1.0.
        return width / 20;
    }

    public void launch() {
        // Moves up at launchSpeed, with the horizontal speed given to the constructor.
        saveAndSetVelocity(launchX, -launchSpeed);
        disabled = false;
        offset = 0;
    }

    public boolean containsHit(MineAwareSprite enemy) {
        return hitObjects.contains(enemy);
    }

    public boolean isHit() {
        return hitFlag;
    }

    protected boolean isStuck() {
        // True only while resting on the player: no motion and neither timer running.
        return (velX == 0 && velY == 0 && launchTimer == 0 && reloadTimer == 0);
    }

    protected void followPlayer() {
        // With the barrier on, a resting shot is launched at once instead of riding along.
        if (player.getBarrierOn()) {
            launch();
        } else {
            setPosX(player.getScreenX() + offset);
        }
    }

    public void saveAndSetVelocity(double vx, double vy) {
        // A stop (0, 0) never overwrites the saved motion, so the later reversal uses the last
        // real movement. prevX/prevY come from update.
        if (velX != 0 || velY != 0) {
            // Save current motion for launch reversal
            savedX = prevX;
            savedY = prevY;
            savedDx = velX;
            savedDy = velY;
        }
        setVelocity(vx, vy);
    }

    public void setAutoMove(boolean autoMove) {
        this.autoMove = autoMove;

    }

    public void setBigMode(boolean on) {
        // Turning big mode off also clears small mode, because both share mode.
        mode = on ? 2 : 0;
        color = (on) ? BreakoutColors.redColor : BreakoutColors.defaultColor;
    }

    public void setOffset(int ofs) {
        offset = ofs;
        setPosX(player.getScreenX() + offset);
    }

    public void setSmallMode(boolean on) {
        mode = on ? 1 : 0;
        color = (on) ? BreakoutColors.pinkColor : BreakoutColors.defaultColor;
    }

    public void resize(double mag) {
        // For example, mag 1.5 on width 20 gives 30. The size is held between 4 and the area width
        // minus 2, and the shot stays square.
        int size = MathUtil.toInt(mag * width);
        if (size < 4) {
            size = 4;
        } else if (areaRight - areaLeft - 2 < size) {
            size = MathUtil.toInt(areaRight - areaLeft - 2);
        }
        hitWidth = size;
        width = size;
        hitHeight = size;
        height = size;
        if (mag > 1) {
            int lowBlockY = game.getLowestBlockBottomY();
            int halfPH = player.getHeight() / 2;
            // This is the room between the lowest block and the player's top, less one frame of
            // vertical travel. With player screenY 700, halfPH 10, lowest block 400 and velY 30,
            // avail is 260.
            int avail = player.getScreenY() - halfPH - lowBlockY - MathUtil.toInt(MathUtil.abs(velY));
            if (avail < height) {
                hitWidth = avail;
                width = avail;
                hitHeight = avail;
                height = avail;
            }
            int halfW = width / 2;
            int halfH = height / 2;
            // Pushes a grown shot back inside the side walls and above the player's top.
            if (posX - halfW <= areaLeft) {
                setPosX(areaLeft + halfW + 1);
            } else if (areaRight <= posX + halfW) {
                setPosX(areaRight - halfW - 1);
            }
            if (player.getScreenY() - halfPH < posY + halfH) {
                setPosY(player.getScreenY() - halfPH - halfH - velY);
            }
        } else if (velY == 0) {
            // When not grown and not moving vertically, the shot is seated back on top of the
            // player.
            setPosY(player.getScreenY() - player.getHeight() / 2 - height / 2);
        }
        mapLayer.applyInflectState(this);

        // Out of bounds, horizontal motion and the saved horizontal motion are both dropped.
        if (!Bumper.isBallInBounds(this)) {
            velX = 0;
            savedDx = 0;
        }
    }

    public void scaleSpeed(double mag) {
        launchSpeed *= mag;
        // The launch speed never drops below 1, however small mag is.
        if (launchSpeed < 1) {
            launchSpeed = 1;
        }
    }

    @Override
    public boolean isOffScreen() {
        // Off screen once the centre is more than a full height below the area bottom.
        return areaBottom < screenY - height;
    }

    @Override
    public void update(ObjectList<Target> enemies) {
        // Captured before the move so saveAndSetVelocity can save the pre-move position.
        prevX = posX;
        prevY = posY;
        super.update(enemies);
    }

    @Override
    protected void beforeUpdate() {
        hitFlag = false;
        boolean jump = false;
        // Starting at 1, the timer reaches the default launchDelay of 10 after nine frames. The
        // shot then returns to the saved position with the saved velocity negated, and jump skips
        // this frame's target and wall handling.
        if (launchTimer > 0) {
            launchTimer++;
            if (launchTimer == launchDelay) {
                jump = true;
                launchTimer = 0;
                setPosition(savedX, savedY);
                saveAndSetVelocity(-savedDx, -savedDy);
                wasHit = false;
                disabled = false;
            }
        }
        if (reloadTimer > 0) {
            reloadTimer++;
            if (reloadTimer == launchDelay) {
                reloadTimer = 0;
            }
        }
        if (isStuck() && player.getLife() == 0) {
            velY = 30.0; // A resting ball falls once the player has no life left
        }
        // Target is cleared each frame, and onCollide sets it again on a new contact.
        GameObject pendingTarget = target;
        target = null;
        int halfW = width / 2;
        int halfH = height / 2;
        if (!jump) {
            if (pendingTarget != null) {
                // Stop just below the target and activate ability based on current mode
                int targetBottom = pendingTarget.getScreenY() + pendingTarget.getHeight() / 2;
                // Places the top edge one unit below the target's bottom edge.
                setPosY(targetBottom + halfH + 1);
                if (mode == 2) {
                    // Big mode: blast the area around the hit
                    player.addChild(new BurstEffect(screenX, targetBottom - pendingTarget.getHeight() + 32, 150, 64, 30, player));
                    player.addChild(new BurstEffect(screenX, targetBottom - pendingTarget.getHeight() + 32 + 50, 50, 64, 30, player));
                    player.addChild(new BurstEffect(screenX, targetBottom - pendingTarget.getHeight() + 32 - 50, 100, 64, 30, player));
                    game.playSound("bomb");
                }
            } else {
                boolean bounced = true;
                if (posY - height / 2 < areaTop) {
                    // Snap back against the ceiling
                    double h = posY - halfH - areaTop;
                    // Backs up along the path. With velX 10, velY -30 and an overshoot h of -6, dx
                    // is 2, so the shot moves 2 left and 6 down.
                    double dx = (velY == 0 ? 0 : ((velX * h) / velY));
                    setPosition(posX - dx, posY - h);

                } else if (areaRight < posX + halfW) {
                    // A resting shot pushed past the wall is clamped, and its offset is updated
                    // instead of bouncing.
                    if (isStuck()) {
                        setPosX(areaRight - halfW);
                        offset = screenX - player.getScreenX();
                        bounced = false;

                    } else {
                        double w = posX + halfW - areaRight;
                        // The overshoot w is undone horizontally, and the vertical move is scaled
                        // by velY/velX to stay on the path.
                        double dy = (velY * w) / velX;
                        setPosition(posX - w, posY - dy);

                    }
                } else if (posX - halfW < areaLeft) {
                    if (isStuck()) {
                        setPosX(areaLeft + halfW);
                        offset = screenX - player.getScreenX();
                        bounced = false;

                    } else {
                        double w = posX - halfW - areaLeft;
                        double dy = (velY * w) / velX;
                        setPosition(posX - w, posY - dy);

                    }
                } else {
                    bounced = false;
                }
                // Stops against the edge and starts the launch timer, so the reversal happens
                // launchDelay frames later.
                if (bounced) {
                    // Stop here; the motion is reversed when the launch timer runs out
                    launchTimer = 1;
                    saveAndSetVelocity(0, 0);
                }
            }
        }
        // Steering applies only while falling and below the map. Within one step of the player it
        // jumps to the player's x. Otherwise the first i from 3 to 6 with gap ≤ velY·i moves it
        // from the player's x toward its own x by ease(i/7). With gap 100 and velY 30, i is 4.
        // Gaps beyond 6 steps leave x unchanged.
        if (autoMove && 0 < velY) {
            if (mapLayer.getMapHeight() < posY - halfH) {
                double playerDiff = player.getPosY() - player.getHeight() / 2 - (posY + halfH);
                double targetX = player.getPosX();
                boolean move = false;
                if (playerDiff <= velY) {
                    move = true;
                } else if (playerDiff <= velY * 7) {
                    for (int i = 3; i < 7; i++) {
                        if (playerDiff <= velY * i) {
                            targetX += (posX - targetX) * MathUtil.ease(i / 7.0);
                            move = true;
                            break;
                        }
                    }
                }
                if (move) {
                    setPosX(targetX);
                }
            }
        }
        // Check collision with the player
        if (sweepCollide(player)) {
            // On a catch the shot rests on the player's top, its hits are cleared, the map is
            // notified, and reloadTimer runs the wobble.
            reloadTimer = 1;
            disabled = true;
            setPosY(player.getScreenY() - player.getHeight() / 2 - halfH);
            saveAndSetVelocity(0, 0);
            offset = screenX - player.getScreenX();
            hitObjects.clear();
            mapLayer.notifyInflects(this);
        }
        if (isStuck()) {
            followPlayer();
        }
        // Refilled each frame so the shot never runs out of life.
        life = maxLife;
    }

    @Override
    protected void drawStart(Graphics g) {
        if (player.getScreenX() < 0) {
            // Nothing to draw while the player is off screen
            return;
        }
        int ofs = 0;
        int ofsY = 0;
        int timer = (launchTimer == 0 ? reloadTimer : launchTimer);
        if (launchTimer != 0 || reloadTimer != 0) {
            // The wobble peaks when the timer is half of launchDelay (for example, at timer 5 of
            // 10 it is 6). The oval widens by 2·ofs and flattens by 2·ofs. During a launch ofsY
            // cancels the vertical shift, and during a reload the shift is 2·ofs.
            ofs = MathUtil.toInt(MathUtil.sin(timer * Math.PI / launchDelay) * 6);
            ofsY = (launchTimer != 0 ? -ofs : ofs);
        }
        g.setColor(color);
        g.fillOval(
                prevScreenX - width / 2 - ofs, prevScreenY - height / 2 + ofs + ofsY,
                width + ofs * 2, height - ofs * 2);
    }

    @Override
    public void reset() {
        super.reset();
        autoMove = false;
        mode = 0;
        launchSpeed = 30.0;
        hitWidth = 20;
        width = hitWidth;
        hitHeight = 20;
        height = hitHeight;
        // resize(1.0) applies the size limits and seats the shot after the size is restored to 20.
        resize(1.0);
        attackPower = basePower;
        color = BreakoutColors.defaultColor;
        mapLayer.applyInflectState(this);
    }

    @Override
    public double getScale() {
        // Small mode enlarges the reported scale fivefold.
        return super.getScale() * (mode == 1 ? 5 : 1);
    }

    @Override
    public void onFire(MineAwareSprite enemy) {
        // Removing before adding avoids a second entry for the same enemy.
        if (enemy instanceof MineAwareSprite) {
            hitObjects.remove(enemy);
            hitObjects.add(enemy);
        }
        // Outside small mode, a hit stops the shot and starts the launch timer unless it is
        // already running. disabled then follows wasHit.
        if (mode != 1) {
            if (launchTimer == 0) {
                launchTimer = 1;
                disabled = wasHit;
                saveAndSetVelocity(0, 0);
            }
        }
    }

    @Override
    public void onCollide(Block block) {
        // Small mode passes through breakable blocks.
        if (block.isBreakable() && mode == 1) {
            return;
        }
        boolean isBumper = block instanceof Bumper;
        // Bumpers only flag a hit and never stop the shot.
        if (isBumper) {
            wasHit = true;
            hitFlag = true;
            return;
        }
        target = block;
        launchTimer = 1;
        // The stop happens in the next beforeUpdate. The shot is disabled when it was hit before
        // or the block is unbreakable.
        disabled = (wasHit || (!isBumper && !block.isBreakable()));
    }

    // Immediately move just below the target and stop
    public void snapToTarget() {
        if (target != null) {
            // Only a moving shot is moved and stopped here, with its motion saved for the
            // reversal.
            if (velX != 0 || velY != 0) {
                setPosY(target.getScreenY() + target.getHeight() / 2 + height / 2 + 1);
                saveAndSetVelocity(0, 0);
            }
        }
    }
}
