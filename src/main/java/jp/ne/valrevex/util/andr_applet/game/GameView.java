/*
 * Runs a phase-driven game screen. update() first applies any pending phase or sub-phase switch
 * (-9999 means none), runs one per-phase update hook, then advances effects, components, screen
 * shake and extra objects; paint() runs the matching draw hook, offset by the shake. In phase 2
 * the scene map, the player object in mine and the three sprite lists are updated and collided.
 * Touches are turned into view coordinates and sent to the direction pad, the pause button and the
 * event manager, which replaces all drawing while it runs. Score records and a JSON copy of the
 * settings are stored through the inherited settings calls.
 */
package jp.ne.valrevex.util.andr_applet.game;

import android.app.Activity;
import android.graphics.PointF;
import android.view.MotionEvent;

import jp.ne.valrevex.util.andr_applet.Action;
import jp.ne.valrevex.util.andr_applet.AppletView;
import jp.ne.valrevex.util.andr_applet.TextResource;
import jp.ne.valrevex.util.andr_applet.Bitmap;
import jp.ne.valrevex.util.andr_applet.Component;
import jp.ne.valrevex.util.andr_applet.Callback;
import jp.ne.valrevex.util.andr_applet.Clock;
import jp.ne.valrevex.util.andr_applet.EffectSpawner;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.ExtraObject;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.HttpRequest;
import jp.ne.valrevex.util.andr_applet.Images;
import jp.ne.valrevex.util.andr_applet.ObjectList;
import jp.ne.valrevex.util.andr_applet.Platform;
import jp.ne.valrevex.util.andr_applet.Resources;
import jp.ne.valrevex.util.andr_applet.Settings;
import jp.ne.valrevex.util.andr_applet.ObjectMap;
import jp.ne.valrevex.util.andr_applet.TextBuilder;
import jp.ne.valrevex.util.andr_applet.game.ranking.ScoreRecord;
import jp.ne.valrevex.util.andr_applet.game.util.TouchEventManager;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * GameView は ゲーム画面に関するクラスです。
 */
public class GameView extends AppletView {
  // 変数
  protected EffectSpawner random;
  /**
   * While running, this manager replaces all drawing (see paint) and gets touches in onPressed,
   * onReleased and onMoved; phases 0 and 1 wait for it to finish. initStatics also registers it
   * with Engine.
   */
  protected TouchEventManager eventManager = new TouchEventManager();

  /**
   * The player object. updatePhase2 updates it against the map's objects and collides it with
   * every sprite. drawWorld draws it between the sprite layers, and reset() resets it.
   */
  protected MineField mine = new MineField(0.0, 0.0, 4096);
  protected Scene map = new Scene();
  /**
   * Fixed 20 slots. update and paint skip null slots. clearExtraObjects empties every slot on each
   * setPhase and reset.
   */
  protected ExtraObject[] extraObjects = new ExtraObject[20];

  /**
   * Updated and drawn from the last index down to index 0, so the element at index 0 is drawn last
   * and appears on top. addSpriteFirst relies on this.
   */
  protected ObjectList<GameObject> sprites = new ObjectList<>();
  /**
   * drawWorld draws overlays under the regular sprites and the player, and frontSprites above
   * them.
   */
  protected ObjectList<GameObject> overlays = new ObjectList<>();
  protected ObjectList<GameObject> frontSprites = new ObjectList<>();

  /**
   * effects are updated in every phase but only drawn inside drawWorld, so they are not visible in
   * phase 0 or while an event runs. secondaryEffects are drawn after the HUD, on top of the world.
   */
  protected ObjectList<Effect> effects = new ObjectList<>();
  protected ObjectList<Effect> secondaryEffects = new ObjectList<>();

  /**
   * Components shown in a row beside the pause button while paused and hidden on resume.
   * setLanguage keeps the reset button at index 0, which makes it the leftmost.
   */
  protected ObjectList<Component> buttons = new ObjectList<>();

  /**
   * Created in onStart. handleButtonTouches, onReleased and togglePause use it without a null
   * check, so touches and pausing must come after onStart.
   */
  protected ToggleSprite pauseButton;

  protected AnimatedSprite resetButton;

  /**
   * Created in setAppId. The touch handlers and paintOverlay call it without a null check, so
   * setAppId must run before any touch or overlay paint.
   */
  protected DirectionPad directionPad;

  /**
   * On by default only when the platform reports no menu key. togglePause and setPhase both check
   * it before showing the pause button or the button row.
   */
  protected boolean usePauseButton = !Platform.hasMenuKey();
  /**
   * スプライトを自機の後に描くかどうか。
   */
  protected boolean paintEnemiesAfterMine;
  /**
   * 特別なオープニングが済んだかどうか
   */
  private boolean specialOpeningDone;
  /**
   * Drives the switch in update() and paint(). Values 0 to 5 each have their own hook and any
   * other value goes to the *Other hooks. Only phase 2 runs the world update, and only phase 2 is
   * pausable by default.
   */
  protected int phase;
  protected int subPhase;
  /**
   * -9999 means no switch is pending. reset() sets both fields to it. Until then they hold Java's
   * default 0, so the first update() would switch to phase 0.
   */
  protected int nextPhase;
  protected int nextSubPhase;
  protected int stage;
  protected int maxStage;
  /**
   * The phase entered when the phase-0 event finishes; 1 unless setPhaseAfterOpening changes it.
   */
  protected int phaseAfterOpening = 1;
  /**
   * When true, setLanguage builds a reset button that calls restart().
   */
  protected boolean useResetOnPausingButton = true;

  protected TextResource localizedText;
  protected TextResource fallbackText;

  /**
   * Caps both the positions where addRecord may insert and the number of records it writes back.
   */
  protected int maxRecordCount = 10;

  // サーバー
  protected String server = System.getProperty("game.server", "https://game-server.example");

  /**
   * Shake state, read by update() every second frame. shakeTimer -1 means no time limit, because
   * it is only decremented while above 0. Types 0 to 2 also count shakeCount down; types 3 to 5 do
   * not, so those only stop through the timer or setShake(false).
   */
  private boolean shaking;
  private int shakeX;
  private int shakeY;
  private int shakeCount; // 揺らす回数
  private int shakeTimer; // 揺れを維持する残りフレーム数
  private int shakeType;
  // 生成する
  public GameView(Activity pActivity, int pWidth, int pHeight) {
    super(pActivity, pWidth, pHeight);

  }

  /**
   * Stores jkc for Japanese and reloads the text. If the reset button feature is on, it then
   * rebuilds the reset button from the new language's bitmap.
   */
  @Override
  public void setLanguage(String pLang) {
    super.setLanguage(pLang);

    // 言語が日本語の時は jkc
    if (pLang.equals("ja")) {
      putBoolean("jkc", true);
      saveSettings();
    }

    // 文字データ
    localizedText = Engine.getAppText();
    if (useResetOnPausingButton) {
      // Removes the previous reset button from both the component list and buttons, so repeated
      // language changes never leave two copies.
      if (resetButton != null) {
        removeComponent(resetButton);
        buttons.remove(resetButton);
      }
      // The 0,0 position is temporary; togglePause places every button before showing it.
      resetButton = new AnimatedSprite(localizedText.bitmap(Resources.RESET_BUTTON), 0,
        0);
      resetButton.setAction(new Action() {

        @Override
        public void perform() {
          restart();
        }
      });
      resetButton.setVisible(false);
      addComponent(resetButton);
      // Inserted at index 0 so it stays first (leftmost) in the pause row, whatever addButton
      // appended earlier.
      buttons.insert(0, resetButton);
    }
  }

  // ObjectList
  protected void addButton(Component pButton) {
    // Removing first means a button added twice appears once, moved to the end of the row.
    removeButton(pButton);
    buttons.add(pButton);
  }

  protected void drawPhaseOther(Graphics pGraphics) {

  }

  protected void drawPhase3(Graphics pGraphics) {

  }

  public boolean addEffect(Effect e) {
    effects.add(e);
    return true;
  }

  protected void drawPhase1(Graphics pGraphics) {

  }

  // GameObject
  public boolean addSprite(GameObject o) {
    sprites.add(o);
    return true;
  }

  protected void drawDefaultPhase(Graphics pGraphics) {

  }

  public boolean addSpriteFirst(GameObject o) {
    sprites.insert(0, o);
    return true;
  }

  protected void drawSecondaryEffects(Graphics g) {
    // Drawn from the last index down, so the effect at index 0 ends up on top. Null entries are
    // skipped.
    for (int i = secondaryEffects.size() - 1; i >= 0; i--) {
      Effect effect = secondaryEffects.get(i);
      if (effect != null) effect.paint(g);
    }
  }

  public boolean addOverlay(GameObject o) {
    overlays.add(o);
    return true;
  }

  protected boolean removeButton(Component pButton) {
    // True only when ObjectList.remove returned a non-null value.
    return buttons.remove(pButton) != null;
  }

  // クラスの初期化
  @Override
  protected void onInit() {
    // The spawner must exist before initStatics hands it to Engine. onResume calls initStatics
    // again.
    random = new EffectSpawner();
    initStatics();
  }

  /**
   * ゲーム画面をズームやスクロールするときに呼ぶ。<br>
   * drawHudの前の座標系になっている。
   * 
   * @param g
   * @param pCamera
   */
  protected void beginCamera(Graphics g, ViewCamera pCamera) {

  }

  /**
   * A key is removed only when shouldKeepSetting rejects both its name with the gameName_ prefix
   * stripped and its full name. The base shouldKeepSetting returns false, so the base class
   * removes every key. Example: with gameName foo, the key foo_jkc is tested as jkc and as
   * foo_jkc.
   */
  public void clearSettings() {
    String headStr = gameName + "_";
    Settings settings = getSettings();

    String[] settingKeys = settings.getKeys(null);
    for (int i = settingKeys.length - 1; i >= 0; i--) {
      String key = settingKeys[i];
      // 削除が必要かどうかを調べたいので、y + の部分を削除する
      String noMatterStr = key;
      if (key.startsWith(headStr))
        noMatterStr = key.substring(headStr.length());
      if (!shouldKeepSetting(noMatterStr))
        if (!shouldKeepSetting(key)) {
          // 削除
          settings.remove(key);
        } // if
    } // for
    // Nothing is written until commit, so all removals land together.
    settings.commit(); //書き出す

  }

  /**
   * バーチャルパッドの状態を変化させる。
   */
  protected void updateDirectionPad(double pViewX, double pViewY) {
    // Only a pad already flagged as pressed is read. onMoved clears that flag, so after a drag
    // nothing happens here until the pad is pressed again.
    if (!(directionPad.isPressed()))
      // バーチャルパッドが押されていなければ何もしない
      return;

    // Direction bits: 1 up, 2 left, 4 right, 8 down. For example, 5 means up and right together.
    int keyBits = directionPad.press(pViewX, pViewY);

    boolean isUp = (keyBits & 1) != 0;
    boolean isRight = (keyBits & 4) != 0;
    boolean isDown = (keyBits & 8) != 0;
    boolean isLeft = (keyBits & 2) != 0;
  }

  protected void updateOther() {
    // ここにオーバーライドして処理を記述する
  }

  /**
   * First removes every setting except the account keys, jkc and p_ck (compared with the gameName_
   * prefix stripped), then writes each JSON entry back. Entries are written under the key exactly
   * as it appears in the JSON.
   */
  public void setAllSettingDataString(String pStrData) {
    String headStr = gameName + "_";
    Settings settings = getSettings();

    String[] settingKeys = settings.getKeys(null);
    for (int i = 0; i < settingKeys.length; i++) {
      String key = settingKeys[i];
      // 削除が必要かどうかを調べたいので、y + の部分を削除する
      String noMatterStr = key;
      if (key.startsWith(headStr))
        noMatterStr = key.substring(headStr.length());
      // Unlike getAllSettingDataString, this keep list does not consult shouldKeepSetting or keep
      // run_count.
      if (noMatterStr.equals("user_id") || noMatterStr.equals("password")
        || noMatterStr.startsWith("twitter_access_")
        || noMatterStr.equals("jkc") || noMatterStr.equals("p_ck")) {
        // ほっとく
      } else {
        // 削除
        settings.remove(key);
      }
    } // for

    // If the JSON fails to parse, the error is logged. The removals above still stand and are
    // saved below.
    try {
      JSONObject jsonObject = new JSONObject(pStrData);
      Iterator<String> iterator = jsonObject.keys();
      while (iterator.hasNext()) {
        String key = iterator.next();
        Object value = jsonObject.get(key);
        // Each value is tried as an int, then a double, then the literals true and false, and
        // otherwise kept as a string. Examples: "3" gives int 3, "2.5" fails as int and gives
        // double 2.5, "true" gives a boolean, "abc" gives a string. A JSON 1.0 prints as "1.0", so
        // it becomes a double.
        try {
          putInt(key, Integer.parseInt(value.toString()));
        } catch (Exception e) {
          try {
            putDouble(key, Double.parseDouble(value.toString()));
          } catch (Exception e2) {
            if ("true".equals(value.toString())) {
              putBoolean(key, true);
            } else if ("false".equals(value.toString())) {
              putBoolean(key, false);
            } else {
              // 文字列
              putString(key, value.toString());
            }

          }
        }
      } // while
    } catch (Exception e) {
      logError(e);
    } // try
    saveSettings();
    reloadSettings();

  }
  protected void updateEffects() {
    // Runs from the last index down, so removing a finished effect does not skip the next one.
    // There is no null check here, so the list must not hold null.
    for (int i = effects.size() - 1; i >= 0; i--) {
      Effect effect = effects.get(i);
      effect.update();

      if (effect.isFinished()) effects.remove(effect);
    } // for i
  }

  /**
   * ゲーム画面をズームやスクロールするときに呼ぶ。
   * 
   * @param g
   * @param pCamera
   */
  protected void endCamera(Graphics g, ViewCamera pCamera) {

  }
  protected void updatePhase4() {

  }

  // Effect
  public void clearEffects() {
    // finalize() is called on every effect before the list is emptied.
    for (int i = effects.size() - 1; i >= 0; i--) {
      Effect e = effects.get(i);
      if (e != null) e.finalize();
    }
    effects.clear();
  }

  /**
   * The map updates first so that the player and every sprite collide with this frame's object
   * list. The player updates before any sprite.
   */
  protected void updatePhase2() {
    map.update(stage, frameCount);
    ObjectList<Target> targetBlocks = map.getObjects();
    mine.update(targetBlocks);
    int length = sprites.size();
    for (int i = length - 1; i >= 0; i--) {
      GameObject sprite = sprites.get(i);
      if (sprite == null) continue;

      sprite.update(targetBlocks);

      // 子同士の判定がいる場合
      if (sprite instanceof MineField) {
        // A sprite that is itself a MineField has each child tested against the player.
        MineField owner = (MineField) sprite;
        for (int j = owner.children.size() - 1; j >= 0; j--) {
          GameObject child = owner.children.get(j);
          if (child != null) {
            if (mine.collidesWith(child)) mine.resolveCollision(child);
          }
        }
      }
      // mine is declared as a MineField, so each sprite is tested against every child of the
      // player's field.
      if (mine instanceof MineField) {
        for (int j = mine.children.size() - 1; j >= 0; j--) {
          GameObject child = mine.children.get(j);
          if (child != null) {
            if (sprite.collidesWith(child)) sprite.resolveCollision(child);
          }
        }
      }

      // A finished sprite is finalized, and i is set to its current index before removal, so the
      // next i-- moves to the element just below it even if earlier steps shifted the list.
      if (sprite.isDone()) {
        sprite.finalize();
        // 要素の位置が変わっている可能性があるため取り直す
        i = sprites.indexOf(sprite);

        sprites.remove(sprite);
      } else {
        // 自分が終了せずに誰かを削除したときに、もう一度やり直す必要がある。

        if (sprite.collidesWith(mine)) {
          // The player collision happens only for sprites still alive.
          sprite.resolveCollision(mine);
        }

        int len2 = sprites.size();
        // If update or a collision removed other sprites, i is reset to this sprite's new index.
        // Example: with 5 sprites, at i=4 a collision removes index 1; the sprite moves to index
        // 3, i becomes 3, and the loop continues at 2.
        if (length != len2) { // 要素が削除されていた場合
          i = sprites.indexOf(sprite); // 今のiはこの要素では無くなっているから
          length = len2;
        }

      }
    } // for i

    // Overlays and frontSprites use the same reverse walk with index repair, but they have no
    // collisions, and finished ones are removed without finalize().
    int length2 = overlays.size();
    for (int i = length2 - 1; i >= 0; i--) {
      GameObject sprite = overlays.get(i);
      if (sprite == null) continue;

      sprite.update(targetBlocks);

      if (sprite.isDone()) {
        i = overlays.indexOf(sprite);
        overlays.remove(sprite);
      } else {
        int len2 = overlays.size();
        if (length2 != len2) { // 要素が削除されていた場合
          i = overlays.indexOf(sprite); // 今のiはこの要素では無くなっているから
          length2 = len2;
        }

      }
    } // for i

    int length3 = frontSprites.size();
    for (int i = length3 - 1; i >= 0; i--) {
      GameObject sprite = frontSprites.get(i);
      if (sprite == null) continue;

      sprite.update(targetBlocks);

      if (sprite.isDone()) {
        i = frontSprites.indexOf(sprite);
        frontSprites.remove(sprite);
      } else {
        int len2 = frontSprites.size();
        if (length3 != len2) { // 要素が削除されていた場合
          i = frontSprites.indexOf(sprite); // 今のiはこの要素では無くなっているから
          length3 = len2;
        }

      }
    } // for i

  }

  public void clearSprites() {
    // Each sprite is finalized before the list is emptied.
    for (int i = sprites.size() - 1; i >= 0; i--) {
      GameObject sprite = sprites.get(i);
      if (sprite != null) {
        sprite.finalize();
      } // if null
    } // for i
    sprites.clear();
  }

  protected void updatePhase5() {

  }

  @Override
  protected void paint(Graphics g) {

    // フェーズ切り替え待ちの間は描かない
    if (nextPhase != -9999) return;
    // save and restore scope the shake translation to this frame.
    g.save();

    g.translate(shakeX, shakeY);

    // A running event replaces every other layer, the HUD included.
    if (eventManager.isRunning()) {
      drawEvents(g);
    } else {
      // 背景情報を描く
      if (phase != 0) {
        drawWorld(g);
      }

      switch (phase) {
        case 0: {
          drawPhase0(g);
          break;
        }
        case 1: {
          drawPhase1(g);
          break;
        }
        case 2: {
          drawPhase2(g);
          break;
        }
        case 3: {
          drawPhase3(g);
          break;
        }
        case 4: {
          drawPhase4(g);
          break;
        }
        case 5: {
          drawPhase5(g);
          break;
        }
        default: {
          drawPhaseOther(g);
          break;
        }
      } // switch

      // エフェクト・その他も描く
      drawHud(g);
      drawDefaultPhase(g);
      drawSecondaryEffects(g);
      drawExtraObjects(g);

    } // if not events
    g.restore();

  }

  public void clearExtraObjects() {
    // Every slot is set to null; the array keeps its 20 slots.
    for (int i = 0; i < extraObjects.length; i++) {
      extraObjects[i] = null;
    } // for i
  }

  protected void updatePhase0() {
    // If no event is running, phase 0 does nothing and stays until something else changes the
    // phase.
    if (eventManager.isRunning()) {
      eventManager.update();
      if (eventManager.isFinished()) {
        eventManager.end();
        setPhase(phaseAfterOpening);
      }
    }
  }

  /**
   * フロントスプライトを削除する
   */
  public void clearFrontSprites() {
    for (int i = frontSprites.size() - 1; i >= 0; i--) {
      GameObject sprite = frontSprites.get(i);
      if (sprite != null) sprite.finalize();
    } // for i
    frontSprites.clear();
  }

  protected void updatePhaseOther() {

  }

  @Override
  protected void update() {
    // Pending switches apply at the start of the frame. setPhase zeroes subPhase before
    // setSubPhase runs, so nextPhase 2 with nextSubPhase 3 ends at phase 2, sub-phase 3.
    if (nextPhase != -9999) {
      setPhase(nextPhase);
      nextPhase = -9999;
    }
    if (nextSubPhase != -9999) {
      setSubPhase(nextSubPhase);
      nextSubPhase = -9999;
    }

    switch (phase) {
      case 0: {
        updatePhase0();
        break;
      }
      case 1: {
        updatePhase1();
        break;
      }
      case 2: {
        updatePhase2();
        break;
      }
      case 3: {
        updatePhase3();
        break;
      }
      case 4: {
        updatePhase4();
        break;
      }
      case 5: {
        updatePhase5();
        break;
      }
      default:
        updatePhaseOther();
        break;
    } // switch

    updateEffects();
    updateSecondaryEffects(); // 補助エフェクトを更新する
    updateOther();

    updateComponents();
    
		//　画面を揺らす
		if (shaking) {
			// The shake advances only on even frames. With count 15 and type 0, the first step
			// gives count 14 and shakeX -14, then +13, -12, and so on down to 1, and then it
			// stops.
			if (frameCount % 2 == 0 ){
  			if (shakeType == 0 || shakeType == 1 || shakeType == 2) {
  				shakeCount--;
  			}
  			// Stopping through setScreenShake(false) zeros both offsets and the timer, and also
  			// sets shakeType to 0. A starting count of -1 never reaches 0, so that shake ends only
  			// by the timer.
  			if (shakeCount == 0) {
  				setScreenShake(false);
  			} else {
  				// 指定の方向に揺らす
  				if (shakeType == 3 || shakeType == 0) {
  					shakeX = (shakeX < 0) ? 1 : -1;
  					shakeX *= shakeCount;
  				} else if (shakeType == 4 || shakeType == 1) {
  					shakeY = (shakeY < 0) ? 1 : -1;
  					shakeY *= shakeCount;
  				} else if (shakeType == 2 || shakeType == 5) {
  					// The index comes from frameCount, and frameCount is even here, so only
  					// entries 0, 2, 4 and 6 are ever used. The cast truncates: 0.7 times 14 is
  					// 9.8, which becomes 9.
  					double[][] directions = {
  						{0.7, -0.7},
  						{1, 0},
  						{-0.7, 0.7},
  						{0, -1},
  						{0.7, 0.7},
  						{-1, 0},
  						{0, 1},
  						{-0.7, -0.7}
  					};
  					int index = frameCount % directions.length;
  					shakeX = (int)(directions[index][0] * shakeCount);
  					shakeY = (int)(directions[index][1] * shakeCount);
  				}
  			}
  			// Because it is decremented only on even frames, a timer of 10 lasts about 20 frames.
  			if (shakeTimer > 0){
  				shakeTimer --;
  				if (shakeTimer == 0)
  					setScreenShake(false);
  			}
			}
		}

    updateExtraObjects();

  }

  protected void updatePhase3() {

  }

  // Effect
  public void clearOverlays() {
    // Each overlay is finalized before the list is emptied.
    for (int i = overlays.size() - 1; i >= 0; i--) {
      GameObject sprite = overlays.get(i);
      if (sprite != null) sprite.finalize();
    } // for i
    overlays.clear();
  }

  public void clearSecondaryEffects() {
    // Each effect is finalized before the list is emptied.
    for (int i = secondaryEffects.size() - 1; i >= 0; i--) {
      Effect e = secondaryEffects.get(i);
      if (e != null) e.finalize();
    }
    secondaryEffects.clear();
  }

  protected void updatePhase1() {
    // Same as phase 0, but a finished event always leads to phase 2.
    if (eventManager.isRunning()) {
      eventManager.update();
      if (eventManager.isFinished()) {
        eventManager.end();
        setPhase(2);
      }
    }
  }

  /**
   * Every pointer is converted and passed to handleMultiTouch. The return value still comes from
   * super; handleMultiTouch's result is ignored.
   */
  @Override
  public boolean handleTouchEvent(MotionEvent pEvent) {
    boolean ret = super.handleTouchEvent(pEvent);
    int touchCount = pEvent.getPointerCount();
    
    double[] xs = new double[touchCount];
    double[] ys = new double[touchCount];
    
    for (int i = 0; i < touchCount; i++) {
      xs[i] = toViewX(pEvent.getX(i), null);
      ys[i] = toViewY(pEvent.getY(i), null);
    } // for i
    handleMultiTouch(xs, ys, touchCount);

    return ret;
  }

  /**
   * Returns a positive value when r1 ranks above r2 (higher score). Ties use the negated compareTo
   * of getTime(), so the record whose time compares smaller ranks higher. Example: scores 100 and
   * 80 give 1.
   */
  protected int compareRecords(int pSeries, ScoreRecord r1, ScoreRecord r2) {
    int score1 = r1.getScore();
    int score2 = r2.getScore();
    if (score2 < score1) {
      return 1;
    } else if (score1 < score2) {
      return -1;
    } else {
      return (-(r1.getTime().compareTo(r2.getTime())));
    }
  }

  protected void updateSecondaryEffects() {
    // Runs from the last index down so removals do not skip entries. There is no null check, so
    // the list must not hold null.
    for (int i = secondaryEffects.size() - 1; i >= 0; i--) {

      Effect e = secondaryEffects.get(i);
      e.update();

      if (e.isFinished())
        secondaryEffects.remove(e);
    }
  }

  /**
   * 画面を揺らすかどうかのセット
   * @param flag true ゆらす場合
   * @param type 揺らす方向
   * @param timer 維持する残りフレーム
   * @param count 交代させる回数 -1の場合終わりを設定しない
   */
  public final void setShake(boolean flag, int type, int timer, int count) {
    // Turning the shake off zeros offsets, timer and count. The type is stored in either case.
    if (!flag){
      shakeX = 0;
      shakeY = 0;
      shakeTimer = 0;
      shakeCount = 0; 
    } else {
      shakeTimer = timer;
      shakeCount = count;
    }
    shaking = flag;
    shakeType = type;
    return;
  }

  /**
   * 保存された文字列から記録を生成する。
   * 
   * @param pRecord String
   * @return ScoreRecord
   */
  public ScoreRecord parseRecord(String pRecord) {
    // Override point; loadRecords calls it once for each comma-separated segment.
    return new ScoreRecord(pRecord);
  }

  /**
   * フェーズがポーズ可能かどうかを判断する。<br>
   * ステージクリアでもポーズ可能にしたい時などはオーバーライドする。
   */
  protected boolean isPausablePhase(int pPhase) {
    // Decides whether setPhase shows the pause button for the new phase.
    return pPhase == 2;
  }

  @Override
  public void onResume() {
    // Engine is pointed back at this view's objects before super resumes, with a new sub-effect
    // spawner each time.
    initStatics();
    super.onResume();
  }

  /**
   * コネクションテストを行う
   * 
   * @param callback
   */
  public void checkConnection(final Callback callback) {
    GameView self = this;

    HttpRequest req = new HttpRequest();
    // Only a null response counts as a failure. On success the callback gets null, not the
    // response text.
    req.setUrl(getServer() + "/soft/game/common/connection_test.json");
    req.send(null, new Callback() {
      public void onResult(String response) {
        if (response == null) {
          TextResource text = Engine.getAppText();
          // On failure the caller's callback is never called.
          self.playSound("beep");
          self.showMessage(text.get("TITLE_ERROR_INTERNET_CONNECTION"),
            text.get("ERROR_INTERNET_CONNECTION"));
        } else {
          callback.onResult(null);
        }
      }
    });

  }

  /**
   * 記録を保存し, 保存された場合はインデックスを返す。
   * 
   * @param pSeries シリーズ番号
   * @param pDif 難易度
   * @param pLevel レベル
   * @param pScore スコア
   * @param pName ユーザ名
   * @param pMilliTime 時刻
   * @return int (記録された場合はそのインデックス、そうでなければ -1)
   */
  public int addRecord(int pSeries, int pDif, ObjectMap<String, String> pLevel,
    int pScore, String pName, long pMilliTime) {
    // An empty list takes the new record at index 0 directly.
    ObjectList<ScoreRecord> records = loadRecords(pSeries, pDif, pLevel);
    ScoreRecord record = createRecord(pScore, pName, pLevel, pMilliTime);

    int index = -1;
    if (records.size() == 0) {
      records.add(record);
      index = 0;
    } else {
      boolean recorded = false;

      // 同じとき下につける
      for (int i = 0; i < maxRecordCount; i++) {
        // Moves past every valid record that ranks equal to or above the new one, so ties go below
        // existing records. Example: stored scores 90 and 70 and a new 70 with a later time; index
        // 0 is skipped, index 1 ties and is skipped, and the record lands at index 2.
        if (i < records.size()) {
          ScoreRecord r = records.get(i);
          if (r.isValid() && compareRecords(pSeries, record, r) <= 0)
            continue;
        }
        // Insertion also happens at the first position beyond the list or at an invalid record. If
        // all maxRecordCount slots hold better records, nothing is inserted, -1 is returned and
        // nothing is saved.
        index = i;
        recorded = true;
        records.insert(i, record);
        break;
      }

      if (!recorded)
        index = -1; // update不可
    }

    if (index != -1) {
      String key = recordKey(pSeries, pDif, pLevel);

      // ？回分だけ保存する
      TextBuilder result = new TextBuilder();
      // Records past maxRecordCount are dropped here. loadRecords splits on commas, so
      // ScoreRecord.toString() must not contain one.
      for (int i = 0; i < records.size() && i < maxRecordCount; i++) {
        if (i != 0)
          result.append(",");
        result.append(records.get(i).toString());
      }

      putString(key, result.toString());
      saveSettings();
    }

    return index;
  }

  public ScoreRecord createRecord(int pScore, String pName,
    ObjectMap<String, String> pLevel, long pMilliTime) {

    // The base version ignores pLevel; overrides can use it.
    return new ScoreRecord(pScore, pName, pMilliTime);
  }

  @Override
  public boolean touchPressed(MotionEvent pEvent) {
    super.touchPressed(pEvent);

    double x = toViewX(pEvent.getX(), null);
    double y = toViewY(pEvent.getY(), null);

    return onPressed(x, y);
  }

  /**
   * 難易度の文字列とする。
   * "easy" / "normal" / "hard"を選択する。
   * 
   * @param pDif
   * @return
   */
  public String difficultyName(int pDif) {
    // Only 0 and 2 are special; 1, -1 or any other value gives normal.
    String name = "normal";
    if (pDif == 0)
      name = "easy";
    else if (pDif == 2)
      name = "hard";

    return name;
  }

  /**
   * 難易度の表示名を返す
   * 
   * @param pDif
   * @return String
   */
  public String difficultyLabel(int pDif) {
    // Builds a text key such as difficulty_easy.
    return Engine.getAppText().get("difficulty_" + difficultyName(pDif));
  }

  @Override
  protected void paintOverlay(Graphics g) {
    super.paintOverlay(g);
    // The pad is drawn over whatever super paints in the overlay.
    directionPad.paint(g);
  }

  /**
   * 保存されている記録のキーとして、Stringオブジェクトを生成する。<br>
   * 保存する内容に応じて、オーバーライドしてもいい(例えば、プレイヤタイプごとに別キーで保存したいときなど)。
   * 
   * @param pLevel ObjectMap
   * @return String
   */
  public String recordKey(int pSeries, int pDif, ObjectMap<String, String> pLevel) {
    // -1 and 1 share the key without a difficulty, e.g. record_2 for series 2. Any other value
    // adds the name: 0 gives record_easy_2, and 5 gives record_normal_2, which is a different key
    // from 1. pLevel is not used.
    if ((pDif != -1) && (pDif != 1)) {
      String name = difficultyName(pDif);

      return "record_" + name + "_" + pSeries;
    } else {
      return "record_" + pSeries;
    }
  }

  /**
   * スタッツ(スコアなど)のラベルを返す
   * 
   * @return String
   */
  public String getScoreLabel(int pLevel) {
    // The same text for every level.
    return Engine.getAppText().get("score");
  }

  @Override
  protected void handleButtonTouches() {
    // Pending touches are read newest first. A hit on the pause button clicks it and ends the
    // scan. The first other button found, scanning from the end, is clicked and then togglePause
    // is called.
    if (pendingTouches.size() != 0) {
      try {
        boolean handled = false;
        for (int i = pendingTouches.size() - 1; i >= 0 && !handled; i--) {
          PointF point = pendingTouches.get(i);
          double x = toViewX(point.x, null);
          double y = toViewY(point.y, null);
          if (pauseButton.contains(x, y)) {
            pauseButton.click();
            break;
          }
          for (int j = buttons.size() - 1; j >= 0; j--) {
            if (buttons.get(j) instanceof Component) {
              Component button = buttons.get(j);
              if (button.contains(x, y)) {
                button.click();
                togglePause();
                handled = true;
                break;
              }
            }
          }
        }
      } catch (Exception e) {
      }
      // Pending touches are cleared whether or not any button was hit.
      pendingTouches.clear();
    }
  }

  public String numberToString(int i) {
    return (i + "");
  }

  /**
   * 保存されている記録を読み込む
   * 
   * @return ObjectList
   */
  public ObjectList<ScoreRecord> loadRecords(int pSeries, int pDif, ObjectMap<String, String> pLevel) {
    // A missing key reads as an empty string, which splits into one empty segment; empty segments
    // are skipped, so the result is an empty list.
    String[] recordStrs = getString(recordKey(pSeries, pDif, pLevel), "").split(",");
    ObjectList<ScoreRecord> records = new ObjectList<>();
    for (int i = 0; i < recordStrs.length; i++) {
      if (!recordStrs[i].equals("")) {
        records.add(parseRecord(recordStrs[i]));
      }
    }
    return records;
  }

  @Override
  public void dispose() {
    // All three sprite lists are finalized and cleared, extra slots emptied and the map finalized
    // before super disposes.
    for (int i = sprites.size() - 1; i >= 0; i--) {
      GameObject sprite = sprites.get(i);
      if (sprite != null) sprite.finalize();
    }
    sprites.clear();
    for (int i = overlays.size() - 1; i >= 0; i--) {
      GameObject sprite = overlays.get(i);
      if (sprite != null) sprite.finalize();
    }
    overlays.clear();
    for (int i = frontSprites.size() - 1; i >= 0; i--) {
      GameObject sprite = frontSprites.get(i);
      if (sprite != null) sprite.finalize();
    }
    frontSprites.clear();
    clearExtraObjects();
    map.finalize();
    super.dispose();
  }

  /**
   * 時間のラベルを返す
   * 
   * @return String
   */
  public String getTimeLabel(int pLevel) {
    return Engine.getAppText().get("time");
  }

  /**
   * pTime is in milliseconds. Example: 83456 gives hundredths 45, seconds 23 and minutes 1, shown
   * as 1'23''45. Minutes are not padded and are not capped at 59.
   */
  protected String formatTime(long pTime) {
    long mTime = pTime % 1000L;

    String hundredthsStr = (mTime / 10L) + "";

    long time = pTime / 1000L;
    String sStr = time % 60L + "";
    String mmStr = (time / 60L) + "";
    if (hundredthsStr.length() < 2)
      hundredthsStr = "0" + hundredthsStr;
    if (sStr.length() < 2)
      sStr = "0" + sStr;
    return(mmStr + "'" + sStr + "''" + hundredthsStr);
  }

  protected void initStatics() {
    // Publishes this view's sound player, shared data, spawners, event manager, graphics and
    // settings through Engine.
    Engine.setSoundPlayer(getSoundPlayer());
    Engine.setSharedData(sharedData);
    Engine.setEffectSpawner(random);
    Engine.setSubEffectSpawner(new EffectSpawner());
    Engine.setGameView(this);
    Engine.setEventManager(eventManager);
    Engine.setGraphics(getSKMGraphics());
    Engine.setSettings(getSettings());
  }

  /**
   * フェーズ変更が許可されているかどうかを
   * 返す(シーン変えられたらいやなときとか用に)
   * 
   * @param pPhase int
   * @return boolean
   */
  public boolean canChangePhase(int pPhase) {
    // The base allows every phase. setPhase itself does not call this.
    return true;
  }

  @Override
  public void reset() {
    // Shake and pending switches are cleared first, so no shake offset or queued phase survives a
    // reset.
    shaking = false;
    shakeX = 0;
    shakeY = 0;
    nextPhase = -9999;
    nextSubPhase = -9999;

    eventManager.clear();
    mine.reset();
    clearExtraObjects();
    clearSprites();
    clearOverlays();
    clearFrontSprites();

    clearEffects();
    clearSecondaryEffects();

    // super.reset() runs after all of this class's lists and objects are cleared.
    super.reset();

    // パッケージ名が一致しない場合は時刻を記録する
    if (getLong("p_ck", 0L) == 0L) {
      // Runs only while p_ck is still 0, so the time is recorded at most once. A trailing
      // "_android" (8 characters) is stripped first: "jp.ne.valrevex.android.action.foo_android"
      // becomes "jp.ne.valrevex.android.action.foo", which matches when category is "action" and
      // gameName is "foo".
      String appPac = activity.getApplicationContext().getPackageName();

      if (appPac.endsWith("_android")) {
        appPac = appPac.substring(0, appPac.length()-8);
      }

      // The check is skipped when gameName contains either of the two name fragments. onStart
      // later compares the stored time with the current time.
      if (!appPac.equals("jp.ne.valrevex.android." + category + "." + gameName)
        && !gameName.contains("mijinko") && !gameName.contains("osanpo")) {
        // 保存
        putLong("p_ck", new Clock().getTime());
        // The value is saved at once, so the check in onStart sees it on the next start.
        saveSettings();
      }
    }
  }

  /**
   * Override point. A key accepted here survives clearSettings and is left out of
   * getAllSettingDataString.
   */
  protected boolean shouldKeepSetting(String pKey) {
    boolean ret = false;

    return ret;
  }

  public boolean isSpecialOpeningDone() {
    return specialOpeningDone;
  }

  /**
   * サブフェーズの変更が許可されているかどうかを
   * 返す(シーン変えられたらいやなときとか用に)
   * 
   * @param pSubPhase int
   * @return boolean
   */
  public boolean isSubPhaseAllowed(int pSubPhase) {
    return true;
  }

  /**
   * 設定を JSON 文字列に変換して返す。
   * 
   * @return String
   */
  public String getAllSettingDataString() {
    // キー列を呼び出す
    String headStr = gameName + "_";
    // With no settings object, the result is an empty string, not "{}".
    Settings settings = getSettings();
    if (settings == null)
      return "";

    String[] settingKeys = settings.getKeys(null);
    JSONObject jsonObject = new JSONObject();
    for (int i = 0; i < settingKeys.length; i++) {

      String key = settingKeys[i];
      String noMatterStr = key;
      // The exclusion checks use the name with the gameName_ prefix stripped, but the JSON stores
      // the full key.
      if (key.startsWith(headStr))
        noMatterStr = key.substring(headStr.length());

      // IDやパスワードなどは保存しない
      if (noMatterStr.equals("user_id") || noMatterStr.equals("password")
        || noMatterStr.startsWith("twitter_access_")
        || noMatterStr.equals("jkc") || noMatterStr.equals("p_ck")
        || noMatterStr.equals("run_count") || shouldKeepSetting(noMatterStr)) {
        // Account keys, jkc, p_ck, run_count and any key accepted by shouldKeepSetting are never
        // exported.
        continue;
      }

      // If put fails, the error, the key and the value are logged separately and that key is left
      // out.
      try {
        jsonObject.put(key, settings.get(key));
      } catch (Exception e) {
        logError(e);
        try {
          logError(new Exception("key = " + key));
        } catch (Exception ex2) {
        }
        try {
          logError(new Exception("value = " + settings.get(key)));
        } catch (Exception ex2) {
        }
      }
    } // for i

    return jsonObject.toString();

  } // getAllSettingDataString()

  public TouchEventManager getEventManager() {
    return eventManager;
  }

  public Scene getMap() {
    return map;
  }
	
	public int getMaxStage() {
		return maxStage;
	}
	
	public GameObject getMine() {
		return mine;
	}
	
  /**
   * Override point for the pause images; onStart calls it each time it runs.
   */
  protected ToggleSprite getNewPauseButton() {
    return new ToggleSprite(new Bitmap(Images.PAUSE_BUTTON),
      new Bitmap(Images.PAUSE_BUTTON_TOGGLED));
  }

  /**
   * Without a camera the visible area is the whole drawing surface: 0 to getDrawWidth() across and
   * 0 to getDrawHeight() down.
   */
  public double getScreenBottomY() {
    ViewCamera camera = viewCamera;
    if (camera == null)
      return getDrawHeight();
    camera.getY();
    throw null;
  }

  public double getScreenLeftX() {
    ViewCamera camera = viewCamera;
    if (camera == null)
      return 0;
    camera.getX();
    throw null;
  }

  public double getScreenRightX() {
    ViewCamera camera = viewCamera;
    if (camera == null)
      return getDrawWidth();
    camera.getX();
    throw null;
  }

  public double getScreenTopY() {
    ViewCamera camera = viewCamera;
    if (camera == null)
      return 0;
    camera.getY();
    throw null;
  }
	
	public int getSeries() {
		// Stored in settings, with default 1; setSeries saves it at once.
		return getInt("series", 1);
	}
	
	public String getServer() {
		return server;
	}

	/** スコアを送る URL */
	public String getRegisterScoreUrl() {
		// The three server addresses are built from server and gameName, so setServer changes all
		// of them.
		return getServer() + "/soft/game/" + gameName + "/register_score";
	}

	/** ユーザを登録する URL */
	public String getRegisterUserUrl() {
		return getServer() + "/soft/game/" + gameName + "/register_user";
	}

	/** ランキングの URL。クエリ付きなので、呼び出し側は "&key=value" を足す。 */
	public String getRankingUrl() {
		return getServer() + "/soft/game/ranking?game=" + gameName;
	}
	
	public int getStage() {
		return stage;
	}
	
	@Override
	protected void paintBackground(Graphics pGraphics, int cx, int cy, int sx, int sy) {
		// The map is the background only in phases 2, 3 and 5; other phases paint nothing here.
		switch (phase) {
			case 2:
			case 3:
			case 5:
				map.onDraw(pGraphics, cx, cy, sx, sy);
				break;
		} // switch
	}
	// ExtraObject
	protected void updateExtraObjects() {
		// Slots are updated in index order, skipping empty ones.
		int length = extraObjects.length;
		for (int i = 0; i < length; i++) {
			if (extraObjects[i] != null) extraObjects[i].update();
		}
  }
  
  /**
   * バーチャルパッドの状態を調べて,タッチ処理を行う。
   * 
   * @param pViewX double
   * @param pViewY double
   * @return boolean
   */
  protected boolean onPressed(double pViewX, double pViewY) {
    // Returns true while paused, so the press counts as consumed. Otherwise it is false unless a
    // running event accepts the press. The pad is updated before the event sees the press.
    boolean flag = true;

    if (!(isPaused())) {
      flag = false;

      updateDirectionPad(pViewX, pViewY);

      if (eventManager.isRunning()) {
        flag =
          eventManager.touchPressed(pViewX, pViewY);
      } // if
    } // if paused
    return flag;
  }

  protected boolean onReleased(double pViewX, double pViewY, int pPointerIndex) {
    boolean flag = true;

    if (!(isPaused())) {
      flag = false;

      // バーチャルパッドの上で離された場合
      if (directionPad.contains(pViewX, pViewY)) {
        int keyBits = directionPad.release();

        boolean isUp = (keyBits & 1) != 0;
        boolean isRight = (keyBits & 4) != 0;
        boolean isDown = (keyBits & 8) != 0;
        boolean isLeft = (keyBits & 2) != 0;

      }
      // Clearing pending touches here keeps handleButtonTouches from handling the same pause tap
      // again.
      if (pauseButton.contains(pViewX, pViewY)) {
        pauseButton.click();

        pendingTouches.clear();
        flag = true;
      } else if (eventManager.isRunning()) {
        flag = eventManager.touchReleased(pViewX, pViewY, pPointerIndex);
      } // if pause

    } // if paused
    return flag;
  }

  /**
   * バーチャルパッド処理を処理する。
   * 
   * @param pViewX double
   * @param pViewY double
   * @param pPointerIndex int
   * @return boolean
   */
  protected boolean onMoved(double pViewX, double pViewY, int pPointerIndex) {
    // Any move clears the pad's pressed flag, so a drag cancels the pad until it is pressed again.
    boolean flag = true;

    if (!(isPaused())) {
      flag = false;

      directionPad.setPressed(false);

      // シーンタッチ
      if (eventManager.isRunning())
        flag = eventManager.touchMoved(pViewX, pViewY, pPointerIndex);
    } // if paused

    return flag;
  }

  /**
   * Override point. It gets every pointer in view coordinates on each touch event; the base does
   * nothing.
   */
  protected boolean handleMultiTouch(double[] currentXs, double[] currentYs, int pPointerCount) {
    return false;
  }
  
  protected void onPhaseChanged(int pNextPhase) {
    
  }
  
  protected void onSubPhaseChanged(int pSubPhase) {
    
  }
  
  @Override
  public void tweet(String pClass, String pText, String pHashtag, String pType) {
    // The message goes in the slot super receives as pType: the given pType, or the localized
    // tweet_tag text when it is null, plus a fixed hashtag.
    String message = (pType == null ? Engine.getAppText().get("tweet_tag") : pType)
      + " #mines_game";

    super.tweet(pClass, pText, pHashtag, message);

  }

  protected void drawHud(Graphics pGraphics) {
    
  }
  
  protected void drawEffects(Graphics g) {
    for (int i = effects.size() - 1; i >= 0; i--) {
      Effect effect = effects.get(i);
      if (effect != null) effect.paint(g);
    }
  }
  
  protected void drawPhase4(Graphics pGraphics) {
    
  }
  
  public void drawSprites(Graphics g) {
    // From the last index down, so index 0 is drawn last and on top.
    for (int i = sprites.size() - 1; i >= 0; i--) {
      GameObject sprite = sprites.get(i);
      if (sprite != null) sprite.draw(g);
    } // for i
  }

  protected void drawEvents(Graphics pGraphics) {
    eventManager.paint(pGraphics);
  }

  // Button
  @Override
  public void setAppId(String pId) {
    // After super sets the app id, Engine is given the settings again before the pad is built and
    // jkc is written.
    super.setAppId(pId);

    Engine.setSettings(getSettings());

    // The pad is 150 units, 10 from the left and 10 from the bottom. With a draw height of 800 its
    // y is 640. It starts hidden.
    directionPad =
      new DirectionPad(10, getDrawHeight() - 10 - 150, 150);
    directionPad.setVisible(false);

    if (Locale.getDefault().getLanguage().equals("ja")) {
      putBoolean("jkc", true);
      saveSettings();
    } // if
  }

  protected void setDirectionButtonVisible(boolean pFlag) {
    directionPad.setVisible(pFlag);
  }
	public void setMaxStage(int pMaxStage) {
		maxStage = pMaxStage;
	} // setMaxStage()

  /**
   * 次に切り替えるフェーズ
   * 時期はその時々による
   * 
   * @param pNextPhase int
   */
  public void setNextPhase(int pNextPhase) {
    nextPhase = pNextPhase;
  }

  /**
   * 次に切り替えるサブフェーズ
   * 時期はその時々による
   * 
   * @param pNextSubPhase int
   */
  public void setNextSubPhase(int pNextSubPhase) {
    nextSubPhase = pNextSubPhase;
  }// setNextSubPhase()

  public void setPaintEnemiesAfterMine(boolean pFlag) {
    paintEnemiesAfterMine = pFlag;
  }
	
  /**
   * frameCount is zeroed, events and extra objects cleared, and the pause button's visibility
   * reset for the new phase. onPhaseChanged sees the new value while phase still holds the old
   * one. subPhase is zeroed without calling onSubPhaseChanged.
   */
  public void setPhase(int pPhase) {
		frameCount = 0;
    eventManager.clear();
    clearExtraObjects();

    if (pauseButton != null) {
      pauseButton.setVisible(usePauseButton && isPausablePhase(pPhase));
      pauseButton.useNormalImage();
    }

    onPhaseChanged(pPhase);
    phase = pPhase;
		subPhase = 0;
	}

  public void setPhaseAfterOpening(int pPhase) {
    phaseAfterOpening = pPhase;
  }

  /**
   * 画面を揺らすかどうかをセット
   * @param flag true ゆらす場合
   */
  public final void setScreenShake(boolean flag){
    // Type 0 with no time limit and a count of 15: the count drops every second frame, so the
    // shake lasts about 30 frames with a shrinking horizontal swing.
    final int type = 0;
    final int timer = -1; // 終わりを設定しない
		final int count = 15; // 15回交代
    
    setShake(flag, type, timer, count);
  }

  public void setSeries(int pSeries) {
    putInt("series", pSeries);
    saveSettings();
  } // setSeries()

  public void setServer(String pServer) {
    server = pServer;
  }

  public void setSpecialOpeningDone(boolean pFlag) {
    specialOpeningDone = pFlag;
  }

	public void setStage(int pStage) {
		stage = pStage;
	} // setStage()

	public void setSubPhase(int pSubPhase) {
    // The hook runs while subPhase still holds the old value.
    onSubPhaseChanged(pSubPhase);
		subPhase = pSubPhase;
    frameCount = 0;
	}

  /**
   * 次のフェーズを設定する。
   * @param pNextPhase int
   */
  @Deprecated
  public void setTriggerToNextPhase(int pNextPhase) {
    // Same effect as setNextPhase.
    nextPhase = pNextPhase;
  }

  /**
   * ポーズボタンを使うかどうかを変更する。
   * 
   * @param pFlag boolean
   */
  protected void setUsePauseButton(boolean pFlag) {
    usePauseButton = pFlag;
  }

  protected void setUseResetOnPausingButton(boolean pFlag) {
    useResetOnPausingButton = pFlag;
  }

  protected void drawExtraObjects(Graphics g) {
    int length = extraObjects.length;
    // Slots are drawn in index order, so slot 19 is on top.
    for (int i = 0; i < length; i++) {
      if (extraObjects[i] != null) extraObjects[i].paint(g);
    }
  }

  @Override
  public void togglePause() {
    // isPaused() true here means this call resumes, so the row is hidden before super flips the
    // state.
    if (usePauseButton) {
      if (isPaused()) {
        for (int i = buttons.size() - 1; i >= 0; i--) {
          buttons.get(i).setVisible(false);
        } // for i
      } else if (buttons.size() != 0) {

        // メニューとボタンを並べる
        int startX = pauseButton.getWidth() + 20;

        int count = buttons.size();
        for (int i = 0; i < count; i++) {
          Component button = buttons.get(i);
          int width = button.getWidth();
          int y = 5 + button.getHeight() / 2;
          button.setPosition(startX + width / 2, y);
          button.setVisible(true);
          startX = startX + width + 20;
        } // for

      }
    }

    super.togglePause();
  }

  protected void drawPhase2(Graphics pGraphics) {
    
  }
  
  @Override
  public void touchReleased(MotionEvent pEvent) {
    // Single-touch release; always passed on as pointer index 0.
    super.touchReleased(pEvent);

    double x = toViewX(pEvent.getX(), null);
    double y = toViewY(pEvent.getY(), null);
    onReleased(x, y, 0);
  }

  protected void drawPhase5(Graphics pGraphics) {
    
  }
  
  @Override
  public void touchMoved(MotionEvent pEvent) {
    super.touchMoved(pEvent);
    double x = toViewX(pEvent.getX(), null);
    double y = toViewY(pEvent.getY(), null);
    onMoved(x, y, 0);
  }

  protected void drawWorld(Graphics g) {
    // The base layer is drawn before the camera, in screen coordinates.
    map.drawLayer(g, frameCount);

		ViewCamera camera = getViewCamera();
		if (camera != null) {
			g.save();
			beginCamera(g, camera);
		}

		map.drawOverlay(g, frameCount);

    drawOverlays(g);

    // By default sprites are drawn under the player; setPaintEnemiesAfterMine(true) puts them
    // above it.
    if (!paintEnemiesAfterMine) drawSprites(g);

    mine.draw(g);

    if (paintEnemiesAfterMine) drawSprites(g);

    drawFrontSprites(g);

    // Effect
    drawEffects(g);

		// The top layer is drawn last inside the camera, over effects and sprites.
		map.drawTop(g, frameCount);

		if (camera != null) {
			endCamera(g, camera);
			g.restore();
		}
  }

  @Override
  public void onStart() {
    super.onStart();
		
    // Shake state is cleared on every start.
    shakeY = 0;
    shakeX = 0;
		shakeCount = 0;
    shakeTimer = 0;
    shaking = false;

    // A new pause button is built and added on each start, with its center at half its size plus 5
    // from the top-left, hidden until setPhase shows it.
    pauseButton = getNewPauseButton();
    pauseButton.setPosition(pauseButton.getWidth() / 2 + 5,
      pauseButton.getHeight() / 2 + 5);
    pauseButton.setVisible(false);
    addComponent(pauseButton);

    // アプリの起動回数を加算する
    putInt("run_count", getInt("run_count", 0) + 1);
    // run_count is bumped and saved on every start; it is excluded from the JSON export.
    saveSettings();

    // 記録した時刻から一定の日数が過ぎていたらフェーズ -10000 にする
    long paymentCheckTime = getLong("p_ck", 0L);
    // Days come from Engine.getRandom().nextInt(2, 4), multiplied out in int milliseconds (2 days
    // is 172,800,000 ms), and compared with the time since p_ck. A larger gap sets phase -10000,
    // which runs the *Other hooks.
    if (paymentCheckTime != 0
      && Engine.getRandom().nextInt(2, 4) * 24 * 60 * 60 * 1000 < new Clock().getTime() - paymentCheckTime) {
      setPhase(-10000);
    } // if time
  }

  public void drawFrontSprites(Graphics g) {
    // From the last index down, so index 0 is drawn last and on top.
    for (int i = frontSprites.size() - 1; i >= 0; i--) {
      GameObject sprite = frontSprites.get(i);
      if (sprite != null) sprite.draw(g);
    } // for i
  }

  public void drawOverlays(Graphics g) {
    // Same reverse order; drawWorld draws this whole list before the sprites.
    for (int i = overlays.size() - 1; i >= 0; i--) {
      GameObject sprite = overlays.get(i);
      if (sprite != null) sprite.draw(g);
    } // for i
  }

  /**
   * Override point. In phase 0 the world is not drawn, so this and the layers after it are all
   * that show.
   */
  protected void drawPhase0(Graphics pGraphics) {
    
  }
}
