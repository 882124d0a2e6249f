/*
 * Performing this action calls requestExit(2) on the running game, which must be a
 * RubberBreakoutGame.
 */
package jp.ne.valrevex.android.game.rubber_breakout;

import jp.ne.valrevex.util.andr_applet.Action;
import jp.ne.valrevex.util.andr_applet.Engine;

class PhaseTwoAction implements Action{

	@Override
	public void perform() {
		((RubberBreakoutGame) Engine.getGame()).requestExit(2);
	}
	
}
