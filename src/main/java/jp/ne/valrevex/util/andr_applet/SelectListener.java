package jp.ne.valrevex.util.andr_applet;

/**
 * Told when the user changes a SelectList's selection.
 */
public interface SelectListener {
  void onSelected(String item, int index);
}
