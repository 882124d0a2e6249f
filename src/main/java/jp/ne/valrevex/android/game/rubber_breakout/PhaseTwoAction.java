package jp.ne.valrevex.android.game.rubber_breakout;

import gamelib.android.applet.base.core.Action;
import gamelib.android.applet.base.core.Engine;

class PhaseTwoAction implements Action{

	@Override
	public void perform() {
		((RubberBreakoutGame) Engine.getGame()).requestExit(2);
	}
	
}
