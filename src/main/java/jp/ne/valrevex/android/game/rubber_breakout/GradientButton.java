/*
 * A button sprite drawn as a rounded rectangle filled with a grey vertical gradient, with a
 * brighter gloss band over its upper part and a 2 px rounded outline. The constructor picks a 14
 * pt bold font when the app text "lang" is exactly "ru", and a 16 pt one otherwise.
 */
package jp.ne.valrevex.android.game.rubber_breakout;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Font;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.LinearGradient;
import jp.ne.valrevex.util.andr_applet.game.AnimatedSprite;

public class GradientButton extends AnimatedSprite {
	private static final Font FONT_16 = new Font(Font.BOLD, 16);
	private static final Font FONT_14 = new Font(Font.BOLD, 14);

	public GradientButton(String name) {
		super(name);
		boolean ru = Engine.getAppText().get("lang").equals("ru");
		setFont(ru ? FONT_14 : FONT_16);
		setAutoResize(false);
		textColor = new Color(240, 240, 240);
		gradientTop = new Color(120, 120, 120);
		// baseColor starts equal to the gradient's bottom colour, so the idle outline matches the
		// bottom of the fill.
		gradientBottom = baseColor = new Color(70, 70, 70);
	}

	@Override
	protected void drawBorder(Graphics g) {
		g.save();
		g.setStrokeWidth(2f);
		// While pressed the outline uses pressedColor, otherwise baseColor; save and restore keep
		// the 2 px stroke from leaking into later drawing.
		g.setColor(pressed ? pressedColor : baseColor);
		g.drawRoundRect(screenX - borderX,
				screenY - borderY,
				width + borderX * 2,
				height + borderY * 2, 12,
				12);
		g.restore();
	}

	@Override
	protected void drawBackground(Graphics g) {
		Color top = gradientTop;
		Color bottom = gradientBottom;
		// Both gradient ends darken when the button is disabled or not enabled, and the gloss pass
		// below brightens from these darkened colours.
		if (disabled || !enabled) {
			top = top.darker();
			bottom = bottom.darker();
		}
		LinearGradient myGradient = new LinearGradient
				(screenX, screenY - borderY, top, screenX, screenY + height + 2 * borderY, bottom);
		g.setPaint(myGradient);
		g.fillRoundRect(screenX - borderX,
				screenY - borderY,
				width + borderX * 2,
				height + borderY * 2, 12,
				12);
		g.setPaint(null);

		// The gloss is inset 1 px on each side and is height/2 + borderY − 6 tall; for example,
		// height 40 and borderY 4 give a 22 px band starting at screenY − 3.
		top = top.brighter(); // 明るくする
		bottom = bottom.brighter();
		myGradient = new LinearGradient
				(
						screenX,
						screenY - borderY, top,
						screenX,
						screenY + height + borderY, bottom);
		g.setPaint(myGradient);
		g
				.fillRoundRect(screenX - borderX + 1,
						screenY - borderY + 1,
						width + borderX * 2 - 2,
						height / 2 + borderY - 6,
						12, 12);
		g.setPaint(null);

	}

}
