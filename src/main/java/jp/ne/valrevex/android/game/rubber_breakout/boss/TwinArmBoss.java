/*
 * A boss body that creates two BossArm sprites, adds them to the scene and steers them. During
 * entry it waits until both arms report isFinished. It then ends entry if it is the main boss, or
 * moves to phase 1 if it is a sub boss, which isActive checks. After entry the arms move to a new
 * pair of mirrored positions at three fixed ticks in each relocation cycle and after every hit.
 * onStart deactivates both arms, and onTick sets off burst effects around them early in their
 * life.
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.EffectSpawner;
import jp.ne.valrevex.util.andr_applet.ObjectList;
import jp.ne.valrevex.android.game.rubber_breakout.effect2.BurstEffect;
import jp.ne.valrevex.util.andr_applet.game.GameObject;

public class TwinArmBoss extends BossBase {
    // 腕
    private ObjectList<BossArm> arms;
    /**
     * The last two location indices chosen, or −1 for none; relocateArms never picks either of
     * them.
     */
    private int previousSlot;
    private int currentSlot;
    private int relocationCycle;
    private int[] attackTicks;
    private boolean isMainBoss;

    /**
     * Constructor
     */
    public TwinArmBoss(double pX, double pY, boolean pIsMain) {
        // The body always starts at y = −100, while the arms start from the given pY.
        super(pX, -100, 107);
        isMainBoss = pIsMain;
        image = Engine.getImageManager().getImage("boss7");
        // 削れる
        int tmpLife = 10;
        life = tmpLife;
        mode = tmpLife;
        // 腕
        arms = new ObjectList<>();
        // Index 0 is the left arm and 1 the right. relocateArms and onTick rely on this order.
        BossArm tmpArm = new BossArm(pX, pY, this, true, pIsMain);
        gameScene.addSpriteFirst(tmpArm);
        arms.add(tmpArm);
        tmpArm = new BossArm(pX, pY, this, false, pIsMain);
        gameScene.addSpriteFirst(tmpArm);
        arms.add(tmpArm);
        previousSlot = -1;
        currentSlot = -1;
        int tmpSpan;
        // サブボスは少し遅い
        if (pIsMain) {
            tmpSpan = 400;
        } else {
            tmpSpan = 600;
        }
        // The main boss uses 400 ticks and a sub boss 600, and hard mode takes off 150, giving 250
        // and 450. For 400 the arms relocate at ticks 199, 299 and 399.
        relocationCycle = tmpSpan;
        if (hardMode) {
            relocationCycle -= 150;
        }
        tmpSpan = relocationCycle;
        attackTicks = new int[]{
                tmpSpan /2 -1,
                tmpSpan * 3/4 -1,
                tmpSpan -1
        };
    }

    /**
     * 腕を移動させる
     */
    private final void relocateArms() {
        int[][] tmpLocations = {{80, 80}, {200, 120}, {150, 140}, {100, 260}, {180, 320}};
        EffectSpawner tmpRnd = Engine.getRandom();
        int tmpLocationNo;
        // Excluding at most two of the five slots leaves at least three candidates, so the loop
        // always ends.
        do {
            tmpLocationNo = tmpRnd.nextInt(tmpLocations.length);
        } while (tmpLocationNo == currentSlot || tmpLocationNo == previousSlot);// 直前と同じ位置は避ける
        previousSlot = currentSlot;
        currentSlot = tmpLocationNo;
        int tmpGameAreaWidth = gameScene.getGameAreaWidth();
        int tmpRandom = tmpRnd.nextInt(2);
        // The array literal is built fresh on every call, so this mirroring lasts only for this
        // move. Half the time the left arm takes the mirrored x, and the right arm always takes
        // the mirror of the left arm's x, keeping the pair symmetric.
        if (0 == tmpRandom) {
            tmpLocations[tmpLocationNo][0] = tmpGameAreaWidth -  tmpLocations[tmpLocationNo][0];
        }
        arms.get(0).moveTo(tmpLocations[tmpLocationNo][0], tmpLocations[tmpLocationNo][1]);
        arms.get(1).moveTo(tmpGameAreaWidth -  tmpLocations[tmpLocationNo][0], tmpLocations[tmpLocationNo][1]);
    }

    @Override
    public boolean isActive() {
        if (isMainBoss) {
            return super.isActive();
        }
        // A sub boss counts as active only once both arms have finished entry and beforeUpdate has
        // set phase 1.
        return spawnMode == -1 && phase == 1;
    }

    /**
     * 腕を初期位置に戻して通常モードにする
     */
    @Override
    protected void onFinish() {
        // Sends both arms home before the body leaves entry with reset(0).
        for (int i = arms.size() -1; 0 <= i; i--) {
            arms.get(i).reset();
        }
        reset(0);
    }

    /**
     * 腕を操作する
     */
    @Override
    protected void beforeUpdate() {
        if (spawnMode == -1) {
            boolean tmpArmLeft = false;
            // Any arm still in its entry sequence keeps the body waiting.
            for (int i = arms.size() -1; 0 <= i; i--) {
                if (!arms.get(i).isFinished()) {
                    tmpArmLeft = true;
                    break;
                }
            }
            if (!tmpArmLeft) {
                if (isMainBoss) {
                    requestFinish();
                } else {
                    setPhase(1);
                }
            }
            return;
        }
        // 位置変更
        int tmpTime = age % relocationCycle;
        for (int i = attackTicks.length -1; 0 <= i; i--) {
            if (tmpTime == attackTicks[i]) {
                relocateArms();
                break;
            }
        }
    }

    /**
     * ボスが当たった時の処理。腕を移動させる
     */
    @Override
    public void takeDamage(int pPower, GameObject pObject) {
        super.takeDamage(pPower, pObject);
        // Every hit also moves the arms, on top of the timed relocations.
        relocateArms();
    }

    @Override
    protected void onStart() {
        // サブボスは本体の処理を行わない
        if (isMainBoss) {
            super.onStart();
        }
        // Arms are deactivated for both main and sub bosses; only the call to super.onStart
        // depends on the main flag.
        for (int i = arms.size() -1; 0 <= i; i--) {
            arms.get(i).deactivate();
        }
    }

    /**
     * 腕の周りで爆発を起こす
     */
    @Override
    protected void onTick() {
        int tmpChainTime = 90;
        // Runs only while age is under 90, and only when age−1 is a multiple of 20, which gives 5
        // bursts at ages 1, 21, 41, 61 and 81. At age 0 the expression (−1) % 20 is −1 in Java, so
        // that tick is skipped.
        if (tmpChainTime <= age || (age -1) % 20 != 0) {
            return;
        }
        // 腕の位置
        GameObject tmpLeft = arms.get(0);
        GameObject tmpRight = arms.get(1);
        int tmpOffsetX = tmpLeft.getWidth() * 2/3;
        int tmpOffsetY = tmpLeft.getHeight() * 2/3;
        // ランダムな位置
        int tmpDx = Engine.getRandom().nextOffset(tmpOffsetX);
        int tmpDy = Engine.getRandom().nextOffset(tmpOffsetY);
        // One random offset is used for both arms, with x mirrored on the right arm, so the two
        // bursts are symmetric.
        Engine.getGame().addEffect(new BurstEffect(tmpLeft.getScreenX() + tmpDx, tmpLeft.getScreenY() + tmpDy));
        Engine.getGame().addEffect(new BurstEffect(tmpRight.getScreenX() - tmpDx, tmpRight.getScreenY() + tmpDy));
        Engine.getGame().playSound("bomb");
    }
}
