/*
 * Draws a one-colour block as a 46 x 22 rectangle centred on its previous screen position, and can
 * change that colour's alpha later. Breakable blocks are either filled solid or drawn as an
 * outline, depending on their item type and alpha. They also get horizontal divider lines when
 * more than one life remains. Unbreakable blocks are filled with a diagonal gradient that runs
 * grey, then the block colour, then grey. setAlpha rebuilds these colours, so the next drawBody
 * uses the new alpha.
 */
package jp.ne.valrevex.android.game.rubber_breakout.block;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.LinearGradient;

public class ColoredBlock extends Block
{
  private LinearGradient gradientPaint;
  private float[] gradientStops;
  private Color[] gradientColors;
  private Color innerColor;
  protected int alpha;

  public ColoredBlock(int pRow, int pCol, int pType, int pItem, Color pColor)
  {
    super(pRow, pCol, pType, 1, pItem);

    debrisColor = pColor;

    // The colour darkened twice; it is used only for the life divider lines.
    innerColor = pColor.darker().darker();
    // The gradient arrays are built only when the block is unbreakable at construction, and only
    // the unbreakable branches of drawBody and setAlpha read them.
    if (!breakable)
    {
      gradientStops = new float[]{0.0f, 0.5f, 1.0f};
      gradientColors = new Color[]{
          Color.GRAY, pColor, Color.GRAY};
      int w = 23;
      // The gradient runs from the top-left to the bottom-right corner of a 46 x 44 box around the
      // centre, so the colour band lies diagonally across the 22-px-high block.
      gradientPaint = new LinearGradient(screenX - w, screenY - 22,
          screenX + w, screenY + 22, gradientStops, gradientColors);
    }
    alpha = 255;
  }

  @Override
  protected void drawBody(Graphics g)
  {
    if (breakable)
    {
      // The outline style applies to item types 50 to 54 or 75 and above, and only while fully
      // opaque. For example, item 52 is outlined, item 60 fails all three tests and is filled, and
      // item 80 is outlined.
      if ((50 <= itemType) && ((itemType < 55) || (75 <= itemType)) && (alpha == 255))
      {
        // The light-grey interior is inset 1 px on each side of the outline; legacy devices skip
        // it unless the item is 53.
        if (!legacyDevice || (itemType == 53))
        {
          g.setColor(Color.LIGHT_GRAY);
          g.fillRect(prevScreenX - 23 + 1, prevScreenY - 11 + 1, 46 - 2, 22 - 2);
        }
        // The stroke is saved and restored so that the 2 px width does not carry over to later
        // drawing.
        g.saveStroke();
        g.setStrokeWidth(2.0f);
        g.setColor(debrisColor);
        g.drawRect(prevScreenX - 23, prevScreenY - 11, 46, 22);
        g.restoreStroke();
      } else
      {
        g.setColor(debrisColor);
        g.fillRect(prevScreenX - 23, prevScreenY - 11, 46, 22);
      }

      if (1 < life)
      {
        int x = prevScreenX;
        int y = prevScreenY;
        g.setColor(innerColor);
        y -= 11;
        // 残りライフの数だけ横線で区切る
        int margin = 22 / life;
        // On legacy devices the lines span only the middle 22 px.
        int left = legacyDevice ? x - 11 : x - 23;
        // Each end is pulled in by 1 px so the lines stay inside the block's edges.
        left++;
        int right = legacyDevice ? x + 11 : x + 23;
        right--;
        for (int i = life - 1; i > 0; i--)
        {
          int yy = y + (margin * i);
          g.drawLine(left, yy, right, yy);
        }
      }
    } else
    {
      // When corners are enabled, the gradient is rebuilt every frame from the previous screen
      // position. Otherwise the one built at construction or in setAlpha, from screenX/screenY, is
      // reused.
      if (cornersEnabled)
        gradientPaint = new LinearGradient(prevScreenX - 23, prevScreenY - 22,
            prevScreenX + 23, prevScreenY + 22, gradientStops, gradientColors);

      g.setPaint(gradientPaint);

      int w = 23;
      g.fillRect(prevScreenX - w, prevScreenY - 11, 2 * w, 22);

      // Clears the paint so the gradient is not left in effect for later drawing.
      g.setPaint(null);
    } //if
  }

  /**
   * The new alpha also matters in drawBody, where any alpha other than 255 turns outlined item
   * blocks into solid fills. Unbreakable blocks recolour every gradient stop and rebuild the
   * gradient at the current screen position.
   */
  public void setAlpha(int a)
  {
    alpha = a;
    if (breakable)
    {
      debrisColor = new Color(debrisColor.getRed(), debrisColor.getGreen(), debrisColor.getBlue(), alpha);
    } else
    {
      for (int i = gradientColors.length - 1; i >= 0; i--)
      {
        gradientColors[i] = new Color(gradientColors[i].getRed(), gradientColors[i].getGreen(), gradientColors[i].getBlue(), alpha);
      } //for
      gradientPaint = new LinearGradient(screenX - 23, screenY - 22,
          screenX + 23, screenY + 22, gradientStops, gradientColors);
    } //if
  }
}
