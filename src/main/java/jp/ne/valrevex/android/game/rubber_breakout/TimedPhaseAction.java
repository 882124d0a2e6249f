package jp.ne.valrevex.android.game.rubber_breakout;

import jp.ne.valrevex.util.andr_applet.Action;
import jp.ne.valrevex.util.andr_applet.Clock;
import jp.ne.valrevex.util.andr_applet.Engine;

class TimedPhaseAction implements Action {
	/**
	 * Static, so the time is shared by every instance.
	 */
	private static long lastExitTime;

	@Override
	public void perform() {
		long now = new Clock().getTime();
		RubberBreakoutGame game = (RubberBreakoutGame) Engine.getGame();
		// A call within two minutes (120,000 ms) of the last recorded exit advances to phase 1. A
		// clock that went backwards falls through to the exit branch.
		if (now >= lastExitTime
				&& 120_000 >= now - lastExitTime) {
			game.setNextPhase(1);
		} else {
			// 時刻を記録する
			lastExitTime = now;
			game.requestExit(1);
		}
	}
}
