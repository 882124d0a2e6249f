package jp.ne.valrevex.util.andr_applet;

import java.util.HashMap;
import java.util.Map;

/**
 * The one loader and cache of named images (read through {@link Bitmap#Bitmap(String)}, so from
 * the resource path).
 */
public final class ImageManager {
  private static final ImageManager INSTANCE = new ImageManager();

  private final Map<String, Bitmap> images = new HashMap<>();
  private final Map<String, Bitmap[][]> tiles = new HashMap<>();

  private ImageManager() {
  }

  public static ImageManager getInstance() {
    return INSTANCE;
  }

  /** The image "name.png", loaded once. */
  public Bitmap getImage(String name) {
    Bitmap b = images.get(name);
    if (b == null) {
      b = new Bitmap(name + ".png");
      images.put(name, b);
    }
    return b;
  }

  /**
   * Cuts the image file into tileW x tileH tiles, [row][column], starting at (x, y); loaded and cut
   * once per argument set, so callers share the tiles.
   */
  public Bitmap[][] loadTiles(String file, int x, int y, int tileW, int tileH) {
    String key = file + ':' + x + ':' + y + ':' + tileW + ':' + tileH;
    Bitmap[][] grid = tiles.get(key);
    if (grid == null) {
      Bitmap src = new Bitmap(file);
      int rows = (src.getHeight() - y) / tileH;
      int cols = (src.getWidth() - x) / tileW;
      grid = new Bitmap[rows][cols];
      for (int r = 0; r < rows; r++) {
        for (int c = 0; c < cols; c++) {
          grid[r][c] = new Bitmap(android.graphics.Bitmap.createBitmap(src.bitmap,
            x + c * tileW, y + r * tileH, tileW, tileH));
        }
      }
      tiles.put(key, grid);
    }
    return grid;
  }
}
