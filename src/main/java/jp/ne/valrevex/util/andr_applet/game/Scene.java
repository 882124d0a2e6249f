/*
 * Base scene whose drawing, input and per-tick hooks are all empty for subclasses to fill in.
 * getObjects returns the protected list as is, which stays null unless a subclass assigns it.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.ObjectList;

public class Scene {
	protected ObjectList<Target> objects;

	public void onDraw(Graphics G, int scrOffsX, int scrOffsY, int width, int height) {
	}
	public ObjectList<Target> getObjects() {
		return objects;
	}
	public void onSelect(int id) {
	}
	/**
	 * Per-tick hook of the playing phase (GameView.updatePhase2).
	 */
	public void update(int stage, int frameCount) {
	}

	public void onDrag(int deltaX, int deltaY) {
	}
	public void drawOverlay(Graphics G, int frameCount) {
	}
	public void drawLayer(Graphics G, int frameCount) {
	}
	@Override
	public void finalize() {
	}
	public void drawTop(Graphics G, int frameCount) {
	}

}
