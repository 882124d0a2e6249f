/*
 * Plays the first row of 64 by 64 tiles from burst.png once at a fixed spot, holding each tile for
 * two updates, then finishes.
 */
package jp.ne.valrevex.android.game.rubber_breakout.effect2;

import jp.ne.valrevex.util.andr_applet.Bitmap;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.ImageManager;

import jp.ne.valrevex.util.andr_applet.game.Effect;

public class BurstEffect extends Effect {

  private Bitmap frames[];

  public BurstEffect(double x, double y) {
    super(x, y);
    frames = ImageManager.getInstance().loadTiles("burst.png", 0, 0, 64, 64)[0];
  }

  @Override
  protected void onUpdate() {
    // 全フレームを表示し終えたら消える
    if (frames.length <= frame/2) {
      // With 8 tiles, for example, it finishes at frame 16.
      finish();
    }
  }

  @Override
  protected void draw(Graphics g) {
    int index = frame/2;
    // Guards the array in case a draw comes after the last tile.
    if (frames.length <= index) {
      return;
    }
    g.drawImage(frames[index], x, y);
  }
}
