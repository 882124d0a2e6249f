package jp.ne.valrevex.util.andr_applet;

/**
 * What a component does when it is clicked.
 */
public interface Action {
  void perform();
}
