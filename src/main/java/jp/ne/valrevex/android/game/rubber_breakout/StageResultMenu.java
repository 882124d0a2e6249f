/*
 * Shows the stage-result screen after a stage is cleared or the game is over. initButtons reads
 * the game instance, creates six buttons, styles them for the current language, and enables them
 * according to gameOver, whether this is the world's last stage, and speed-run mode.
 * positionButtons places them in two centred rows, keeping only visible buttons. onTouch checks
 * the buttons in a fixed order and calls the game for the first button hit; gameView is set in
 * initButtons, so onTouch relies on that having run.
 */
package jp.ne.valrevex.android.game.rubber_breakout;

import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Layout;
import jp.ne.valrevex.util.andr_applet.ObjectList;
import jp.ne.valrevex.util.andr_applet.TextResource;
import jp.ne.valrevex.util.andr_applet.Component;

import jp.ne.valrevex.util.andr_applet.game.menu.MenuScene;

class StageResultMenu extends MenuScene {

    private GradientButton nextButton;
    private GradientButton retryButton;
    private GradientButton toTitleButton;
    private GradientButton recordButton;
    private GradientButton shareButton;
    private GradientButton sendRecordButton;

    private boolean gameOver;

    private RubberBreakoutGame gameView;

    public StageResultMenu(boolean gameOver) {
        // gameOver is stored before createButtons, because the button setup reads it.
        this.gameOver = gameOver;

        createButtons();
    }

    @Override
    public boolean onTouch(double x, double y, int pointerId) {
        Component button = null;
        // The checks run in a fixed order, and the first button whose bounds contain the point
        // handles the touch.
        if (toTitleButton.contains(x, y)) {
            button = toTitleButton;
        } else if (retryButton.contains(x, y)) {
            button = retryButton;
        } else if (nextButton.contains(x, y)) {
            gameView.advanceStage();
            return true;
        } else if (recordButton.contains(x, y)) {
            gameView.showRecordList();
            return true;
        } else if (shareButton.contains(x, y)) {
            gameView.share(gameView.getShareString(), "rubberbreakout");
            return true;
        } else if (sendRecordButton.contains(x, y)) {
            gameView.submitScore();
            return true;
        }
        // Only retry and to-title go through click, which runs the action set in initButtons; the
        // others call the game directly.
        if (button != null) {
            button.click();
            return true;
        }
        return false;
    }

    @Override
    protected void initButtons() {
        gameView = (RubberBreakoutGame) Engine.getGame();
        TextResource st = Engine.getAppText();
        //次のステージにすすむ
        nextButton = new GradientButton(st.get("next"));
        retryButton = new GradientButton(st.get("retry"));
        toTitleButton = new GradientButton(st.get("to_title"));
        recordButton = new GradientButton(st.get("record"));
        shareButton = new GradientButton(st.get("share"));

        sendRecordButton = new GradientButton(st.get("send_record"));

        //ボタンのスタイル
        int offsetX, offsetY;
        // The horizontal text offset depends on the language: 8 for pt or es, 3 for ru, and 14
        // otherwise; the vertical offset is always 12.
        String locale = Engine.getAppText().get("lang");
        if (locale.equals("pt") || locale.equals("es")) {
            offsetX = 8;
            offsetY = 12;
        } else if (locale.equals("ru")) {
            offsetX = 3;
            offsetY = 12;
        } else {
            offsetX = 14;
            offsetY = 12;
        }
        nextButton.setStyle(offsetX, offsetY);
        retryButton.setStyle(offsetX, offsetY);
        toTitleButton.setStyle(offsetX, offsetY);
        recordButton.setStyle(offsetX, offsetY);
        shareButton.setStyle(offsetX, offsetY);
        sendRecordButton.setStyle(offsetX, offsetY);

        // All six buttons are registered together as group 0.
        Component.setGroup(0, new Component[]{nextButton, retryButton, toTitleButton, recordButton, shareButton, sendRecordButton});

        retryButton.setAction(new TimedPhaseAction());
        toTitleButton.setAction(new PhaseTwoAction());

        addButton(nextButton);
        addButton(retryButton);
        addButton(toTitleButton);
        addButton(recordButton);
        addButton(shareButton);
        addButton(sendRecordButton);

        // The record, share and send buttons are enabled only on the last stage of a world.
        boolean lastStage = gameView.isLastStageOfWorld();
        // After a game over only retry, to-title and record are set here.
        if (gameOver) {
            //リトライする
            retryButton.setEnabled(true);
            //タイトルに戻る
            toTitleButton.setEnabled(true);
            //ランキング
            recordButton.setEnabled(lastStage);
        } else {
            int stage = gameView.getStage();
            int world = gameView.toWorldNumber(stage);
            int stageNumber = gameView.toStageNumber(stage);
            // 次のステージには進めるかどうか
            nextButton.setEnabled(world != 10 || stageNumber != 10);
            // リトライできるかどうか
            retryButton.setEnabled(!gameView.isSpeedRunMode());
            //タイトルに戻れる
            toTitleButton.setEnabled(true);
            //リストを表示できるかどうか
            recordButton.setEnabled(lastStage);
            shareButton.setEnabled(lastStage);
            //記録を送信できるかどうか
            sendRecordButton.setEnabled(lastStage);
        }
    }

    @Override
    protected void positionButtons() {
        // Both rows are centred at half the base width, 40 pixels above and below the
        // three-quarter height, with a spacing of 20; for example, a base height of 800 puts the
        // rows at 560 and 640.
        int cx = gameView.getBaseDrawWidth() / 2;
        int y = gameView.getBaseDrawHeight() * 3 / 4;
        ObjectList buttons = new ObjectList();
        // Only visible buttons take part in the layout; to-title in the top row and record in the
        // bottom row are always included.
        if (retryButton.isVisible()) buttons.add(retryButton);
        if (nextButton.isVisible()) buttons.add(nextButton);
        buttons.add(toTitleButton);
        Layout.arrange(cx, y - 40, 20, buttons);
        buttons.clear();
        buttons.add(recordButton);
        if (shareButton.isVisible()) buttons.add(shareButton);
        if (sendRecordButton.isVisible()) buttons.add(sendRecordButton);
        Layout.arrange(cx, y + 40, 20, buttons);
    }
}
