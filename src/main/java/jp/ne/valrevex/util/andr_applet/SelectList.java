package jp.ne.valrevex.util.andr_applet;

/**
 * One-line chooser: shows the selected item in a box with an arrow on each side. A press on the
 * left half of the row (box and left arrow) steps back, on the right half forward, wrapping at
 * the ends, and tells the listener. The arrows sit outside the box, one box height wide each.
 */
public class SelectList extends Component {
  private static final Font FONT = new Font(Font.BOLD, 16);

  private final ObjectList<String> items;
  private int selectedIndex;
  private SelectListener listener;

  public SelectList(ObjectList<String> pItems) {
    items = pItems;
  }

  public void setListener(SelectListener pListener) {
    listener = pListener;
  }

  /** Selects index without telling the listener. */
  public void select(int index) {
    selectedIndex = index;
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  /** The selected label, or null while the list is empty. */
  public String getSelectedItem() {
    return selectedIndex < items.size() ? items.get(selectedIndex) : null;
  }

  @Override
  public boolean onTouchDown(double x, double y) {
    if (!visible || !enabled || items.size() == 0
      || y < screenY || screenY + height <= y || x < screenX - height || screenX + width + height <= x) {
      return false;
    }
    int step = x < screenX + width / 2 ? -1 : 1;
    selectedIndex = (selectedIndex + step + items.size()) % items.size();
    if (listener != null) {
      listener.onSelected(items.get(selectedIndex), selectedIndex);
    }
    return true;
  }

  @Override
  protected void drawBackground(Graphics g) {
    g.setColor(Color.DARK_GRAY);
    g.fillRect(screenX, screenY, width, height);
  }

  @Override
  protected void drawContent(Graphics g) {
    g.setColor(enabled ? Color.WHITE : Color.GRAY);
    String item = getSelectedItem();
    if (item != null) {
      g.setFont(FONT);
      g.drawCenteredString(item, screenX + width / 2, screenY + height / 2 + g.getFontHeight() * 3 / 10);
    }
    int top = screenY + 3;
    int bottom = screenY + height - 3;
    int mid = screenY + height / 2;
    int left = screenX - 4;
    int right = screenX + width + 4;
    int tip = height - 8;
    g.fillPolygon(new int[][]{{left, left, left - tip}, {top, bottom, mid}});
    g.fillPolygon(new int[][]{{right, right, right + tip}, {top, bottom, mid}});
  }

  @Override
  protected void drawBorder(Graphics g) {
    g.setColor(Color.LIGHT_GRAY);
    g.drawRect(screenX, screenY, width, height);
  }
}
