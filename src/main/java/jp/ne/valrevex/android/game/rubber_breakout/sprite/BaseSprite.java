/*
 * Base for falling sprites. Each one starts at 60 by 40 with a 40 by 40 hit box and a lifeSpan of
 * 40, and speeds up downward on every update. It draws a yellow radial glow and then hands off to
 * the subclass's drawShape. When it collides with a PaddleScene it queues an effect on the scene,
 * deactivates itself and reports no collision. forType maps a type number to the matching
 * subclass.
 */
package jp.ne.valrevex.android.game.rubber_breakout.sprite;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.RadialGradient;
import jp.ne.valrevex.android.game.rubber_breakout.PaddleScene;
import jp.ne.valrevex.util.andr_applet.game.GameObject;
import jp.ne.valrevex.util.andr_applet.game.Obstacle;

/**
 * スプライトの基底クラス
 */
public abstract class BaseSprite extends Obstacle {
	/**
	 * Start colour of the glow gradients; its fourth component is 0, the same slot drawEffect
	 * fills with its fading alpha.
	 */
	private Color fillColor = new Color(255,255,0,0);

	public BaseSprite(double x, double y, int type) {
		super(x, y, type);
		width = 60;
		hitWidth = width-20;
		hitHeight = 40;
		height = 40;
		lifeSpan = 40;
	}

	// 種類番号からスプライトを生成
	public static BaseSprite forType(int type, int x, int y) {
		// Returns null for 15 and for any number outside 0 to 17, so callers must check; each
		// number matches the type the subclass passes to the constructor.
		return
				type == 0 ? new CupSprite(x,y) :
					type == 1 ? new TurtleSprite(x,y) :
						type == 2 ? new TargetSprite(x,y) :
							type == 3 ? new LeafSprite(x,y) :
								type == 4 ? new PetalSprite(x,y) :
									type == 5 ? new DiamondSprite(x,y) :
										type == 6 ? new CrossSprite(x,y) :
											type == 7 ? new BarSprite(x,y) :
												type == 8 ? new ClawSprite(x,y) :
													type == 9 ? new ShortWingSprite(x,y) :
														type == 10 ? new SmallWingSprite(x,y) :
															type == 11 ? new LargeWingSprite(x,y) :
																type == 12 ? new ArmoredWingSprite(x,y) :
																	type == 13 ? new FlippedCrossSprite(x,y) :
																		type == 14 ? new CrossedBarsSprite(x,y) :
																			type == 16 ? new GlowBallSprite(x,y) :
																				type == 17 ? new TwinBarSprite(x,y) :
																				null;
	}
	
    @Override
	public boolean collidesWith(GameObject t) {
    	boolean ret =super.collidesWith(t);
    	// A paddle hit is consumed here: the effect is queued on the scene, the sprite is
    	// deactivated, and false is returned, so for a PaddleScene the caller only ever sees no
    	// collision.
    	if (ret && (t instanceof PaddleScene)) {
    		PaddleScene s = (PaddleScene)t;
    		s.addPendingEffect(withoutHeavyFlag());
    		deactivate();
    		ret = false;
    	}
		return ret;
    }
	
	@Override
	protected void beforeUpdate() {
		// Adds 0.2 to the vertical speed on every update, so a sprite starting at rest reaches 2
		// after 10 updates.
		velY+=0.2;
	}
	
	@Override
	protected void drawStart(Graphics g) {
		float[] fractions={0f,0.5f,1f};
		// The gradient is centred on the last screen position with radius width/2 (30), and
		// drawShape runs after it, so the shape sits on top of the glow.
		g.setPaint(new RadialGradient(prevScreenX,prevScreenY,width/2, fractions, new Color[]{fillColor,fillColor,Color.YELLOW}));
		g.fillOval(prevScreenX-width/2, prevScreenY-height/2, width, height);	
		g.setPaint(null);
		drawShape(g);
	}
	protected abstract void drawShape(Graphics g);

	// 残像
	@Override
	protected void drawEffect(Graphics g) {
		// f_alpha grows from 0 with age while alpha falls from 180; e.g. age 10 gives f_alpha 0.25
		// and alpha 135. Age 0 draws nothing.
		float f_alpha = (float)age/lifeSpan;
		int alpha = MathUtil.round(f_alpha*180f);
		alpha = 180-alpha;
		if (alpha<=0 || f_alpha==0) {
			return;
		}
		// t is where the ring edge sits in the gradient. Once t reaches 0.99 (age 14 with lifeSpan
		// 40) nothing is drawn, which also keeps t+0.01 at or below 1 so the stops stay in order.
		float t = f_alpha*3;
		if ((0.99<=t)) {
			return;
		}
		float[] fractions = {0f,t,t+0.01f,1f};
		Color effectColor = new Color(255,255,0,alpha);
		Color[] effectColors = new Color[]{fillColor,fillColor,effectColor,effectColor};
		
		// The radius grows by 3 pixels per unit of age, starting from width; e.g. age 10 gives
		// 60+30 = 90.
		int  r = width+age*3 ;
		g.setPaint(new RadialGradient(prevScreenX,prevScreenY,r, fractions, effectColors));
		g.fillOval(prevScreenX-r, prevScreenY-r, r*2, r*2);	
		g.setPaint(null);
	}
}
