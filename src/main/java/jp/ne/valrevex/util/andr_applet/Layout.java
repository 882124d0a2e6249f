package jp.ne.valrevex.util.andr_applet;

/**
 * Places components in a row, left to right, with a gap between their outer boxes and every
 * centre at the same y.
 */
public final class Layout {
  private Layout() {
  }

  /** Row centred on cx. */
  public static void arrange(int cx, int cy, int gap, ObjectList<? extends Component> list) {
    Component[] row = new Component[list.size()];
    for (int i = 0; i < row.length; i++) {
      row[i] = list.get(i);
    }
    arrange(cx, cy, gap, row);
  }

  /** Row centred on cx. */
  public static void arrange(int cx, int cy, int gap, Component... row) {
    place(cx - rowWidth(gap, row) / 2, cy, gap, row);
  }

  /** Row whose last component's right edge is at right. */
  public static void alignRight(int right, int cy, int gap, Component... row) {
    place(right - rowWidth(gap, row), cy, gap, row);
  }

  private static int rowWidth(int gap, Component[] row) {
    int total = 0;
    for (Component c : row) {
      total += c.getWidth() + gap;
    }
    return row.length == 0 ? 0 : total - gap;
  }

  private static void place(int left, int cy, int gap, Component[] row) {
    for (Component c : row) {
      int w = c.getWidth();
      c.setPosition(left + w / 2, cy);
      left += w + gap;
    }
  }
}
