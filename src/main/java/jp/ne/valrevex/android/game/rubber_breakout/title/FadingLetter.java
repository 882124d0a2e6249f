/*
 * A letter block, placed by its centre, whose opacity is set from outside. It draws plain white
 * text at that alpha.
 */
package jp.ne.valrevex.android.game.rubber_breakout.title;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Font;
import jp.ne.valrevex.util.andr_applet.Graphics;

import jp.ne.valrevex.android.game.rubber_breakout.block.Block;

class FadingLetter extends Block{
	private String text;
	private Font font;
	/**
	 * Starts at 0, so the letter is transparent until setAlpha is first called.
	 */
	private int alpha;
	
	
	
	public FadingLetter(int x, int y, int width, int height, String text, Font font) {
		super(0, 0, 1, 0, -1);
		debrisColor = Color.WHITE;
		setPosition(x + width /2, y + height / 2);
		hitWidth = width;
		this.width = width;
		hitHeight = height;
		this.height = height;
		updateCorners();

		
		this.text = text;
		this.font = font;
	}
	@Override
	protected void drawBody(Graphics g) {
		Color color = debrisColor;
		// At full opacity the preset white debrisColor is reused instead of allocating a new
		// Color.
		if (alpha != 255) {
			color = new Color(255, 255, 255, alpha);
		}
		g.setColor(color);
		g.setFont(font);
		g.drawString(text, prevScreenX - width / 2, prevScreenY + height / 2);
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}
}
