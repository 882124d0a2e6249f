/*
 * A projectile drawn as a spike of five edge-sharing polygons, rotated to its firing angle and
 * enlarged 1.5 times about its position, blinking between yellow and gray. Movement and hits come
 * from the base class, and the drawn size of 30 is larger than the 20 px hit box.
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Graphics;

import jp.ne.valrevex.util.andr_applet.game.GameObject;

// ボスが撃つトゲ状の弾。
class SpikeShot extends PassThroughShot {

  private double angle;

  public SpikeShot(double x, double y, double angle, double speed, GameObject owner) {
    super(x, y, angle, speed, 0, 1, owner);
    this.angle = angle;
    width = height = 30;
    hitWidth = hitHeight = 20;
  }

  @Override
  protected void drawStart(Graphics g) {
    // Shapes are in local coordinates with the tip at (15, 0), so rotating by the firing angle
    // points the tip along it. Each piece copies two vertices from the previous one so neighbours
    // meet without gaps. The copies are taken as values before the offset loops, so each vertex is
    // offset once.
    int[][] body = {
      new int[] {-15, -10, -15}, // x
      new int[] {1, 6, 8} // y
    };
    int[][] side0 = {
      new int[] {-15, -5, body[0][1], body[0][0]}, // x
      new int[] {-8, 5, body[1][1], body[1][0]} // y
    };
    int[][] side1 = {
      new int[] {-5, 0, side0[0][1], side0[0][0]}, // x
      new int[] {-4, 3, side0[1][1], side0[1][0]} // y
    };
    int[][] side2 = {
      new int[] {2, 5, side1[0][1], side1[0][0]}, // x
      new int[] {-2, 2, side1[1][1], side1[1][0]} // y
    };
    int[][] side3 = {
      new int[] {15, side2[0][1], side2[0][0]}, // x
      new int[] {0, side2[1][1], side2[1][0]} // y
    };
    for (int i = 0; i < body[0].length; i++) {
      body[0][i] += prevScreenX;
      body[1][i] += prevScreenY;
    }
    for (int i = 0; i < side0[0].length; i++) {
      side0[0][i] += prevScreenX;
      side0[1][i] += prevScreenY;
    }
    for (int i = 0; i < side1[0].length; i++) {
      side1[0][i] += prevScreenX;
      side1[1][i] += prevScreenY;
    }
    for (int i = 0; i < side2[0].length; i++) {
      side2[0][i] += prevScreenX;
      side2[1][i] += prevScreenY;
    }
    for (int i = 0; i < side3[0].length; i++) {
      side3[0][i] += prevScreenX;
      side3[1][i] += prevScreenY;
    }
    // Translating, rotating, scaling and translating back turns and enlarges the shape about
    // (prevScreenX, prevScreenY) rather than the canvas origin.
    g.save();
    g.translate(prevScreenX, prevScreenY);
    g.rotate(angle, 0, 0);
    g.scale(1.5d);
    g.translate(-prevScreenX, -prevScreenY);
    // 一定間隔で色を入れ替えて点滅させる
    boolean even = age % 10 < 5;
    // Colours alternate along the chain (body, side1 and side3 against side0 and side2), so
    // neighbouring pieces always differ; they swap every 5 ages.
    Color gray = new Color(90, 90, 90);
    g.setColor(even ? Color.YELLOW : gray);
    g.fillPolygon(body);
    g.fillPolygon(side1);
    g.fillPolygon(side3);
    g.setColor(even ? gray : Color.YELLOW);
    g.fillPolygon(side0);
    g.fillPolygon(side2);
    g.restore();
  }
}
