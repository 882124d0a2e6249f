/*
 * Runs the title screen as a phase machine over the breakout world. The phases are an opening
 * where the automatic paddle (mine) knocks out fading letters, an optional special opening, the
 * title with a stage select list, and settings, help, donation, record and language-restart
 * screens. onPhaseChanged sets which components are visible and builds per-phase state, onUpdate
 * advances the current phase and the world, onDraw paints it, and onTouch turns taps into phase
 * changes. Starting a game stores the chosen stage in the game and hands control to engine phase
 * 1. initScene must build every component before its closing setPhase(OPENING_STEP).
 */
package jp.ne.valrevex.android.game.rubber_breakout.title;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Layout;
import jp.ne.valrevex.util.andr_applet.EffectSpawner;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Font;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.ObjectList;
import jp.ne.valrevex.util.andr_applet.SelectList;
import jp.ne.valrevex.util.andr_applet.SelectListener;
import jp.ne.valrevex.util.andr_applet.TextBuilder;
import jp.ne.valrevex.util.andr_applet.TextResource;

import jp.ne.valrevex.android.game.rubber_breakout.BreakoutColors;
import jp.ne.valrevex.android.game.rubber_breakout.GradientButton;
import jp.ne.valrevex.android.game.rubber_breakout.PaddleScene;
import jp.ne.valrevex.android.game.rubber_breakout.R;
import jp.ne.valrevex.android.game.rubber_breakout.RubberBreakoutGame;
import jp.ne.valrevex.android.game.rubber_breakout.StageBuilder;
import jp.ne.valrevex.android.game.rubber_breakout.block.Block;
import jp.ne.valrevex.util.andr_applet.game.GameObject;
import jp.ne.valrevex.util.andr_applet.game.ReviewPrompt;
import jp.ne.valrevex.util.andr_applet.game.ui.ArrowButton;
import jp.ne.valrevex.util.andr_applet.game.ui.DonationPanel;
import jp.ne.valrevex.util.andr_applet.game.ui.HelpPage;
import jp.ne.valrevex.util.andr_applet.game.ui.LanguagePanel;
import jp.ne.valrevex.util.andr_applet.game.ui.OptionPanel;
import jp.ne.valrevex.util.andr_applet.game.ui.SpecialOpening;
import jp.ne.valrevex.util.andr_applet.game.ui.SubScene;

/**
 * Title screen sub-scene run as a phase machine.
 */
public class TitleScene extends SubScene{
	private static final int MODE_LANGUAGE = 0;
	private static final int MODE_OPTION = 1;
	/**
	 * Number of settings modes, used to wrap selectedMode when the arrows are tapped.
	 */
	private static final int MODE_COUNT = 2;
	
	/**
	 * Letters of the opening text. They are destroyed and cleared on entering the title.
	 */
	private ObjectList<FadingLetter> letterList;
	/**
	 * Letters spelling app_name on the title. updateStageSelect keeps these when it removes other
	 * blocks.
	 */
	private ObjectList<BouncingLetter> titleLetterList;
	private GradientButton startButton;
	private GradientButton speedRunButton;
	private GradientButton conditionButton;
	private GradientButton recordButton;
	private GradientButton donationButton;
	private GradientButton helpButton;
	private GradientButton settingsButton;
	private GradientButton backButton;
	private SelectList selectList;
	private ArrowButton leftArrow;
	private ArrowButton rightArrow;
	/**
	 * Static, so the last settings page chosen is shared by all instances and kept when the scene
	 * is created again.
	 */
	protected static int selectedMode = MODE_LANGUAGE;

	private DonationPanel donationPanel;
	private LanguagePanel languagePanel;
	private OptionPanel optionPanel;
	private HelpPage helpPage;

	private SpecialOpening specialOpening;
	
	/**
	 * Fixed in initScene. It decides whether the speed-run button or the "???" condition button is
	 * shown.
	 */
	private boolean speedRunAvailable;
	private RubberBreakoutGame game;
	private StageBuilder map;
	/**
	 * The paddle scene that plays by itself in the background. It is set by bindMine.
	 */
	private PaddleScene mine;
	
	/**
	 * Hint text shown under the condition button. Any touch clears it first.
	 */
	private String message;
	/**
	 * Set on entering the title and on each list selection. updateStageSelect consumes it once to
	 * rebuild the stage blocks.
	 */
	private boolean needsRefresh;
	/**
	 * Makes sure notifyEvent("opening") fires only on the first entry to the title.
	 */
	private boolean openingDone;
	
	//constructor
	public TitleScene(){
		super();
		initialize();
	}
	/**
	 * Phase values used with phase, changePhase and setPhase.
	 */
	public final static int OPENING_STEP = 0;
	public final static int TITLE_STEP = 1;
	public final static int SETTINGS_STEP = 2;
	public final static int PREPARING_STEP = 3;
	public final static int HELP_STEP = 4;
	public final static int DONATION_STEP = 5;
	public final static int RECORD_STEP = 6;
	public final static int SPECIAL_STEP = 7;

	private final String getLanguage() {
		return Engine.getAppText().get("lang");
	}
	/**
	 * 
	 * @param stageInfoString world - stage というフォーマットになっている
	 * @return world, stage を格納した int[] 
	 */
	private final int[] parseStage(String stageInfoString) {
		int ret[] = new int[2];
		int index = stageInfoString.indexOf(" - ");
		if (index == -1) {
			return null;
		}
		ret[0] = Integer.parseInt(stageInfoString.substring(0, index));
		ret[1] = Integer.parseInt(stageInfoString.substring(index + 3));
		return ret;
	}
	private final void bindMine() {
		// Must run before mine is used; initScene calls it before the opening starts.
		game.createPaddleScene();
		mine = (PaddleScene) game.getMine();
	}

	private final boolean isSpeedRun() {
		String stageInfo = selectList.getSelectedItem();
		if (stageInfo == null) {
			return false;
		}
		// Matches by label text, so it relies on the list item using the same app text as this
		// lookup.
		return stageInfo.equals(Engine.getAppText().get("speed_run"));
	}
	private final void drawChangingSettings(Graphics g) {
		g.setColor(Color.BACKGROUND);
		// Paints over the whole screen, because the world is not drawn during PREPARING_STEP.
		g.fillRect(0, 0, width, height);
		g.setColor(Color.FOREGROUND);
		g.setFont(new Font(20));
		g.drawCenteredString(Engine.getAppText().get("changing_settings"), width / 2, height / 2);
	}
	//親クラスからオーバーライド
	//onDrawの処理を記述
	//値はgraphicsクラスから渡される
	@Override
	protected void onDraw(Graphics g){
		// The world is painted only in the opening, title and special phases. The other phases
		// draw only their own panel.
		if (phase == OPENING_STEP || phase == TITLE_STEP || phase == SPECIAL_STEP) {
			game.drawWorld(g);
		}
		if (phase == SPECIAL_STEP) {
			// onPhaseChanged shows these buttons only in TITLE_STEP, so they are painted directly
			// here beneath the special opening overlay.
			startButton.draw(g);
			recordButton.draw(g);
			settingsButton.draw(g);
			helpButton.draw(g);
			donationButton.draw(g);
			specialOpening.draw(g);
		} else if (phase == TITLE_STEP) {
			if (message != null) {
				g.setColor(Color.HIGHLIGHT);
				g.setFont(new Font(16));
				// The hint is drawn 20 pixels below the bottom edge of the condition button.
				g.drawCenteredString(message, width / 2, conditionButton.getY() + conditionButton.getHeight() + 20);
			}
		} else if (phase == SETTINGS_STEP) {
			drawSettingsPanel(g);
		} else if (phase == PREPARING_STEP) {
			drawChangingSettings(g);
		} else if (phase == HELP_STEP) {
			helpPage.draw(g);
		} else if (phase == DONATION_STEP) {
			donationPanel.draw(g);
		}
	}
	private final void playMoveSound() {
		game.playSound("move");
	}

	/**
	 * Sub-phase 0 runs on frame numbers. Frame 1 resets the stage and parks the paddle off-screen
	 * at x -60. Frame 50 builds the letters. Frames 51 to 89 fade them in. From frame 120, every
	 * 40-frame cycle aims the paddle at the first letter still alive. Once no letter has life
	 * left, sub-phase 1 centres the paddle at frame 40 and leaves the opening at frame 80.
	 */
	private final void updateOpening() {
		if (subPhase == 0) {
			String s = "Acme presents";
			
			if (frameCount == 1) {
				mine.resetStage();
				mine.setPosX(-60);
			}
			if (frameCount == 50) {
				Font font = new Font(Font.BOLD, 28);
				Graphics g = Engine.getGraphics();
				g.setFont(font);
				// Left edge that centres the whole string. Each letter then advances x by its own
				// measured width.
				int x = (width - g.getStringWidth(s)) / 2;
				int w, h = g.getFontHeight();
				int y = (height - h) / 2;
				letterList.clear();
				for (int i = 0; i < s.length(); i++) {
					String c = s.substring(i, i + 1);
					g.setFont(font);
					w = g.getStringWidth(c);
					// Space characters get no sprite but still advance x, so the following letters
					// keep their place.
					if (!c.equals(" ") && !c.equals("\u3000")) {
						FadingLetter letter = new FadingLetter(x, y, w, h, c, font);
						game.addSprite(letter);
						letterList.add(letter);
					}
					x += w;
				}
			}
			if (50 < frameCount && frameCount < 90) {
				// Eight per frame. Frame 60 gives 80, and frame 82 gives 256, which is clamped to
				// 255, so the text is fully opaque before the loop ends at 89.
				int alpha = (frameCount - 50) * 8;
				if (255 < alpha) {
					alpha = 255;
				}
				for (int i = letterList.size() - 1; i >= 0 ; i--) {
					letterList.get(i).setAlpha(alpha);
				}
			}
			if (120 > frameCount) {
				return;
			}
			if (frameCount == 120 + 3) {
				// Frame 123, shortly after the knock-out cycles begin at 120.
				mine.clearBallOffsets();
			}
			// 0 moves the paddle under the target letter, 8 clears ball offsets and raises the
			// barrier, and 12 drops it again.
			int cycleFrame = (frameCount - 120) % 40;
			//startさせる文字を選択
			int index = -1;
			for (int i = 0; i < letterList.size(); i++) {
				try {
					// Targets the first letter that still has life. A failing lookup is skipped.
					if (0 != letterList.get(i).getLife()) {
						index = i;
						break;
					}
				} catch (Exception e) {
				}
			}
			if (index == -1) {
				// Every letter is gone, so the opening moves on to the closing sub-phase.
				changeSubPhase(1);
				return;
			}
			if (cycleFrame == 0) {
				int x = letterList.get(index).getScreenX();
				mine.setPaddleX(x);
			} else if (cycleFrame == 8) {
				mine.clearBallOffsets();
				mine.setBarrierOn(true);
			} else if (cycleFrame == 12) {
				mine.setBarrierOn(false);
			}
		} else if (subPhase == 1) {
			if (frameCount == 40) {
				mine.setPaddleX(width / 2);
			} else if (frameCount == 80) {
				advanceFromOpening();
			}
		}
	}
	/**
	 * When a refresh is pending, all Block enemies except the title letters are removed. For a
	 * real stage entry (index 2 and up), that stage is loaded through map.onSelect. The speed-run
	 * entry parses to null and loads nothing. After frame 100, every 130 frames the paddle moves
	 * under a randomly chosen title letter, using the same 8 and 12 barrier timings as the
	 * opening.
	 */
	private final void updateStageSelect() {
		if (needsRefresh) {
			needsRefresh = false;
			int index = selectList.getSelectedIndex();
			//タイトル文字は除外して、ブロック群を削除
			ObjectList<GameObject> mapList = game.getEnemies();
			// Walks backwards so that removing an entry does not shift the ones still to visit.
			for (int i = mapList.size() - 1; i >= 0; i--) {
				try {
					GameObject block = mapList.get(i);
					if (block instanceof Block && !(block instanceof BouncingLetter)) {
						block.destroy();
						mapList.remove(block);
					}
				} catch (Exception e) {
				}
			}
			//ステージを設定
			if (1 < index) {
				String stageInfo = selectList.getSelectedItem();
				int worldStage[] = parseStage(stageInfo);
				if (worldStage != null) {
					int stageID = game.toStageId(worldStage[0], worldStage[1]);
					map.onSelect(stageID);
				}
			}

		}
		if (100 >= frameCount) {
			return;
		}
		int waitCount = 130;
		int cycleFrame = frameCount % waitCount;

		if (cycleFrame == 0) {
			//別の文字の位置へ移動する
			int oldX = mine.getScreenX();
			EffectSpawner rand = Engine.getRandom();
			// Draws again until the letter's x differs from where the paddle already is. Any
			// exception ends the search.
			while (true) {
				try {
					int index = rand.nextInt(titleLetterList.size());
					int newX = titleLetterList.get(index).getScreenX();
					if (newX != oldX) {
						mine.setPaddleX(newX);
						break;
					}
				} catch (Exception e) {
					break;
				}
			}
		} else if (cycleFrame == 8) {
			mine.clearBallOffsets();
			mine.setBarrierOn(true);
		} else if (cycleFrame == 12) {
			mine.setBarrierOn(false);
		}
	}
	/**
	 * Runs both at the natural end of the opening and when a tap skips it. The run-count checks
	 * happen only while the game's special-opening flag is unset. Runs 40 and 80 go to the special
	 * opening and return, and onUpdate later moves from there to the title. Otherwise, unless
	 * request_review_done is set, runs 20, 60, 100, 140 and so on call requestReview; for example,
	 * 100 gives (100 - 60) % 40 = 0.
	 */
	private final void advanceFromOpening() {
		if (!game.isSpecialOpeningDone()) {
			int runCount = game.getInt("run_count", 0);
			if (null != helpButton && (runCount == 40 || runCount == 80)) {
				changePhase(SPECIAL_STEP);
    			game.setSpecialOpeningDone(true);
    			return;
    		}
    		//20回目、or 60回以降は 40回に1回。レビュー依頼を出す
    		if (!game.getBoolean("request_review_done", false)) {
        		if (runCount == 20 || (60 <= runCount && (runCount - 60) % 40 == 0)) {
        			new ReviewPrompt().requestReview(true);
        			game.setSpecialOpeningDone(true);
        		}
    		}
		}
		changePhase(TITLE_STEP);
	}
	//親クラスからオーバーライド
	//onUpdateの処理を記述
	@Override
	protected void onUpdate(){
		if (phase == OPENING_STEP) {
			updateOpening();
		} else if (phase == SPECIAL_STEP) {
			specialOpening.update();
			if (specialOpening.isFinished()) {
				setPhase(TITLE_STEP);
			}
		} else if (phase == TITLE_STEP) {
			updateStageSelect();
		} else if (phase == SETTINGS_STEP) {
			if (selectedMode == MODE_LANGUAGE) {
				languagePanel.update();
			} else if (selectedMode == MODE_OPTION) {
				optionPanel.update();
			}
		} else if (phase == PREPARING_STEP) {
			// The 40 frames before this show the "changing settings" screen. Then a changed
			// language is applied and the game restarts.
			if (frameCount == 40) {
				String language = languagePanel.getSelectedLanguage();
				if (!language.equals(getLanguage())) {
					Engine.getGame().setLanguage(language);
				}
				Engine.getGame().restart();
				return;
			}
		} else if (phase == HELP_STEP) {
			helpPage.update();
		} else if (phase == DONATION_STEP) {
			donationPanel.update();
		}
		// The world update runs on the title and during the opening, skipping the opening's first
		// frame.
		if (phase == TITLE_STEP || (phase == OPENING_STEP && 1 < frameCount)) {
			game.updateWorld();
		}
	}

	//親クラスからオーバーライド
	//onPhaseChangedの処理を記述
	@Override
	protected void onPhaseChanged(int newPhase){
		// Most title controls are visible only in TITLE_STEP. Of the speed-run and condition
		// buttons, exactly one shows, depending on speedRunAvailable.
		selectList.setVisible(newPhase == TITLE_STEP);
		startButton.setVisible(newPhase == TITLE_STEP);
		speedRunButton.setVisible(newPhase == TITLE_STEP && speedRunAvailable);
		conditionButton.setVisible(newPhase == TITLE_STEP && !speedRunAvailable);
		recordButton.setVisible(newPhase == TITLE_STEP);
		try {
			// Records exist only for real stages and speed run, which are list index 2 and up.
			recordButton.setEnabled(2 <= selectList.getSelectedIndex());
		} catch(Exception e) {

		}
		settingsButton.setVisible(newPhase == TITLE_STEP);
		helpButton.setVisible(newPhase == TITLE_STEP);
		donationButton.setVisible(newPhase == TITLE_STEP);
		backButton.setVisible(newPhase == SETTINGS_STEP || newPhase ==  HELP_STEP || newPhase ==  RECORD_STEP);
		
		//選択項目
		leftArrow.setVisible(newPhase ==  SETTINGS_STEP);
		rightArrow.setVisible(newPhase ==  SETTINGS_STEP);
		// Both settings panels are hidden here, and on entering SETTINGS_STEP
		// updatePanelVisibility shows only the one for selectedMode.
		languagePanel.setVisible(false);
		optionPanel.setVisible(false);
		helpPage.setVisible(newPhase ==  HELP_STEP);
		donationPanel.setVisible(newPhase ==  DONATION_STEP);
		
		refreshLayout();

		// A sound plays only when the phase actually changes.
		if (phase != newPhase) {
			if (!(newPhase == TITLE_STEP && phase == OPENING_STEP)) {
				//オープニングからタイトルへの遷移では鳴らさない
				playMoveSound();
			}
		}
		
		if (newPhase == SPECIAL_STEP) {
			specialOpening = new SpecialOpening(helpButton);
		} else if (newPhase == TITLE_STEP) {
			// Clears leftovers from the opening and from any earlier visit to the title before the
			// title letters are rebuilt.
			for (int i = letterList.size() - 1; i >= 0; i--) {
				try {
					letterList.get(i).destroy();
				} catch (Exception e) {
				}
			}
			letterList.clear();
			for (int i = titleLetterList.size() - 1; i >= 0; i--) {
				try {
					titleLetterList.get(i).destroy();
				} catch (Exception e) {
				}
			}
			titleLetterList.clear();
			game.clearSprites();
			Font font = new Font(Font.BOLD, 32);
			
			String s = Engine.getAppText().get("app_name");
			Graphics g = Engine.getGraphics();
			g.setFont(font);
			int x = (width - g.getStringWidth(s)) / 2;
			int w, h = g.getFontHeight();
			// The title letters sit on a fixed baseline area at y 150, centred horizontally like
			// the opening text.
			int y = 150;
			
			for (int i = 0; i < s.length(); i++) {
				String c = s.substring(i, i + 1);
				g.setFont(font);
				w = g.getStringWidth(c);
				if (!c.equals(" ") && !c.equals("\u3000")) {
					BouncingLetter letter = new BouncingLetter(x, y, w, h, c, font);
					game.addSprite(letter);
					titleLetterList.add(letter);
				}
				x += w;
			}
			mine.resetStage();
			if (!openingDone) {
				openingDone = true;
				Engine.getGame().notifyEvent("opening", true);
			}
			// The stage blocks for the current selection are rebuilt on the next
			// updateStageSelect.
			needsRefresh = true;
		} else if (newPhase == SETTINGS_STEP) {
			updatePanelVisibility();
			leftArrow.resetAnimation();
			rightArrow.resetAnimation();
		} else if (newPhase ==  RECORD_STEP){
			game.setShowRecord(true);
			if (isSpeedRun()) {
				// -1 stands for the speed-run category, as in getSelectedStage.
				game.setStageForOpeningRecord(-1);
			} else {
				String stageInfo = selectList.getSelectedItem();
				int worldStage[] = parseStage(stageInfo);
				if (worldStage != null) {
					int stageID = game.toStageId(worldStage[0], worldStage[1]);
					game.setStageForOpeningRecord(stageID);
				}
			}
		}
	}
	private void updatePanelVisibility() {
		languagePanel.setVisible(selectedMode == MODE_LANGUAGE);
		optionPanel.setVisible(selectedMode == MODE_OPTION);
	}
	private final void drawSettingsPanel(Graphics g) {
		// Panel chosen by selectedMode. An out-of-range mode draws nothing.
		SubScene panel = null;
		if (selectedMode == MODE_LANGUAGE) {
			panel = languagePanel;
		} else if (selectedMode == MODE_OPTION) {
			panel = optionPanel;
		} else {
			return;
		}
		panel.draw(g);
	}

	private final void startSpeedRun() {
		// Same hand-off as a normal start, but the game is flagged for speed run. setNextPhase(1)
		// leaves the title for engine phase 1.
		map.setEditorMode(false);
		game.setSpeedRun(true);
		//シーンを変更
		needsRedraw = true;
		Engine.getGame().setNextPhase(1);
	}

	/**
	 * Speed run maps to -1, the speed-run category. "start from" and tutorial map to stage 1 - 1.
	 */
	public int getSelectedStage() {
		String stageInfo = selectList.getSelectedItem();
		int worldStage[] = parseStage(stageInfo);
		if (worldStage == null) {
			//"start from", tutorial or "speed run"
			return isSpeedRun() ? -1 : game.toStageId(1, 1);
		}
		return game.toStageId(worldStage[0], worldStage[1]);
	}
	public void resetDonation() {
		donationPanel.reset();
	}
	@Override
	public void release() {
		languagePanel.release();
		optionPanel.release();
		helpPage.release();
		donationPanel.release();
		// Makes sure the record display does not stay on after the title is released.
		game.setShowRecord(false);
		super.release();
	}

	//親クラスからオーバーライド
	@Override
	protected void onSwipe(int dx){
		if (phase == DONATION_STEP) {
			// In the donation screen, a swipe's dx is passed on as the panel's sub-phase change.
			donationPanel.changeSubPhase(dx);
		}
	}

	//タッチ時の処理を実装
	@Override
	public boolean onTouch(double x, double y, int touchID) {
		// Cleared before dispatch, so any tap hides the hint. Tapping the condition button sets it
		// again.
		message = null;
		if (phase ==  OPENING_STEP) {
			advanceFromOpening();
		} else if (phase == SPECIAL_STEP) {
			specialOpening.onTouch(x, y, touchID);
			return true;
		} else if (phase ==  TITLE_STEP) {
			if (startButton.contains(x, y)) {
				if (isSpeedRun()) {
					startSpeedRun();
					return true;
				}
				map.setEditorMode(false);
				game.setSpeedRun(false);
				int index = selectList.getSelectedIndex();
				// "Start from" and tutorial both begin at stage 0. Otherwise the "world - stage"
				// item is converted to a stage id.
				if (index <= 1) {
					game.setStage(0);
				} else {
					String stageInfo = selectList.getSelectedItem();
					int worldStage[] = parseStage(stageInfo);
					if (worldStage != null) {
						int stageID = game.toStageId(worldStage[0], worldStage[1]);
						game.setStage(stageID);
					}
				}
				// Saved so that initScene can preselect the same entry next time.
				game.putInt("selected_stage_index", index);
				game.saveSettings();
				
				//シーンを変更
				needsRedraw = true;
				Engine.getGame().setNextPhase(1);
				return true;
			} else if (speedRunButton.contains(x, y)) {
				startSpeedRun();
				return true;
			} else if (conditionButton.contains(x, y)) {
				message = Engine.getAppText().get("condition_speed_run");
				return true;
			} else if (recordButton.contains(x, y)) {
				changePhase(RECORD_STEP);
				return true;
			} else if (settingsButton.contains(x, y)) {
				changePhase(SETTINGS_STEP);
				return true;
			} else if (helpButton.contains(x, y)) {
				changePhase(HELP_STEP);
				return true;
			} else if (donationButton.contains(x, y)) {
				changePhase(DONATION_STEP);
				return true;
			}
		} else if (phase ==  SETTINGS_STEP) {
			if (leftArrow.contains(x, y)) {
				// Wraps around: from mode 0, left gives -1, which becomes MODE_COUNT - 1, that is
				// 1. From the last mode, right wraps to 0.
				selectedMode--;
				if (-1 == selectedMode) {
					selectedMode = MODE_COUNT - 1;
				}
				updatePanelVisibility();
				playMoveSound();
				return true;
			} else if (rightArrow.contains(x, y)) {
				selectedMode++;
				if (MODE_COUNT == selectedMode) {
					selectedMode = 0;
				}
				updatePanelVisibility();
				playMoveSound();
				return true;
			} else if (backButton.contains(x, y)) {
				// An unchanged language saves and returns to the title. A changed one goes through
				// PREPARING_STEP, which restarts the game.
				if (languagePanel.getSelectedLanguage().equals(getLanguage())) {
					Engine.getGame().saveSettings();
					changePhase(TITLE_STEP);
				} else {
					changePhase(PREPARING_STEP);
				}
				return true;
			} else if (selectedMode == MODE_LANGUAGE) {
				// The language panel receives touch id 0, while the option panel receives the real
				// id.
				if (languagePanel.onTouch(x, y, 0)) {
					return true;
				}
			} else if (selectedMode == MODE_OPTION) {
				if (optionPanel.onTouch(x, y, touchID)) {
					return true;
				}
			}
		} else if (phase ==  RECORD_STEP) {
			if (backButton.contains(x, y)) {
				game.setShowRecord(false);
				changePhase(TITLE_STEP);
				return true;
			}
		} else if (phase ==  HELP_STEP) {
			if (backButton.contains(x, y)) {
				
			} else {
				// Taps outside Back go to the page and report unhandled. Back falls through to the
				// title change below.
				helpPage.onTouch(x, y, 0);
				return false;
			}
			changePhase(TITLE_STEP);
		} else if (phase ==  DONATION_STEP) {
			if (backButton.contains(x, y)) {
				
			} else {
				donationPanel.onTouch(x, y, 0);
				return false;
			}
			changePhase(TITLE_STEP);
		}
		// False means this scene did not consume the tap.
		return false;
	}
	//親クラスからオーバーライド
	//レイアウト時の処理を記述
	@Override
	protected void onLayout(){
		// Layout is centred on the game's drawing size. The speed-run and condition buttons share
		// a spot because only one is visible at a time.
		width = game.getDrawWidth();
		height = game.getDrawHeight();
		
		selectList.setPosition(width / 2, height / 2 - 100);
		selectList.setSize(150, 24);
		startButton.setPosition(width / 2, height / 2 - 50);
		speedRunButton.setPosition(width / 2, height / 2 + 30);
		conditionButton.setPosition(width / 2, height / 2 + 30);
		recordButton.setPosition(width / 2, height / 2 + 110);
		
		int yOffset = height - 170;
		Layout.arrange(width / 2, yOffset, 20, 
				settingsButton, helpButton, donationButton);
		backButton.setPosition(width / 2, height - 60);

		leftArrow.setPosition(30, height / 2);
		rightArrow.setPosition(width - 30, height / 2);
		languagePanel.refreshLayout();
		optionPanel.refreshLayout();
		helpPage.refreshLayout();
		donationPanel.refreshLayout();
	}
	/**
	 * Initializes the scene.
	 */
	@Override
	protected void initScene() {
		game = (RubberBreakoutGame) Engine.getGame();
		speedRunAvailable = game.hasClearedAllStages();
		map = (StageBuilder) game.getMap();
		// Editor mode stays on while the title is shown. Starting any game switches it off first.
		map.setEditorMode(true);
		letterList = new ObjectList<FadingLetter>();
		titleLetterList = new ObjectList<BouncingLetter>();
		
		bindMine();

		TextResource UIText = Engine.getAppText();
		
		startButton = new GradientButton(UIText.get("start"));
		
		TextBuilder speedRunStr = new TextBuilder(UIText.get("speed_run"));
		String startBracket = " (";
		String endBracket = ")";
		boolean hard = game.isHardMode();
		// In hard mode the label uses the （ ） bracket pair instead of " (" and ")".
		if (hard) {
			startBracket = "（";
			endBracket = "）";
		}
		speedRunStr.append(startBracket);
		String difficultyStr = UIText.get("difficulty_hard");
		speedRunStr.append(difficultyStr);
		speedRunStr.append(endBracket);
		speedRunButton = new GradientButton(speedRunStr.toString());
		conditionButton = new GradientButton("???");
		recordButton = new GradientButton(UIText.get("record"));
		addComponent(startButton);
		addComponent(speedRunButton);
		addComponent(conditionButton);
		addComponent(recordButton);
		
		ObjectList<String> list = new ObjectList<>();
		list.add(UIText.get("start_from"));
		list.add(UIText.get("tutorial"));
		// When nothing has been cleared (-1), only "start from" and tutorial are listed.
		int stageID = game.getInt("cleared_max_stage", -1);
		if (stageID != -1) {
			//全ステージを出す。但し、クリア済みの次ステージが出るまで
			boolean finish = false;
			for (int world = 1; world <= 10; world++) {
				for (int stage = 1; stage <= 10; stage++) {
					//セレクトリストに応用
					String stageSelectStr = world + " - " + stage;
					list.add(stageSelectStr);
					// Lists stages from 1 - 1 onward and stops after adding the first one whose id
					// is greater than cleared_max_stage. At most 100 entries come from the 10 by
					// 10 loop.
					if (stageID < game.toStageId(world, stage)) {
						//これ以降は出さない
						finish = true;
						break;
					}
				}
				if (finish) break;
			}
			// Speed run is appended last, after the stage entries.
			if (game.hasClearedAllStages()) {
				list.add(UIText.get("speed_run"));
			}
		}
		selectList = new SelectList(list);
		selectList.setListener(new SelectListener() {
			@Override
			public void onSelected(String string, int index) {
				// Any selection triggers a stage rebuild on the next update and updates whether
				// the record button is enabled.
				needsRefresh = true;

				recordButton.setEnabled(2 <= index);				
			}
		});
		selectList.setVisible(false);
		addComponent(selectList);

		//前回選択していたステージを記憶させてみる
		int index = game.getInt("selected_stage_index", 0);
		// The saved index is restored only if it still fits the list that was built this time.
		if (index < list.size()) {
			selectList.select(index);
		}
		
		settingsButton = new GradientButton(UIText.get("settings"));
		helpButton = new GradientButton(UIText.get("help"));
		donationButton = new GradientButton(UIText.get("donation"));
		backButton = new GradientButton(UIText.get("back"));
		addComponent(settingsButton);
		addComponent(helpButton);
		addComponent(donationButton);
		addComponent(backButton);
		
		leftArrow = new ArrowButton(false);
		rightArrow = new ArrowButton(true);
		leftArrow.setVisible(false);
		rightArrow.setVisible(false);
		addComponent(leftArrow);
		addComponent(rightArrow);
		//下の画面用意
		languagePanel = new LanguagePanel(true);
		languagePanel.setTitleVisible(false);
		optionPanel = new OptionPanel(true);
		helpPage = new HelpPage();
		
		int coinList[] = new int[]{R.raw.donation_coffee_icon, R.raw.donation_tea_icon, R.raw.donation_green_tea_icon};
		// All three donation options are enabled and visible.
		boolean enableList[] = new boolean[3];
		boolean visibleList[] = new boolean[3];
		for (int i = 2; i >= 0 ; i--) {
			enableList[i] = true;
			visibleList[i] = true;
		}
		
		donationPanel = new DonationPanel(BreakoutColors.DONATION_KEYS, coinList, null, null, enableList, visibleList, backButton, true);
		donationPanel.setTitle(UIText.get("donation"));
		
		refreshLayout();
		setPhase(OPENING_STEP);
	}

}
