/*
 * Sets the 0x2000 heavy attribute and zero attack power, so it deals no damage.
 */
package jp.ne.valrevex.util.andr_applet.game;

public class Obstacle extends GameObject {
	public Obstacle(double _x,double _y,int attrib) {
		super( _x,_y, attrib |(0x2000));
		attackPower = 0;
	}
}
