/*
 * Maps integer item types to a draw colour and an angle, and holds three donation key strings.
 * getItemColor tests the type against fixed values and falls back to defaultColor, while
 * getItemAngle gives even types multiples of π/2 and the odd types 1, 3, 5 and 7 diagonals built
 * from the shared cornerAngle.
 */
package jp.ne.valrevex.android.game.rubber_breakout;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.MathUtil;

/**
 * アイテム種別ごとの色と角度の定義.
 */
public class BreakoutColors {

  /** 斜め方向の角度 */
  public static final double cornerAngle;
  static {
    // Computed once when the class loads, so every getItemAngle call reads the same value.
    cornerAngle = MathUtil.atan2(26.0, 50.0);
  }

  public static final Color defaultColor = new Color(213, 159, 94);

  public static final Color pinkColor    = new Color(255, 120, 120);
  public static final Color redColor     = new Color(255,  40,  40);

  public static final Color lavenderColor = new Color(255, 180, 255);
  public static final Color cyanColor     = new Color(120, 255, 255);

  public static final Color magentaColor = new Color(255,  80, 255);
  public static final Color yellowColor  = new Color(230, 230,   0);
  public static final Color slateColor   = new Color(120, 120, 180);
  public static final Color greenColor   = new Color(140, 220, 130);

  public static final Color violetColor = new Color(200, 180, 255);
  public static final Color tealColor   = new Color(180, 220, 220);
  public static final Color grayColor   = Color.NEUTRAL;
  public static final Color blueColor   = new Color(160, 160, 255);

  public static final Color darkColor = Color.SHADE;
  public static final Color goldColor  = new Color(245, 210,  90);
  public static final Color navyColor   = new Color( 80,  80, 160);

  /** 寄付用のキー */
	public static final String[] DONATION_KEYS = { "rubber_breakout_donation_low",
			"rubber_breakout_donation_middle", "rubber_breakout_donation_high", };

  /**
   * アイテム種別から描画色を取得する.
   * @param type type
   * @return color
   */
  public static Color getItemColor(int type) {
    if (type == 1) {
			return pinkColor;
		}
    if (type == 2) {
			return redColor;
		}
    if (type == 3) {
			return lavenderColor;
		}
    if (type == 4) {
			return cyanColor;
		}
    if (type == 5) {
			return magentaColor;
		}
    if (type == 6) {
			return yellowColor;
		}
    if (type == 7) {
			return slateColor;
		}
    if (type == 8) {
			return greenColor;
		}

		// Types 9 and 11 share violet, and 10 and 12 share teal.
		if (type == 9 || type == 11) {
			return violetColor;
		}
		if (type == 10 || type == 12) {
			return tealColor;
		}
		if (type == 13) {
			return grayColor;
		}
		if (type == 14) {
			return blueColor;
		}

		// Type 15 and any value not tested here, such as 0 or a negative number, falls through to
		// defaultColor.
		if (type == 16) {
			return goldColor;
		}
		if (type == 17) {
			return navyColor;
		}

    return defaultColor;
  }

  /**
   * 種別から角度を取得する.
   * 偶数は π/2 刻み, 奇数 1, 3, 5, 7 は cornerAngle を用いた斜め方向, それ以外は 0.
   *
   * @param type type
   * @return angle
   */
  public static double getItemAngle(int type) {
		// Integer division makes type/2 a whole count of quarter turns: type 2 gives π/2, type 4
		// gives π and type 8 gives 2π. A negative odd type leaves a remainder of -1, so it goes on
		// to the odd checks.
		if (0 == (type % 2)) {
			return Math.PI * (type / 2) / 2d;
		}
    // The four odd cases mirror cornerAngle into each quadrant: 1 is cornerAngle, 3 is π minus it,
    // 5 is π plus it, and 7 is 2π minus it.
    if (type == 1) {
			return cornerAngle;
		}
    if (type == 3) {
			return Math.PI - cornerAngle;
		}
    if (type == 5) {
			return Math.PI + cornerAngle;
		}
    if (type == 7) {
			return Math.PI * 2 - cornerAngle;
		}
    // Reached only by odd types other than 1, 3, 5 and 7, such as 9 or a negative odd value.
    return 0;
  }
}
