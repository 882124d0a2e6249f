package jp.ne.valrevex.util.andr_applet.game.ui;

import jp.ne.valrevex.util.andr_applet.Bitmap;
import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Component;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Font;
import jp.ne.valrevex.util.andr_applet.Graphics;

/**
 * Donation page: a row of products, each an icon with a label, bought through the store
 * (PlayBilling) on a tap. The store answers later; the panel then thanks the player or says the
 * purchase did not complete. The host's back button is shown while the panel is.
 */
public class DonationPanel extends SubScene implements PlayBilling.Listener {
  private static final int STATE_IDLE = 0;
  private static final int STATE_WAITING = 1;
  private static final int STATE_PAID = 2;
  private static final int STATE_FAILED = 3;
  private static final int SPACING = 140;
  private static final int ICON_SIZE = 64;
  private static final Font TEXT_FONT = new Font(18);
  private static final Color DISABLED = new Color(0, 0, 0, 160);

  private final String[] productIds;
  private final Bitmap[] icons;
  private final String[] labels;
  private final String[] prices;
  private final boolean[] enabled;
  private final boolean[] shown;
  private final Component backButton;
  private final boolean embedded;
  private String title = "";
  private int state = STATE_IDLE;
  private int iconTop;

  /**
   * @param productIds store product ids, one per item
   * @param iconIds raw resource ids of the item icons
   * @param labels item names, or null for the text keys donation_item1, donation_item2, ...
   * @param prices price texts shown under the names, or null for none
   * @param enabled whether each item can be bought
   * @param visible whether each item is shown
   * @param backButton the host's back button, made visible with the panel
   * @param embedded same meaning as in LanguagePanel
   */
  public DonationPanel(String[] productIds, int[] iconIds, String[] labels, String[] prices,
      boolean[] enabled, boolean[] visible, Component backButton, boolean embedded) {
    this.productIds = productIds;
    this.icons = new Bitmap[productIds.length];
    for (int i = 0; i < productIds.length; i++) {
      icons[i] = new Bitmap(iconIds[i]);
    }
    this.labels = labels;
    this.prices = prices;
    this.enabled = enabled;
    this.shown = visible;
    this.backButton = backButton;
    this.embedded = embedded;
    initialize();
  }

  @Override
  protected void initScene() {
    onLayout();
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /** Clears the waiting, thank-you or failure message. */
  public void reset() {
    state = STATE_IDLE;
  }

  /** Showing the panel again drops an old outcome message; a pending purchase keeps its wait. */
  @Override
  public void setVisible(boolean b) {
    if (b && !isVisible() && state != STATE_WAITING) state = STATE_IDLE;
    super.setVisible(b);
    if (b && backButton != null) backButton.setVisible(true);
  }

  @Override
  protected void onLayout() {
    iconTop = height / 2 - ICON_SIZE;
  }

  private int itemX(int i) {
    return width / 2 + (int) Math.round((i - (productIds.length - 1) / 2.0) * SPACING);
  }

  @Override
  protected void onDraw(Graphics g) {
    fillBackground(g);
    drawTitle(g, title, 120);
    g.setFont(TEXT_FONT);
    String[] lines = Engine.getAppText().get("donation_message").split("\n");
    for (int i = 0; i < lines.length; i++) {
      g.drawCenteredString(lines[i], width / 2, 190 + 28 * i);
    }
    for (int i = 0; i < productIds.length; i++) {
      if (!shown[i]) continue;
      int x = itemX(i);
      g.drawImage(icons[i], x - icons[i].getWidth() / 2, iconTop);
      g.setColor(Color.WHITE);
      String label = labels != null ? labels[i] : Engine.getAppText().get("donation_item" + (i + 1));
      g.drawCenteredString(label, x, iconTop + ICON_SIZE + 28);
      if (prices != null && prices[i] != null) {
        g.drawCenteredString(prices[i], x, iconTop + ICON_SIZE + 52);
      }
      if (!enabled[i] || state == STATE_WAITING) {
        g.setColor(DISABLED);
        g.fillRect(x - SPACING / 2 + 5, iconTop - 5, SPACING - 10, ICON_SIZE + 65);
      }
    }
    String key = state == STATE_WAITING ? "donation_waiting"
        : state == STATE_PAID ? "donation_thanks" : state == STATE_FAILED ? "donation_failed" : null;
    if (key != null) {
      g.setColor(state == STATE_PAID ? Color.YELLOW : Color.WHITE);
      g.drawCenteredString(Engine.getAppText().get(key), width / 2, iconTop + ICON_SIZE + 110);
    }
  }

  @Override
  public boolean onTouch(double x, double y, int touchId) {
    if (y >= iconTop - 10 && y <= iconTop + ICON_SIZE + 60 && state != STATE_WAITING) {
      for (int i = 0; i < productIds.length; i++) {
        if (shown[i] && enabled[i] && Math.abs(x - itemX(i)) <= SPACING / 2) {
          state = STATE_WAITING;
          Engine.getGame().playSound("move");
          PlayBilling.purchase(Engine.getGame().getActivity(), productIds[i], this);
          return true;
        }
      }
    }
    if (!embedded) finish();
    return false;
  }

  @Override
  public void onPurchaseResult(String productId, boolean paid) {
    if (state == STATE_WAITING) state = paid ? STATE_PAID : STATE_FAILED;
  }

  @Override
  public void release() {
    super.release();
    for (int i = 0; i < icons.length; i++) {
      icons[i].dispose();
    }
  }
}
