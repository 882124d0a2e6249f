package jp.ne.valrevex.util.andr_applet.game.menu;

import jp.ne.valrevex.util.andr_applet.Component;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.ObjectList;
import jp.ne.valrevex.util.andr_applet.game.GameView;

/**
 * A menu of buttons shown over the game view. The buttons are components of the view, which
 * draws them; a button starts disabled and hidden, and while the menu is shown exactly the
 * enabled buttons are visible. Touches reach the menu through handleTouch.
 */
public class MenuScene {
  private final ObjectList<Component> buttons = new ObjectList<>();
  private boolean visible;

  /** Builds the buttons through initButtons. Subclass constructors call it. */
  protected void createButtons() {
    initButtons();
  }

  /** Adds a button to the menu and to the view, disabled and hidden. */
  protected void addButton(Component button) {
    button.setEnabled(false);
    button.setVisible(false);
    buttons.add(button);
    GameView game = Engine.getGame();
    if (game != null) game.addComponent(button);
  }

  public void setVisible(boolean b) {
    visible = b;
    for (int i = 0; i < buttons.size(); i++) {
      Component button = buttons.get(i);
      button.setVisible(b && button.isEnabled());
    }
  }

  /** Positions the buttons through positionButtons. */
  public void layout() {
    positionButtons();
  }

  /** @return true if the menu is shown and consumed the touch */
  public boolean handleTouch(double x, double y, int pointerId) {
    return visible && onTouch(x, y, pointerId);
  }

  /** Removes the buttons from the view. */
  public void dispose() {
    GameView game = Engine.getGame();
    for (int i = 0; i < buttons.size(); i++) {
      if (game != null) game.removeComponent(buttons.get(i));
    }
    buttons.clear();
    visible = false;
  }

  // Hooks.

  protected void initButtons() {
  }

  protected void positionButtons() {
  }

  public boolean onTouch(double x, double y, int pointerId) {
    return false;
  }
}
