package com.rennoza.basketball.applet;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

/**
 * Klasse um die Spielsteine als Objekt darzustellen
 */
class BBall implements Runnable {
  protected Thread ballthread;
  /**
   * This is the same array the applet holds, so baskets added there are tested here.
   */
  protected Basket basket[];
  protected boolean runs;

  /** Das Spielstein-bild **/
  protected Image img;
  /** Übergeordnete Komponente (das Applet) */
  protected Component parent;
  /** x- und y-Koordinate des Spielsteins */
  public int x,y;
  public int radius;
  /** Geschwindigkeit in x-/y-Richtung und Dämpfung */
  protected double vx, vy, daempfung;

  /** Vorherige y-Koordinate, um einen Treffer von oben zu erkennen */
  protected int oldy;


  /** Audio im Spiel
  * Ton, wenn der Ball an die Wand stösst
  */
  protected AudioClip bounceclip;
  /** Audio im Spiel
  * Ton, wenn der Ball mit dem Korb kollidiert
  */
  protected AudioClip basketclip;
  /** Audio im Spiel
  * Ton, wenn getroffen
  */
  protected AudioClip hitclip;
  /** Flag, ob Applet Töne hat*/
  public boolean sound = false;
  /** Gravitationsbeschleunigung */
  public double gravity = 0.8;


  //----------------------------------------
  // Konstruktor
  //----------------------------------------
  public BBall(Component parent, URL ball, Basket[] basket){
    this.parent = parent;
    if( ball != null ){
      img = Toolkit.getDefaultToolkit().getImage(ball);
      Toolkit.getDefaultToolkit().prepareImage( img,-1,-1,parent );
    } else img = null;
    this.basket = basket;
    x = parent.size().width / 2;
    y = parent.size().height / 2;
    radius = 25;
    oldy = y;
    setVelocity( 0.0,0.0 );
    daempfung = 0.4;
    runs = false;
  }
  //----------------------------------------
  // Set Media Clips
  //----------------------------------------
  public void setClips(URL bounceurl, URL basketurl, URL hiturl) {
	if (bounceurl != null) bounceclip = ((Applet)parent).getAudioClip(bounceurl);
	else bounceclip = null;  
	if (basketurl != null) basketclip = ((Applet)parent).getAudioClip(basketurl);
	else basketclip = null;  
	if (hiturl != null) hitclip = ((Applet)parent).getAudioClip(hiturl);
	else hitclip = null;  
  }
  //----------------------------------------
  // Setze Geschwindigkeit des Balls
  //----------------------------------------
  public void setVelocity( double vx, double vy ) {
    this.vx = vx;
    this.vy = vy;
  }
  //----------------------------------------
  // Starte Basketballthread
  //----------------------------------------
  public void start(){
    // Each start creates a new thread; stop() clears runs and interrupts the old thread, so it ends
    // at its next sleep even when start() follows at once.
    runs = true;
    ballthread  = new Thread( this );
    ballthread.start();
  }
  //----------------------------------------
  // Thread-Schleife: alle 25 ms ein Bewegungsschritt
  //----------------------------------------
  public void run(){
    // One physics step and repaint every 25 ms, about 40 per second; gravity is added to vy in
    // pixels per step.
    try {
      while( runs ){
        Thread.sleep( 25 );
        bewegung();
        parent.repaint();
      }
    } catch (InterruptedException e){}
  }
  //----------------------------------------
  // Halte Thread an
  //----------------------------------------
  public void stop(){
    // Stopping also zeroes the velocity, so the ball rests until setVelocity or gravity moves it
    // again.
    vx = 0.0; vy = 0.0;
    runs = false;
    if( ballthread != null ) ballthread.interrupt();
  }
  //----------------------------------------
  // Ball malen
  //----------------------------------------
    public void draw(Graphics g){
      if( img != null ) g.drawImage( img,x-radius,y-radius,parent );
      else {
        Color oldcolor = g.getColor();
        g.setColor( new Color(200,100,0) ); // Braun
        g.fillOval( x-radius,y-radius,2*radius,2*radius );
        g.setColor(oldcolor);
      }
    }
  //----------------------------------------
  // Ist die Mouse über dem Ball?
  //----------------------------------------
  public boolean inside(int x, int y){
  // The point counts as inside when it is within the radius, boundary included.
  if(( this.x-x )*( this.x-x )+( this.y-y )*( this.y-y )-radius*radius <= 0 )
    return true; else return false;
  }
  //----------------------------------------
  // Spielstein soll die Mouse folgen bis Loslassen
  //-----------------------------------------
  public boolean move(int x, int y){
    boolean bounced=false;
    this.x = x;
    this.y = y;
    // Beim Verschieben soll der Ball beim Aufprall auf Wand und Korb reagieren
    bounced = checkWall();
    if (sound)
	  if (bounced && bounceclip != null) bounceclip.play();
    for(int i=0; i<basket.length; i++){
      boolean rim = checkBasket(i);
      bounced |= rim;
      if (sound)
        if (rim && basketclip != null) basketclip.play();
    }
    parent.repaint();
    // Returns true only if nothing was hit.
    if( bounced ) return false; else return true;
  }

  /**
   * A zero vector gives angle 0. Angles here are measured with (sin, cos) = (x, y).
   */
  protected double atan2(double x, double y) {
    if (x == 0.0 && y == 0.0)
      return Math.atan2(0.0,1.0);
    return Math.atan2(x,y);
  }
  //----------------------------------------
  //  Check Korb
  //----------------------------------------
  public boolean checkBasket(int nr){
    double v_betrag, v_angle, angle;
    int bx = basket[nr].basketx;
    int by = basket[nr].baskety;
    // Am linken Korbrand
    if( inside( bx,by ) ){
      // The ball is pushed out to exactly one radius from the rim point, and its new direction is
      // set from the contact angle, keeping 90% of the speed.
      angle = atan2( x-bx, y-by );
      x = bx + (int) Math.round(radius*Math.sin(angle));
      y = by + (int) Math.round(radius*Math.cos(angle));
      v_betrag = Math.sqrt( vx*vx+vy*vy )*0.9;
      v_angle = atan2( vx,-vy );
      v_angle = 2*angle - v_angle;
      vx = v_betrag*Math.sin(v_angle);
      vy = v_betrag*Math.cos(v_angle);
      return true;
    }
    // Am rechten Korbrand
    bx += 60;
    if( inside( bx,by ) ){
      angle = Math.atan2( x-bx, y-by );
      x = bx + (int) Math.round(radius*Math.sin(angle));
      y = by + (int) Math.round(radius*Math.cos(angle));
      v_betrag = Math.sqrt( vx*vx+vy*vy )*0.9;
      v_angle = atan2( vx,-vy );
      v_angle = 2*angle - v_angle;
      vx = v_betrag*Math.sin(v_angle);
      vy = v_betrag*Math.cos(v_angle);
      return true;
    }
    return false;
  }
  //----------------------------------------
  //  Check Wänden
  //----------------------------------------
  public boolean checkWall(){
    if( x <= radius ) {
      // The position is mirrored across the wall; with radius 25, x=20 becomes 30.
      x = 2*radius-x; vx = - vx; Daempfung(daempfung); return true;
    }
    if( x >= parent.size().width-radius) {
      x = 2*(parent.size().width-radius)-x; vx = - vx; Daempfung(daempfung); return true;
    }
    if( y >= parent.size().height-radius) {
      y = 2*(parent.size().height-radius)-y; vy = -vy; Daempfung(daempfung); return true;
    }
    return false;
  }
  //----------------------------------------
  //  Prüfe, ob der Ball von oben durch einen Korb fällt
  //----------------------------------------
  public int checkTreffer(){
    for(int i=0; i<basket.length; i++){
      // A hit needs the centre between the rims, at or below rim height now but above it at the
      // last check, while moving down or level.
      if( x> basket[i].basketx && x < basket[i].basketx + 60 && y >= basket[i].baskety && oldy < basket[i].baskety && vy>=0) {
        oldy = y;
	  if (sound)	
		if (hitclip != null) hitclip.play();
        return i+1;
      }
    }
    // oldy is updated on every call, so a hit is seen only on the step that crosses rim height.
    oldy = y;
    return 0;
  }
  //----------------------------------------
  //  Geschwindigkeitsdämpfung
  //----------------------------------------
  public void Daempfung(double daempfung){
    // A damping of 0.4 keeps 60% of the speed per wall bounce, with the direction unchanged.
    double v_betrag = Math.sqrt( vx*vx+vy*vy )*(1-daempfung);
    double v_angle = atan2( vx,vy );
    vx = v_betrag*Math.sin(v_angle);
    vy = v_betrag*Math.cos(v_angle);
  }
  //----------------------------------------
  // Ein Bewegungsschritt des Balls
  //----------------------------------------
  public void bewegung(){
    // x and y are ints, so each step is truncated to whole pixels.
    x += vx; y += vy;
    move(x, y);
    // The ball stops once it is slow and lying exactly on the floor; gravity is added afterwards,
    // so the next start begins by falling.
    if( Math.abs( vx ) < 1.0 && Math.abs( vy ) < 2.0 && y==parent.size().height-radius ) stop();
    vy += gravity;
  }
}
