package jp.ne.valrevex.android.game.rubber_breakout;

import jp.ne.valrevex.util.andr_applet.Action;
import jp.ne.valrevex.util.andr_applet.Clock;
import jp.ne.valrevex.util.andr_applet.Engine;

class TimedPhaseAction implements Action {
	/**
	 * Static, so the time is shared by every instance.
	 */
	private static long lastPhaseTime;

	@Override
	public void perform() {
	Clock time = new Clock();
		long now = time
				.getTime();
		RubberBreakoutGame game = (RubberBreakoutGame) Engine.getGame();
		// 1200_00 is 120000 ms. A call within two minutes of the last recorded exit advances to
		// phase 1. A clock that went backwards falls through to the exit branch.
		if (now >= lastPhaseTime
				&& 1200_00 >= now - lastPhaseTime) {
			game.setNextPhase(1);
		} else {
			// 時刻を記録する
			lastPhaseTime = now;
			game.requestExit(1);
		}
	}
}
