package jp.ne.valrevex.util.andr_applet;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image: an android.graphics.Bitmap plus the alpha it is drawn with.
 * Named images are read from the app's assets under the resource path (falling back to the class
 * path), so "cake.png" with the path "a/b/" is the file src/main/assets/a/b/cake.png.
 */
public final class Bitmap {
  private static String resourcePath = "";

  final android.graphics.Bitmap bitmap;
  /** The alpha (0..255) that drawImage uses; it lives on this object, so sharers share it. */
  int alpha = 255;

  /** Sets the folder, ending in '/', that {@link #Bitmap(String)} reads from. */
  public static void setResourcePath(String path) {
    resourcePath = path;
  }

  /** Loads the named image file from the resource path. */
  public Bitmap(String fileName) {
    this(decode(resourcePath + fileName));
  }

  /** Decodes an Android resource (raw or drawable) at its own pixel size. */
  public Bitmap(int resId) {
    this(BitmapFactory.decodeResource(context().getResources(), resId, unscaled()));
  }

  Bitmap(android.graphics.Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  static Context context() {
    return Engine.getGame().getContext();
  }

  private static BitmapFactory.Options unscaled() {
    BitmapFactory.Options o = new BitmapFactory.Options();
    o.inScaled = false;
    return o;
  }

  private static android.graphics.Bitmap decode(String path) {
    InputStream in;
    try {
      in = context().getAssets().open(path);
    } catch (IOException e) {
      in = Bitmap.class.getClassLoader().getResourceAsStream(path);
    }
    if (in == null) {
      throw new IllegalArgumentException("image not found: " + path);
    }
    try {
      android.graphics.Bitmap b = BitmapFactory.decodeStream(in, null, unscaled());
      if (b == null) {
        throw new IllegalArgumentException("not an image: " + path);
      }
      return b;
    } finally {
      try {
        in.close();
      } catch (IOException ignored) {
        // nothing was written
      }
    }
  }

  public int getWidth() {
    return bitmap.getWidth();
  }

  public int getHeight() {
    return bitmap.getHeight();
  }

  /** Sets the alpha, 0 transparent to 255 opaque, of later drawImage calls. */
  public void setAlpha(int a) {
    alpha = Math.max(0, Math.min(255, a));
  }

  /** Frees the pixels; a second call does nothing. */
  public void dispose() {
    if (!bitmap.isRecycled()) {
      bitmap.recycle();
    }
  }
}
