package jp.ne.valrevex.util.andr_applet;

/**
 * Something the view updates and paints each frame after everything else (the slots of
 * GameView.extraObjects).
 */
public interface ExtraObject {
  void update();

  void paint(Graphics g);
}
