/*
 * A title letter that sits on the field as a block and draws itself as an outlined glyph. A ball
 * hit kicks it upward, and it then falls back to its resting height.
 */
package jp.ne.valrevex.android.game.rubber_breakout.title;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Font;
import jp.ne.valrevex.util.andr_applet.Graphics;

import jp.ne.valrevex.android.game.rubber_breakout.block.Block;
import jp.ne.valrevex.util.andr_applet.game.GameObject;

class BouncingLetter extends Block{
	private String text;
	private Font font;
	private int restY;

	public BouncingLetter(int x, int y, int width, int height, String text, Font font) {
		//死なない
		super(0, 0, 10000, 1, -1);
		setPosition(x + width /2, y + height / 2);
		// The resting height is the centre y, because setPosition places the block by its centre.
		restY = screenY;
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
		g.setFont(font);
		g.drawOutlinedString(text, prevScreenX - width / 2, prevScreenY + height / 2, Color.FOREGROUND, Color.SHADOW, 2);
	}
	@Override
	protected void playHitSound(int damage, GameObject ball) {}
    //ボールにヒットさせる
	@Override
	public boolean collidesWith(GameObject ball) {
		boolean ret = super.collidesWith(ball);
		if (ret) {
			// An upward kick. beforeUpdate then adds 0.2 per frame until the letter comes back
			// down to restY.
			velY = -3;
		}
		return ret;
	}
	
	@Override
	protected void beforeUpdate() {
		if (velY != 0) {
			velY += 0.2;
			// This applies only while falling: the letter snaps to restY instead of passing below
			// it.
			if (0 < velY && restY < screenY + velY) {
				setPosY(restY);
				velY = 0;
			}
		}

		super.beforeUpdate();
	}
}
