package jp.ne.valrevex.util.andr_applet.game.util;

import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.ObjectList;
import jp.ne.valrevex.util.andr_applet.game.ui.SubScene;

/**
 * Queue of running "events": scenes such as the title that take over the view's update, paint
 * and touches while they run. Only the first queued scene runs; when it ends, the next one
 * starts. A scene that ends or is cleared away is released, so its components leave the view.
 */
public class TouchEventManager {
  protected ObjectList<SubScene> events = new ObjectList<>();

  public void add(SubScene event) {
    events.add(event);
  }

  public boolean isRunning() {
    return events.size() > 0;
  }

  /** Updates the running scene once. */
  public void update() {
    if (isRunning()) events.get(0).update();
  }

  public boolean isFinished() {
    return isRunning() && events.get(0).isFinished();
  }

  /** Drops and releases the running scene; the next queued one becomes current. */
  public void end() {
    if (isRunning()) events.removeAt(0).release();
  }

  /** Drops and releases every queued scene. */
  public void clear() {
    while (isRunning()) end();
  }

  public void paint(Graphics g) {
    if (isRunning()) events.get(0).draw(g);
  }

  /** @return true if the running scene consumed the touch */
  public boolean touchPressed(double x, double y) {
    return isRunning() && events.get(0).touchPressed(x, y);
  }

  public boolean touchMoved(double x, double y, int pointer) {
    return isRunning() && events.get(0).touchMoved(x, y, pointer);
  }

  public boolean touchReleased(double x, double y, int pointer) {
    return isRunning() && events.get(0).touchReleased(x, y, pointer);
  }
}
