/*
 * Base class for moving game objects. Each tick, update() works in a fixed order: it decays the
 * nudge, resolves box collisions against a Target list, moves by velocity plus nudge, and keeps
 * the object inside the view. It also ages the object and advances its flash timer. Once life
 * reaches zero the object switches to a death effect whose age counts up to lifeSpan, and isDone
 * turns true at that point. resolveCollision trades damage between two objects. takeDamage starts
 * the flash and applies knockback at most once per tick. draw shows drawStart before the effect
 * starts and drawShape after.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.Bitmap;
import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.EffectSpawner;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.ObjectList;

public class GameObject
{
  protected double speed;
  /**
   * Bit flags: 0x4000 is tested by isFixed, 0x2000 by isHeavy and 0x1000 by isRigid; getAttributes
   * hides 0x8000.
   */
  protected int attributes;
  protected double prevX;
  protected double posX;
  protected double prevY;
  protected double posY;
  /**
   * Whole-pixel copies of posX/posY. Setters truncate them and update() rounds them; overlaps and
   * drawing read these, not posX/posY.
   */
  protected int screenX, prevScreenX;
  protected int screenY, prevScreenY;
  protected int width, height;
  protected double velX, velY;
  protected boolean visible;
  /**
   * Above zero the object moves and collides; at zero update() runs the death effect instead.
   */
  protected int life;
  /** Starting life of objects that refill or measure against it. */
  protected int maxLife;
  protected int mode, phase, spawnMode;
  /**
   * While alive, counts live ticks and is reset to 0 if it wraps negative. After death it counts
   * effect frames up to lifeSpan.
   */
  protected int age;
  protected int attackPower;
  /**
   * Each tick the nudge shrinks by friction * dragRate; with the defaults that is 0.5.
   */
  protected double friction;
  /**
   * Extra displacement added to velocity each tick that decays toward zero; knockback arrives here
   * through nudge().
   */
  protected double nudgeX, nudgeY;
  protected boolean clampToView;
  protected boolean stopAtEdge;
  protected boolean bounceOnEdge;
  /**
   * Unlike the 0x2000 attribute bit, this flag makes update() keep the object inside an inner
   * margin and reflect its velocity.
   */
  protected boolean heavy;
  protected boolean rigid;
  protected boolean alwaysDraw;
  protected double dragRate;
  protected boolean started;
  protected boolean disabled;
  protected boolean skipCollide;
  protected boolean paused;
  protected boolean noHitReaction;
  protected boolean keepAlive;
  /**
   * Cleared at the start of every update, so knockback applies only for the first hit in a tick.
   */
  protected boolean hitRecorded;
  protected boolean canFlash;
  protected boolean ignoresBlink;
  /**
   * Zero when not flashing. takeDamage sets it to 1 and updateFlash counts it up, resetting to 0
   * on reaching cycleLength, so it takes values 1..19 with the default 20.
   */
  protected int flashTimer;
  protected int blinkInterval;
  protected int hitWidth, hitHeight;
  protected int drawType;
  /**
   * Length of the death effect in ticks; isExpired compares age against it.
   */
  protected int lifeSpan;
  protected Bitmap effectFrames[];
  protected int frameSize;
  protected Bitmap frameGrid[][];
  protected String hitSound = "hit";
  protected String burstSound = "burst";
  protected double scale;
  protected int cycleLength;
  protected double[] factors;
  /**
   * Previous and current positions start equal, and the screen positions are truncated from them;
   * setScale runs here so subclasses that override it see the default 1.0.
   */
  public GameObject(double x, double y, int attr) {
    attributes = attr;
    posX = prevX = x;
    posY = prevY = y;
    screenX = prevScreenX = (int)posX;
    screenY = prevScreenY = (int)posY;

    visible = true;
    mode = 1;
    life = 1;
    attackPower = 1;
    speed = 1;
    friction = 1.0 / 2.0;
    dragRate = 1;
    blinkInterval = 10;
    lifeSpan = 100;
    cycleLength = 20;
    setScale(1.0);
    factors = new double[1];
    for(int i=0;i >=0;i--) {
      factors[i] = 1.0;
    }
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public double getVelX() {
    return velX;
  }

  public double getVelY() {
    return velY;
  }

  public int getScreenX() {
    return screenX;
  }

  public int getScreenY() {
    return screenY;
  }

  
  public void onTouch(Target r) {
  }

  /**
   * Tests this object's box at its next position (pos + vel + nudge) against each live target,
   * using half sizes. On an overlap it calls both touch hooks, snaps this object flush to one side
   * of the target, and zeroes velocity and nudge on that axis. It returns the index of the last
   * overlap found, which is the lowest index because the loop runs backwards, or -1 when paused,
   * when the list is null, when nothing overlaps, or when canPass lets the move stand.
   */
  public int resolveCollisions(ObjectList<Target> list) {
    if((paused) || (list == null)) {
      return -1;
    }

    // The starting position and velocity are kept so that adjustAfterCollision can compare against
    // them and canPass can restore them.
    double cX = posX;
    double cY = posY;
    double dX = velX;
    double dY = velY;
    double nX = cX + dX + nudgeX;
    double nY = cY + dY + nudgeY;

    int hit = -1;
    double hWidth = width / 2;
    double hHeight= height / 2;   
    Target r;

    for (int i = list.size() - 1; i >= 0; i--) {
      r = list.get(i);
      if (rigid || ((r != null) && (!r.isDone()))) {
        double rX = r.posX;
        double rY = r.posY;
        double rWidth = r.width / 2;
        double rHeight = r.height / 2;
        double minWidth = hWidth + rWidth;
        double minHeight = hHeight + rHeight;

        if(( MathUtil.abs( nX - rX ) < minWidth ) && (  MathUtil.abs( nY - rY ) < minHeight )) {
          onTouch(r);
          r.onTouchedBy(this);

          // side to push this object out of r: 1 or -1 per axis, 0 for none
          int dirX;
          int dirY;
          // Already overlapping on X before the move means the contact came along Y, so only Y is
          // pushed.
          if(  MathUtil.abs( posX - rX ) < minWidth ) {
            dirY = ((rY < posY ) ? 1 : -1);
            dirX = 0;
          }
          else {
            // The same reasoning swapped: overlapping on Y already means the contact came along X.
            if(  MathUtil.abs(posY - rY) < minHeight ) {
              dirY = 0;
              dirX = ((rX < posX ) ? 1 : -1);
            }
            else {
              // move is how many ticks until the X gap closes; f is the Y distance at that moment.
              // Example: X gap 30, minWidth 20, X speed 5 gives move 2; Y speed 3, posY 0, rY 30
              // gives f 24, above minHeight 20: Y closes last, so the push is on Y.
              double move = ( MathUtil.abs( posX - rX ) - minWidth ) /  MathUtil.abs( velX + nudgeX);
              double f     =  MathUtil.abs( ( posY + ( move * ( velY + nudgeY ) )) - rY );
              // With no Y motion the gap could only have closed along Y's partner check, so Y is
              // chosen.
              if(  velY == 0.0 && nudgeY == 0.0 ) {
                dirY = ((rY < posY ) ? 1 : -1);
                dirX = 0;
              }
              else if(  MathUtil.abs( f - minHeight  ) < 0.00001 ) {
                dirY = ((rY < posY ) ? 1 : -1);
                dirX = ((rX < posX ) ? 1 : -1);
              }
              else if( minHeight < f ) {
                dirY = ((rY < posY ) ? 1 : -1);
                dirX = 0;
              }
              else {
                dirY = 0;
                dirX = ((rX < posX ) ? 1 : -1);   
              }
            }        
          }
          
          // Edges are placed touching: with rX 100, rWidth 20 and hWidth 10, posX becomes 130 on
          // the right or 70 on the left.
          if( dirX == 1 ) {
            setPosX(rX + rWidth + hWidth);
          }
          else if( dirX == -1 ) {
            setPosX(rX - rWidth - hWidth);
          }
          if( dirX != 0 ) {
            nudgeX = 0;
            velX = 0;
          }

          if( dirY == 1 ) {
            setPosY(rY + rHeight + hHeight);
          }
          else if( dirY == -1 ) {
            setPosY(rY - rHeight - hHeight);
          }

          if( dirY != 0 ) {
            nudgeY = 0;
            velY = 0;
          }
          hit = i;
        }
      }
    }

    // If canPass accepts the target after adjustment, the saved position and velocity come back
    // and the call reports no hit.
    if( hit != -1) {
      r = list.get(hit);
      adjustAfterCollision(r,cX,cY,dX,dY);
      if(canPass(r,cX,cY,dX,dY)) {
        setPosition(cX,cY);
        velX  = dX;
        velY  = dY;
        hit = -1;
      }
    }
    return hit;
  }


  /**
   * Both objects must be alive, this one must have a nonzero hit box, and neither may be disabled
   * before the box test runs.
   */
  public boolean collidesWith(GameObject obj) {
    if(( life > 0 ) && ( obj.life > 0 ) && (hitWidth != 0) && (hitHeight != 0 ) && (!disabled) && (!obj.disabled)) {
      return overlaps(obj);
    }

    return false;
  }

  public boolean isFixed() {
    return (0 != (attributes & 0x4000) );
  }

  public boolean isFlashing() {
    return (flashTimer != 0 );
  }

  public boolean isDone() {
    return isExpired();
  }

  /**
   * Only a started (dead) object can expire, once its effect age reaches lifeSpan.
   */
  public boolean isExpired() {
    return ( started && ( lifeSpan <= age ));
  }


  /**
   * Compares screen positions against the combined half extent using strict bounds. With hit
   * widths 10 and 20, xW is 15: centres 14 apart overlap, 15 apart do not.
   */
  public boolean overlaps(GameObject obj) {
    int xW 		= (hitWidth + obj.hitWidth ) >> 1;
    int yH 		= (hitHeight+ obj.hitHeight ) >> 1;    
    int this_x 	= screenX;
    int this_y 	= screenY;
    int object_x 	= obj.screenX;
    int object_y 	= obj.screenY;
    object_x 	-= this_x;
    object_y 	-= this_y;
    return ((0-xW) < object_x && object_x < xW ) && ( (0-yH) < object_y && object_y < yH );
  }

  public boolean isHeavy() {
    return (0 != (attributes & 0x2000) );
  }

  public boolean isRigid() {
    return (0 != (attributes & 0x1000) );
  }

  public boolean canPass(Target r,double origX,double origY,double desX,double desY) {
    return false;
  }

  /**
   * Off screen means beyond the draw area by more than one full width or height. For example, with
   * vW 320 and width 16, screenX above 336 or below -16.
   */
  public boolean isOffScreen() {
    GameView v = Engine.getGame();
    ViewCamera cam = v.getViewCamera();
    int vW = v.getDrawWidth();
    int vH = v.getDrawHeight();

    // bounds relative to a view camera are not supported
    if (cam != null) {
      cam.getX();
      throw new NullPointerException();
    }

    return
    (   (screenX < (0-width ) )    
    || (screenX > (vW+width ) )
    || (screenY < (0-height) )
    || (screenY > (vH+height) ) )   
    ;
  }


  public boolean getDisabled() {
    return disabled;
  }

  /**
   * deactivate zeroes life, age jumps straight to lifeSpan so isDone is true at once, and the
   * bitmaps are disposed.
   */
  public void destroy() {
    deactivate();
    age = lifeSpan;
    finalize();
  }

  public void update(ObjectList<Target> parent) {
    hitRecorded = false;
    GameView v = Engine.getGame();
    
    // Death branch. The first tick moves one step, calls onStart and sets started with age 0. The
    // next tick sees age 0 and plays the burst sound, and later ticks run onTick and count age up.
    if(life <= 0){
      if (started) {
        onTick();
        if(age == 0) {
          v.playSound(burstSound);
        }
        age++;
      }else {
        age = 0;
        screenX = (int)(posX += velX);
        screenY = (int)(posY += velY);
        onStart();
        started =true;
      }
      return;
    }
    
    // The previous position is saved before the beforeUpdate hook runs, so subclasses see where
    // the object was at the start of the tick.
    prevX = posX;
    prevY = posY;

    beforeUpdate();

    ViewCamera cam = v.getViewCamera();

    int viewW = v.getDrawWidth();
    int viewH = v.getDrawHeight();

    // The nudge decays toward zero without crossing it: 1.2 with friction 0.5 and dragRate 1
    // becomes 0.7, then 0.2, then 0.
    if ( nudgeX != 0 ) {
      if(0.0 < nudgeX) {
        if( (nudgeX-=(friction*dragRate)) < 0.0 ) {
          nudgeX = 0.0;
        }
      }
      else {
        if(0.0 < (nudgeX+=(friction*dragRate))) {
          nudgeX = 0.0;        
        }
      }
      // Any nudge that would carry the screen position past the edge margin is dropped entirely
      // rather than shortened.
      if(clampToView) {
        if (cam != null) {
          cam.getX();
          throw new NullPointerException();
        }
        int left=Target.getEdgeMargin();
        int right =viewW - Target.getEdgeMargin();

        if(left > (screenX+nudgeX)) {
          nudgeX = 0.0;
        }
        else if( right < (screenX+nudgeX)) {
          nudgeX = 0.0;
        }
      }      
    }
    if ( nudgeY != 0) {
      if(0.0 < nudgeY) {
        if(0.0 > (nudgeY-=(friction*dragRate))) {
          nudgeY = 0.0;
        }
      }
      else if( nudgeY < 0.0) {
        if( 0.0 < (nudgeY+=(friction*dragRate))) {
          nudgeY = 0.0;
        }
      }
      if(clampToView) {
        if (cam != null) {
          cam.getY();
          throw new NullPointerException();
        }
        int top=Target.getEdgeMargin();
        int bottom= viewH - Target.getEdgeMargin();

        if(top > (screenY+nudgeY) ) {
          nudgeY = 0.0;
        }
        else if( bottom < (screenY+nudgeY) ) {
          nudgeY = 0.0;
        }
      }      
    }

    // Collisions run after the nudge decays and before the move, so the zeroed velocity or nudge
    // from a push keeps the object flush with the target.
    resolveCollisions(parent);

    double nextX = posX + (velX + nudgeX);
    posX = nextX;
    double nextY = posY + (velY + nudgeY);
    posY = nextY;

    // The centre is kept at least half a size from each edge: with width 20 and viewW 320, posX
    // stays within 10..310. stopAtEdge zeroes the velocity on that axis; otherwise bounceOnEdge
    // reverses it, and if neither is set the velocity is kept.
    if(clampToView) {
      int halfWidth = width >> 1;
      int halfHeight = height >> 1;
      if (cam != null) {
        cam.getX();
        throw new NullPointerException();
      }
      if (halfWidth > nextX) {
        posX = halfWidth;
        nudgeX = 0;
        if (!stopAtEdge) {
          if (bounceOnEdge) {
            velX = (velX * -1.0);
          }
        }
        else {
          velX = 0.0;
        }
      }
      else if ((viewW - halfWidth) < nextX) {
        posX = (viewW - halfWidth);

        nudgeX = 0;
        if (!stopAtEdge) {
          if (bounceOnEdge) {
            velX *= -1;
          }
        }
        else {
          velX = 0.0;
        }
      }
      if (halfHeight > nextY) {
        posY = halfHeight;
        nudgeY = 0;
        if (!stopAtEdge) {
          if (bounceOnEdge) {
            velY *= -1;
          }
        }
        else {
          velY = 0.0;
        }
      }
      else if ((viewH - halfHeight) < nextY) {
        posY = (viewH - halfHeight);
        nudgeY = 0;
        if (!stopAtEdge) {
          if (bounceOnEdge) {
            velY *= -1;
          }
        }
        else {
          velY = 0.0;
        }
      }
    }
    // The margin is 55% of the size plus the edge margin: width 40 and margin 5 give marginX 22
    // and left 27. The test reads screenX, which still holds the pre-move value unless a collision
    // push set it.
    if(heavy) {
      int marginX = width * 11 / 20;
      int marginY = height * 11 / 20;
      int edge = Target.getEdgeMargin();
      if (cam != null) {
        cam.getX();
        throw new NullPointerException();
      }
      int left = marginX + edge;
      int right = viewW - marginX - edge;
      int top = marginY + edge;
      int bottom = viewH - marginY - edge;

      if( screenX < left ) {
        posX = left;
        velX *= -1.0;
      }
      else {      
        if( right < screenX ) {
          posX = right;
          velX *= -1.0;
        }
      }
      if( screenY < top ) {
        posY = top;
        velY *= -1.0;
      }
      else {  
        if( bottom < screenY ) {
          posY = bottom;
          velY *= -1.0;
        }
      }
    }

    // Rounding happens only after every position change, so screenX matches the final posX.
    screenX = MathUtil.round(posX);
    screenY = MathUtil.round(posY);
    
    
    // Destroying here returns early, so age and flash are not advanced on that tick.
    if ( !keepAlive && isOffScreen() ) {
      destroy();
      return;
    }



    if (life > 0 ) {
      age++;
      if ( 0 > age ) {
        age = 0;
      }
    }
    updateFlash();
  }

  protected void beforeUpdate() {
  }

  protected void drawStart(Graphics G) {
  }

  protected void onStateChanged(int state) {
  }

  protected void onPhaseChanged(int status) {
  }

  public void onAttacked(GameObject attacker) {
  }

  public void nudge(double nudgex,double nudgey) {
    nudgeX += nudgex;
    nudgeY += nudgey;
  }

  /**
   * Nothing is drawn once done. Otherwise the object is drawn when on screen or when alwaysDraw is
   * set, with the graphics state saved around the call.
   */
  public void draw(Graphics G) {
    if ( visible  ) {
      if (isDone()) {
        return;
      }
      if (alwaysDraw || (!isOffScreen())) {
        // The position is recorded before drawing because drawCircle centres on
        // prevScreenX/prevScreenY.
        savePrevScreenPos();
        G.save();

        if (started) {
          drawEffect(G);
        }
        else {
          drawStart(G);
        }

        G.restore();
      }
    }
  }

  /**
   * vx and vy carry the original velocity. When it was at most 100 per axis but the push moved the
   * object more than 100 from where it started, that axis goes back.
   */
  protected void adjustAfterCollision(Target r,double x,double y, double vx,double vy) {
    if( ( MathUtil.abs(vy ) <= 100.0 ) && ( MathUtil.abs(vx) <= 100.0)){
      if(100.0 < ( MathUtil.abs( x - posX))) {
        setPosX(x);
      }
      if(100.0 < ( MathUtil.abs( y - posY) )) {
        setPosY(y);
      }
    }
  }

  /**
   * Silent for objects with the heavy or fixed attribute bits.
   */
  protected void playHitSound(GameObject obj) {
    if (!isHeavy() && !isFixed()) {
      Engine.getGame().playSound(hitSound);
    }
  }

  /**
   * Two-way damage exchange between this object and obj. Objects with the heavy attribute ignore
   * non-rigid ones. On each side, positive attack power damages the other unless that side has
   * skipCollide set. A flashing target is hit only if the attacker ignoresBlink, or if the
   * attacker canFlash and the flash timer is a multiple of its blinkInterval: with interval 10 and
   * cycle 20, only at timer 10. Zero attack power calls onAttacked instead. Finally, the opponent
   * of whichever side took damage gets onCollided.
   */
  public void resolveCollision(GameObject obj) {
    if (isHeavy() && !obj.isRigid()) {
      return;
    }

    int thisHit = 0;
    int objHit = 0;

    if( obj.attackPower > 0 ) {
      if (!skipCollide) {
        if (noHitReaction) {
          handleRigidHit(obj);
        }
        else if ((!isFlashing() || obj.ignoresBlink) || ((obj.canFlash) && (0 == (flashTimer%obj.blinkInterval)))) {
          playHitSound(obj);
          takeDamage(obj.attackPower, obj);
          thisHit = 1;
        }
      }
    }
    else if( obj.attackPower == 0) {
      obj.onAttacked(this);
    }

    if( attackPower > 0 ) {
      if (!obj.skipCollide) {
        if (!obj.noHitReaction) {
          if ((!obj.isFlashing() || ignoresBlink) || ((canFlash) && (0 == (obj.flashTimer%blinkInterval)))) {
            playOpponentHitSound(obj);
            obj.takeDamage(attackPower, this);
            objHit = 1;
          }
        }
      }
    }
    else if( attackPower == 0 ) {
      onAttacked(obj);
    }
    if(thisHit == 1) {
      obj.onCollided(this);
    }
    if(objHit == 1) {
      onCollided(obj);
    }
  }

  /**
   * Plays the opponent's own hit sound, only when this object is not heavy and obj is rigid.
   */
  protected void playOpponentHitSound(GameObject obj) {
    if (!isHeavy() && (obj.isRigid())) {
      Engine.getGame().playSound(obj.hitSound);
    }
  }

  protected void drawEffect(Graphics G) {
    drawShape(G,age);
  }

  protected void handleRigidHit(GameObject obj) {
    if (obj.isRigid()) {
      playHitSound(obj);
    }
  }

  /**
   * Types 6 and 7 draw a shrinking circle. Type 8 draws two stars that drift apart horizontally by
   * frame pixels each.
   */
  protected void drawShape(Graphics G,int frame) {
    switch(drawType) {
      case 6: drawCircle(G,frame); break;
      case 7: drawCircle(G,frame); break;
      case 8: {
        // five-pointed star: outer points at even indices, inner points at odd ones
        int star[][] = new int[2][5 * 2];
        // The star radius is width/5 with a minimum of 20, and the inner points use half of it.
        int r2 = (width) / 5;
        int r = r2 < 20 ? 20 : width / 5;
        for (int i = 0; i < 5; i++) {
          double angle = (i * 2) * Math.PI / 5.0 - Math.PI / 2;
          star[0][i * 2] = (int)(r * Math.cos(angle));
          star[1][i * 2] = (int)(r * Math.sin(angle));
          star[0][i * 2 + 1] = (int)((r / 2) * Math.cos(angle + Math.PI / 5));
          star[1][i * 2 + 1] = (int)((r / 2) * Math.sin(angle + Math.PI / 5));
        }
        // A parabola in frame: 0 at frame 0, rising to -22 at frame 15 and back to 0 at frame 30.
        int delY = (int)((frame-15)* (frame-15) * 0.1 - 22.5);
        G.translate( screenX+frame , screenY + delY);
        // The two stars alternate colours every 8 ticks of age, in opposite phase.
        G.setColor( ( age % 16 ) < 8 ? Color.STAR : new Color(200,255,200) );          
        G.fillPolygon(star[0] , star[1]);
        // Each translate is undone before the next one so both stars share the same origin.
        G.translate( -(screenX+frame ), -(screenY + delY));
        G.translate( screenX - frame, screenY + delY);
        G.setColor( ( 8 <= ( age % 16) ) ? Color.STAR : new Color(200,255,200));          
        G.fillPolygon(star[0] , star[1]);
        G.translate( -(screenX-frame ), -(screenY + delY));
        break;
      }
    }
  }

  public void onCollided(GameObject obj) {
  }

  public void onRemoved() {
  }

  /**
   * While flashing, it spawns a frame effect and advances the timer. At life 0 the timer cycles 0,
   * 1, 2 instead.
   */
  protected void updateFlash() {
    if(flashTimer > 0) {
      spawnFrameEffect();
      if(cycleLength <= ++flashTimer) flashTimer = 0;
    }
    if (life == 0) {
      flashTimer = (flashTimer+1)%3;
    }
  }
  public void setHitHeight(int _height) {
    hitHeight = _height;
  }
  @Override
  public void finalize() {
    if (frameGrid != null) {
      for (int i = 0; i < frameGrid.length; i++) {
        for (int j = 0; j < frameGrid[i].length; j++) {
          if (frameGrid[i][j] != null) {
            frameGrid[i][j].dispose();
          }
        }
      }
    }
    if (effectFrames != null) {
      for (int i = effectFrames.length - 1; 0 <= i; i--) {
        effectFrames[i].dispose();
      }
    }
  }
  public void setHitWidth(int _width) {
      hitWidth = _width;
  }
  /**
   * Damage comes from the calculateDamage hook and life floors at 0. The flash restarts at 1, and
   * knockback comes from the attacker's getters, which return 0 in this class.
   */
  public void takeDamage(int _amount, GameObject attacker) {
    int damage = calculateDamage(_amount, attacker);
    life -= damage;
    if (life < 0) {
      life = 0;
    }
    flashTimer = 1;
    if( !hitRecorded ) {
      double kX = attacker.getKnockbackX(this);
      double kY = attacker.getKnockbackY(this);
      nudge(kX,kY);
      hitRecorded=true;
    }
  }
  /**
   * The hook runs before spawnMode, phase and age change, so it can still read the old values.
   */
  public void reset(int status) {
    onStateChanged(status);
    spawnMode = status;
    phase=0;
    age = 0;
  }

  protected void onStart() {
  }

  public void setScale(double _scale) {
    scale = _scale;
  }

  protected void onTick() {
  }

  public void setHeight(int _height) {
    height = _height;
  }
  /**
   * onStart runs only if the death effect has not begun. age 0 makes the next update play the
   * burst sound.
   */
  public void deactivate() {
    life = 0;
    if(!started) {
      onStart();
    }
    started = true;
    age = 0;
  }
  public void setWidth(int _width) {
    width = _width;
  }

  
  public int getAttributes() {
    return (attributes & ~0x8000); 
  }
  /**
   * The angle is in radians; for example, angle 0 with s 3 gives velX 3 and velY 0.
   */
  public void setAngleSpeed(double angle, double s) {
	 this.velX = Math.cos( angle ) * s;
	 this.velY = Math.sin( angle ) * s;
  }
  public double getKnockbackX(GameObject attacker) {
	  return 0;
  }
  public void setVelX(double vx) {
	  this.velX = vx;
  }
  public double getKnockbackY(GameObject attacker) {
	  return 0;
  }
  public void setVelocity(double vx, double vy) {
	  this.velX = vx;
	  this.velY = vy;
  }
  /**
   * The squared distance skips the square root, so compare it against a squared radius.
   */
  public double distanceSquaredTo(double x, double y) {
	  double dx = x-this.posX;
	  double dy = y-this.posY;
	  return dx*dx+dy*dy;
  }
  public void setVelY(double vy) {
	  this.velY = vy;
  }
  public int getLife() {
	  return this.life;
  }
  public void setPhase(int phase) {
	  onPhaseChanged(phase);
	  this.phase=phase;
	  age = 0;
  }
  public int withoutHeavyFlag() {
	  return attributes & ~0x2000;
  }
  public void setDisabled(boolean flag) {
	  this.disabled = flag;
  }
  public int getHitHeight() {
	  return this.hitHeight;
  }
  /**
   * Truncates rather than rounds, so 10.7 gives screenX 10 here but 11 after update().
   */
  public void setPosX(double posx) {
	  screenX = (int)posx;
	  posX = posx;
  }
  public int getHitWidth() {
	  return this.hitWidth;
  }
  public void setPosition(double posx, double posy) {
		  screenX = (int)posx;
		  posX = posx;
			screenY = (int)posy;
			posY = posy;
  }
  public double getScale() {
	  return scale;
  }
  public void setPosY(double posy) {
	  screenY = (int)posy;
	  posY = posy;
  }
  /**
   * The angle in radians from this object's position toward the given point.
   */
  public double angleTo(double posX2, double posY2) {
	  return Math.atan2(posY2-posY, posX2-posX);
  }
  protected void spawnFrameEffect() {
    if(effectFrames != null) {
      if((age-1)%3==0) {
        EffectSpawner e = Engine.getRandom();
        e.nextInt(effectFrames.length);
        e.nextOffset(frameSize/2);
        e.nextOffset(frameSize/2);
      }
    }
  }
  public double angleBetween(double _sx,double _sy,double _ex,double _ey) {
    return Math.atan2(_ey -_sy, _ex-_sx);
  }
  protected void savePrevScreenPos() {
    prevScreenX =screenX;
    prevScreenY =screenY;
  }
  /**
   * The angle from this object toward the object returned by getMine.
   */
  public double angleToPlayer() {
	  GameObject mine = Engine.getGame().getMine();
	  return angleBetween(posX,posY,mine.posX,mine.posY);
  }
   /**
    * The radius shrinks linearly over the effect: width 20, lifeSpan 100 and frame 50 give w 10,
    * drawn as a 20-wide oval centred on the previous screen position.
    */
   protected void drawCircle(Graphics G,int frame) {
    int w = width*(lifeSpan-frame)/(lifeSpan);
    switch(drawType) {
      case 6: G.setColor(Color.BURST); break;
      case 7: G.setColor(Color.SPARK); break;
    }
    G.fillOval(prevScreenX-w,prevScreenY-w,(w*2 ) , (w*2 ));
  }
   protected int calculateDamage(int _amount,GameObject attacker) {
    return _amount; 
  }
  public double getPosX() {
	  return posX;
  }
  public double getPosY() {
	  return posY;
  }
}
