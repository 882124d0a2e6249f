/*
 * Builds a stage from the world's JSON file and keeps handles to its bumpers and cannons for later
 * calls from the game. onSelect finds the stage entry, reads its block rows and the parameter
 * arrays, turns each character into a block sprite, creates a cannon for certain item codes, adds
 * the named boss, and records the map height. The two lists are cleared and refilled on each
 * onSelect, and the other methods act on them: toggling or activating cannons, firing fast ones,
 * and updating bumpers from the ball. setEditorMode must be called before onSelect to affect the
 * build; in editor mode no cannons or boss are made.
 */
package jp.ne.valrevex.android.game.rubber_breakout;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.ObjectList;

import jp.ne.valrevex.android.game.rubber_breakout.block.Block;
import jp.ne.valrevex.android.game.rubber_breakout.block.Bumper;
import jp.ne.valrevex.android.game.rubber_breakout.block.ColoredBlock;
import jp.ne.valrevex.android.game.rubber_breakout.block.SwitchBlock;
import jp.ne.valrevex.android.game.rubber_breakout.boss.BossBase;
import jp.ne.valrevex.android.game.rubber_breakout.boss.Boss;
import jp.ne.valrevex.android.game.rubber_breakout.boss.Boss10;
import jp.ne.valrevex.android.game.rubber_breakout.boss.Boss2;
import jp.ne.valrevex.android.game.rubber_breakout.boss.Cannon;
import jp.ne.valrevex.android.game.rubber_breakout.boss.OrbitBoss;
import jp.ne.valrevex.android.game.rubber_breakout.boss.SapphireArmBoss;
import jp.ne.valrevex.android.game.rubber_breakout.boss.SapphireBoss;
import jp.ne.valrevex.android.game.rubber_breakout.boss.SpinnerBoss;
import jp.ne.valrevex.android.game.rubber_breakout.boss.SpiralBoss;
import jp.ne.valrevex.android.game.rubber_breakout.boss.SwitchBoss;
import jp.ne.valrevex.android.game.rubber_breakout.boss.TwinArmBoss;
import jp.ne.valrevex.android.game.rubber_breakout.effect.Paddle;

import jp.ne.valrevex.util.andr_applet.game.Scene;

import org.json.JSONArray;
import org.json.JSONObject;

public class StageBuilder extends Scene {

    /**
     * Holds the bumpers created from 'c' cells, in reading order.
     */
    private ObjectList<Bumper> inflectBlocks;
    private ObjectList<Cannon> movingObjects;
    /**
     * The stage height in pixels, derived from the number of block rows.
     */
    private int mapHeight;

    private boolean editorMode;

    public StageBuilder() {
        inflectBlocks = new ObjectList<>();
        movingObjects = new ObjectList<>();
    }

    @Override
    public void onSelect(int stageId) {
        // The stage id is split into a world number, which picks the file (for example world 3
        // reads world3.json), and a stage number inside it.
        RubberBreakoutGame game = (RubberBreakoutGame) Engine.getGame();
        String[] blockData = new String[0];
        int[] items = null;
        int[] hards = null;
        int[] infs = null;
        int defaultHard = 1;
        String bossName = null;

        try {
            int world = game.toWorldNumber(stageId);
            int stage = game.toStageNumber(stageId);
            String fileName = "world" + world + ".json";
            JSONObject jsonObj = game.loadJson(fileName);

            JSONArray jsonArray = jsonObj.getJSONArray("map_data");
            JSONObject obj = null;

            // The scan runs from the end and stops at the first match, so if two entries share a
            // stage_number, the later one in the array is used.
            for (int i = jsonArray.length() - 1; 0 <= i; i--) {
                JSONObject o = jsonArray.getJSONObject(i);
                if (o.getInt("stage_number") == stage) {
                    obj = o;
                    break;
                }
            }

            // With no matching entry, the method returns before the lists are cleared, so nothing
            // is added and mapHeight keeps its old value.
            if (obj == null) return;

            if (!obj.isNull("blocks")) {
                JSONArray array = obj.getJSONArray("blocks");
                blockData = new String[array.length()];
                for (int i = array.length() - 1; 0 <= i; i--) {
                    blockData[i] = array.getString(i);
                }
            }

            if (!obj.isNull("items")) {
                JSONArray array = obj.getJSONArray("items");
                items = new int[array.length()];
                for (int i = array.length() - 1; 0 <= i; i--) {
                    items[i] = array.getInt(i);
                }
            }

            if (!obj.isNull("default_hard")) {
                defaultHard = obj.getInt("default_hard");
            }

            if (!obj.isNull("hards")) {
                JSONArray array = obj.getJSONArray("hards");
                hards = new int[array.length()];
                for (int i = array.length() - 1; 0 <= i; i--) {
                    hards[i] = array.getInt(i);
                }
            }

            if (!obj.isNull("inflect_dirs")) {
                JSONArray array = obj.getJSONArray("inflect_dirs");
                infs = new int[array.length()];
                for (int i = array.length() - 1; 0 <= i; i--) {
                    infs[i] = array.getInt(i);
                }
            }

            if (!obj.isNull("boss")) {
                bossName = obj.getString("boss");
            }
        } catch (Exception e) {
            // build the stage from whatever was read before the failure
        }

        // The lists are cleared so that movers and bumpers from a previous stage are not driven by
        // the calls below.
        inflectBlocks.clear();
        movingObjects.clear();
        ObjectList<Cannon> cannons = new ObjectList<>();

        // Each counter consumes its own array in reading order (rows top to bottom, cells left to
        // right), so the JSON arrays must list values in that same order.
        int itemIndex = 0, hardIndex = 0, inflectIndex = 0;
        for (int i = 0; i < blockData.length; i++) {
            String str = blockData[i];
            for (int j = 0; j < str.length(); j++) {
                // Each character is one cell, with i as the row and j as the column; a space
                // leaves the cell empty.
                String ch = str.substring(j, j+1);
                if (!ch.equals(" ")) {
                    int item = -1;
                    // An uppercase letter means the block carries the next item code. If the items
                    // array runs out, the process exits.
                    if (Character.isUpperCase(ch.charAt(0))) {
                        if (items == null || items.length <= itemIndex) {
                            System.out.println("lack of item types");
                            System.exit(0);
                        }
                        item = items[itemIndex++];
                    }
                    Block block = null;
                    // Lowercasing makes 'A' and 'a' the same block type; only the item code
                    // differs.
                    ch = ch.toLowerCase();
                    switch (ch.charAt(0)) {
                        case 'a':
                            block = new ColoredBlock(i, j, defaultHard, item, Color.BASE);
                            break;

                        case 'b': {
                            if (hards == null || hards.length <= hardIndex) {
                                System.out.println("lack of hards");
                                System.exit(0);
                            }
                            // The hards value is an offset added to default_hard, and the sum is
                            // clamped to the range 1 to 10000; for example, default 3 with an
                            // offset of -5 gives -2, which becomes 1.
                            int hard = hards[hardIndex++] + defaultHard;
                            // hardが1より小さいか、10000より大きい場合
                            if (hard < 1 ) hard = 1;
                            if (hard > 10000 ) hard = 10000;
                            block = new ColoredBlock(i, j, hard, item, Color.BASE);
                        }
                        break;

                        case 'c': {
                            if (infs == null || infs.length <= inflectIndex) {
                                System.out.println("lack of inflects");
                                System.exit(0);
                            }
                            int dir = infs[inflectIndex++];
                            block = new Bumper(i, j, dir);
                            inflectBlocks.add((Bumper) block);
                        }
                        break;

                        case 'd':
                            block = new SwitchBlock(i, j, Color.BASE);
                            break;

                        // An unknown letter makes no block, but if it is uppercase it has still
                        // used up one item code.
                        default:
                            break;
                    }

                    if (block != null) {
                        // Item codes 55 to 74 and 84 also spawn a cannon on the block. The traced
                        // mapping is: 73 becomes 64 reversed; 74 becomes 58 fast and reversed; 84
                        // becomes 66 fast; 64 to 72 drop by 9 and are not reversed; 55 to 63 stay
                        // as they are and are reversed. The cannon type is item - 56, so 65
                        // becomes 56 and gives type 0 unreversed, while 56 gives type 0 reversed.
                        if (!editorMode && ((55 <= item && item <= 74) || item == 84)) {
                            boolean fast = false, reverse = false;
                            if (item == 73) {
                                item = 64;
                                reverse = true;
                            } else if (item == 74) {
                                item = 58;
                                fast = true;
                                reverse = true;
                            } else if (item == 84) {
                                item = 66;
                                fast = true;
                            } else if (64 <= item) {
                                item -= 9;
                            } else {
                                reverse = true;
                            }
                            // The cannon starts at the block's screen position and keeps a
                            // reference to that block.
                            Cannon cannon = new Cannon(block.getScreenX(), block.getScreenY(), item - 56, block, reverse);
                            cannon.setFast(fast);
                            movingObjects.add(cannon);
                            cannons.add(cannon);
                        }
                        // In editor mode each block is disabled and highlighted, so it is shown
                        // for editing rather than play.
                        if (editorMode) {
                            block.setDisabled(true);
                            block.setHighlighted(true);
                        }
                        game.addSprite(block);
                    }
                }
            }
        }
        if (!editorMode && bossName != null) {
            // The boss is centred horizontally, at y 100 plus an offset that depends on the boss;
            // a name not listed gives no boss.
            int x = game.getDrawWidth() / 2;
            double y = 100.0;

            BossBase boss = null;
            if ("boss1".equals(bossName)) {
                boss = new SapphireBoss(x, y, true);
            } else if ("boss2".equals(bossName)) {
                boss = new Boss2(x, y - 20);
            } else if ("boss3".equals(bossName)) {
                boss = new SpinnerBoss(x, y + 20);
            } else if ("boss4".equals(bossName)) {
                boss = new SapphireArmBoss(x, y + 50, true);
            } else if ("boss5".equals(bossName)) {
                boss = new OrbitBoss(x, y + 100);
            } else if ("boss6".equals(bossName)) {
                boss = new Boss(x, y + 120);
            } else if ("boss7".equals(bossName)) {
                boss = new TwinArmBoss(x, y + 20, true);
            } else if ("boss8".equals(bossName)) {
                boss = new SwitchBoss(x, y + 50);
            } else if ("boss9".equals(bossName)) {
                boss = new SpiralBoss(x, y + 150);
            } else if ("boss10".equals(bossName)) {
                boss = new Boss10(x, y + 80);
            }
            if (boss != null) game.addSprite(boss);
        }
        // Cannons are added only after all blocks and the boss, using addSpriteFirst instead of
        // addSprite.
        for (int i = 0; i < cannons.size(); i++) {
            game.addSpriteFirst(cannons.get(i));
        }
        // Each row adds 26 pixels, plus 70; for example, 12 rows give 382.
        mapHeight = blockData.length * 26 + 70;
    }

    /**
     * Each cannon is updated inside its own try, so one that throws does not stop the rest from
     * being updated.
     */
    public void setMoversActive(boolean active) {
        for (int i = movingObjects.size() - 1; 0 <= i; i--) {
            try {
                movingObjects.get(i).setActive(active);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * toggleReverse is called on every cannon, whatever value start has.
     */
    public void reverseMovers(boolean start) {
        for (int i = movingObjects.size() - 1; 0 <= i; i--) {
            try {
                movingObjects.get(i).toggleReverse();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Whether the ball is in bounds is computed once, and the result is applied to every bumper.
     */
    public void applyInflectState(Paddle ball) {
        boolean active = Bumper.isBallInBounds(ball);
        for (int i = inflectBlocks.size() - 1; 0 <= i; i--) {
            try {
                inflectBlocks.get(i).setActive(active);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The ball is removed from every bumper, with any failure on one bumper ignored.
     */
    public void notifyInflects(Paddle ball) {
        for (int i = inflectBlocks.size() - 1; 0 <= i; i--) {
            try {
                inflectBlocks.get(i).removeBall(ball);
            } catch (Exception ignored) {
            }
        }
    }

    public int getMapHeight() {
        return mapHeight;
    }

    public void setEditorMode(boolean mode) {
        editorMode = mode;
    }

    public void fireFastMovers() {
        for (int i = movingObjects.size() - 1; i >= 0; i--) {
            try {
                Cannon cannon = movingObjects.get(i);
                // Only fast cannons (isFast) fire here; the others fire on their own timer.
                if (cannon.isFast()) {
                    cannon.fire();
                }
            } catch (Exception ignore) {
            }
        }
    }
}
