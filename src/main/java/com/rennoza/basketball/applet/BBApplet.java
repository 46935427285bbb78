/*
 * Runs a basketball throwing game inside an applet. init reads the applet parameters, creates one
 * ball and one or two baskets, and queues every image in a MediaTracker. The ball's own thread
 * calls repaint, and update then renders each frame through draw. Every draw also asks the ball
 * whether it fell through a basket; on a hit the ball is stopped and parked in that basket, and
 * the next mouse press calls Treffer, which acts by mode. A plain press on the ball aims an arrow
 * whose release launches the ball, while a meta press drags it and marks the throw as a cheat.
 */
package com.rennoza.basketball.applet;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * BBapplet.java, Java-Klasse, um im Browser ein Basketball-Applet darzustellen.
 */

public class BBApplet extends Applet {

  /** Links, wenn applet angeklickt wird*/
  protected URL link;

  // Puffer für Double-Buffering
  protected Dimension offDimension;
  /**
   * offImage and offGraphics are always recreated together in update whenever offDimension no
   * longer matches the applet size.
   */
  protected Image offImage;
  protected Graphics offGraphics;

  // Basketball
  protected BBall ball;

  // Die Korb-Objekte
  protected Basket basket[];

  /** x- und y-Koordinate des Korbes */
  protected int basketx, baskety;

  /** Testbool für Mouse-Drag */
  protected boolean dragball, dragpfeil, drawpfeil, getroffen;

  /** Optionserweiterung: Cheat-Erkennung */
  protected boolean cheat=false;

  /** Treffermodus der Applet */
  protected int treffermode=DEMO_MODE;

  /** Koordinaten des Pfeils */
  protected int pfeilx0, pfeily0, pfeilx, pfeily;

  protected int oldx, oldy;

  protected long time;

  /** Infotext des Applets */
  protected String infotext="", standardtext="", hittext="Click ball to go on!", cheattext="You cheated, try again!";

  /** Zählt die Würfe in Spielmode EGAL WELCHEN!!*/
  protected int versuche=0;

  /** Text */
  protected String shits="Hits", sshots="Shots";

  /** Hier werden die Bilder vorgeladen */
  protected  MediaTracker mt;

  /** Variablen für Pictureload */
  protected boolean loaded = false;

  /** Ladetext */
  protected String loadtext = "Loading Images";

  /** HintergrundBild */
  protected Image backimg=null;

  /** Speaker-Parameter*/
  protected boolean showspeaker;

  /** Speaker-Koordinaten*/
  protected int speakerx=0, speakery=0, speakerw=20, speakerh=20;

  /** Autoren-Link-Rechteck */
  protected Rectangle linkbox = new Rectangle(0,0,0,0);

  /** Ist Handcursor im Linkbereich */
  protected boolean handcursor = false;

  /** Bild "Lautsprecher AN"*/
  protected Image speakeron;

  /** Bild "Lautsprecher aus" */
  protected Image speakeroff;

  /** Soll der Rahmen gezeichnet werden? */
  private boolean drawborder;

  /** Soll der Korb hin und her schlingern? */
  private boolean movingbasket;

  //----------------------------------------
  // Konstanten für die verschiedenen Mode
  //----------------------------------------
  protected static final int DEMO_MODE = 0;
  /**
   * The mode parameter is parsed straight into treffermode, so 0 to 3 select these modes; any
   * other integer reaches the default branch of Treffer and shows no score line.
   */
  protected static final int GAME_MODE = 1;
  protected static final int LINK_MODE = 2;
  protected static final int TWO_PLAYER_MODE = 3;

  //----------------------------------------
  // INIT APPLET
  //-----------------------------------------
  public void init(){
    String param;
    mt = new MediaTracker(this);
    versuche = 0;
    // basketx and baskety are set from the size here, but the baskets themselves are placed by the
    // coordinates passed to their constructors below.
    basketx = size().width -80;
    baskety = size().height / 2;
    // Expects three space-separated integers "r g b"; for example "255 255 0" gives yellow. A
    // missing token or a non-number leaves the default background because both exceptions are
    // swallowed.
    if ((param = getParameter("background")) != null) {
      try {
        StringTokenizer st = new StringTokenizer(param, " " );
        int r   = Integer.parseInt(st.nextToken() );
        int g = Integer.parseInt(st.nextToken() );
        int b  = Integer.parseInt(st.nextToken() );
        setBackground(new Color(r, g, b));
      } catch (NoSuchElementException e){}
      catch (NumberFormatException e){}
    }
    // A value that is not a number falls back to DEMO_MODE.
    if ( (param = getParameter("mode") ) != null) {
      try {
        treffermode = Integer.parseInt(param);
      } catch (NumberFormatException e){
        treffermode = DEMO_MODE;
      }
    }
    // Bilder laden...
    // Anzahl der Körbe in der Szene:
    if(treffermode == TWO_PLAYER_MODE)
      basket = new Basket[2]; // 2 Player-Spiel
    else
      basket = new Basket[1]; // 1 Player-Spiel

    // The ball receives the array while it is still empty; since it keeps only the reference, the
    // baskets stored afterwards are visible to it.
    ball = new BBall( this, getClass().getResource("/baskball.gif"),basket );
    // Tracker IDs 0 to 5 are checked one by one in draw to null out images that failed, so each ID
    // must stay paired with the same image.
    mt.addImage(ball.img, 0);
    basket[0] = new Basket( this, getClass().getResource("/basketr.gif"),size().width,size().height / 2,false );
    mt.addImage(basket[0].img, 1);
    ball.setClips( getClass().getResource("/bounce.au"), getClass().getResource("/basket.au"), getClass().getResource("/hit.au"));

    // Speaker Bilder laden
    speakeron = getImage(getClass().getResource("/spkon.gif"));
    mt.addImage(speakeron, 4);
    speakeroff = getImage(getClass().getResource("/spkoff.gif"));
    mt.addImage(speakeroff, 5);

    // 2. Korb erzeugen:
    if(treffermode == TWO_PLAYER_MODE){
      basket[1] = new Basket( this, getClass().getResource("/basketl.gif"),0,size().height / 2,true);
      mt.addImage(basket[1].img, 3);
    }
    if ((param = getParameter("backimage")) != null) {
      try {
        backimg = getImage( new URL(getCodeBase(),param) );  // Hintergrundbild laden
        mt.addImage(backimg, 2);
      } catch (MalformedURLException e){
        backimg = null;
      }
    }
    // A valid link parameter overrides the mode given earlier, so a hit opens the link instead of
    // scoring.
    try {
      if ((param = getParameter("link")) != null) {
        link = new URL(getDocumentBase(), param);
        treffermode = LINK_MODE;
      }
    } catch (MalformedURLException e){
      link = null;
    }
    // Sound is switched on only by the exact value "on".
    if ("on".equals( getParameter("sound") ) ) {
      ball.sound = true;
    } else {
      ball.sound = false;
    }
    // The speaker icon is shown by default exactly when sound starts on; a showspeaker parameter
    // overrides this, and only "true" enables it.
    showspeaker = ball.sound;
    if ((param = getParameter("showspeaker")) != null) {
      showspeaker = param.equals("true");
    }
    // The border is drawn unless the parameter is exactly "false".
    drawborder = !"false".equals( getParameter("drawborder") );
    // The gravity value is handed to the ball; if parsing fails the error is printed and the ball
    // keeps its own default.
    if ((param = getParameter("gravity")) != null) {
      try {
        setGravity( Double.parseDouble(param) );
      } catch (Exception e) {System.out.println(e);}
    }
    movingbasket = "true".equals( getParameter("movingbasket") );
    // Without a standardtext parameter, infotext stays the empty string.
    if ((param = getParameter("standardtext")) != null)
      infotext = standardtext = param;
    else
      infotext = standardtext;
    if ((param = getParameter("hittext")) != null)
      hittext = param;

    if ((param = getParameter("cheattext")) != null)
      cheattext = param;
    if ((param = getParameter("loadtext")) != null)
      loadtext = param;
    // Takes two words, the hits label first and the shots label second. With only one word, shits
    // is replaced and sshots keeps its default, because the exception comes after the first
    // assignment.
    if ((param = getParameter("atempttext")) != null) {
      try {
        StringTokenizer st = new StringTokenizer(param, " " );
        shits = st.nextToken();
        sshots = st.nextToken();
      } catch (NoSuchElementException e){}
    }
    validate();
    System.out.println("Gravity: " + getGravity());
  }
  //----------------------------------------
  // START
  //----------------------------------------
  public void start(){

    super.start();
    //  Setzen der Treffer nach Start
    // Each start resets throws and hits and cancels any drag in progress.
    versuche = 0;
    basket[0].hits = 0;
    // A second basket exists only in two-player mode.
    if( basket.length > 1 ){
      basket[1].hits = 0;
    }
    dragball = false;
    dragpfeil = false;
    drawpfeil = false;
    if( ball != null ) ball.start();
  }
  //----------------------------------------
  // STOP
  //----------------------------------------
  public void stop(){
    // Clearing the drag flags keeps a press cut off by stop from leaving an arrow or a drag active
    // on return.
    dragball = false;
    dragpfeil = false;
    drawpfeil = false;
    if( ball!=null ) ball.stop();
    super.stop();
  }
  //----------------------------------------
  // FENSER MALEN
  //----------------------------------------
  public void paint(Graphics g){
    // Delegating to update lets full repaints use the same buffering path.
    update(g);
  }
  //----------------------------------------
  // FENSTER MALEN
  //----------------------------------------
  public void update(Graphics g){
    Dimension d = size();
    // Eigenes Double Buffering! Zeichnen auf nichtsichtbaren Puffer...
    if ( (offGraphics == null) || (d.width != offDimension.width || d.height != offDimension.height) ) {
      offDimension = d;
      offImage = createImage(d.width, d.height);
      offGraphics = offImage.getGraphics();
      // Beim ersten Mal bzw. nach Größenänderung direkt zeichnen
      draw(g);
    } else {
      draw(offGraphics);
      g.drawImage(offImage, 0, 0, this);
    }
  }

  //----------------------------------------
  // FENSTER ZEICHNEN
  //----------------------------------------
  public void draw(Graphics g){
    g.setColor( getBackground() );
    g.fillRect(0 ,0 ,size().width ,size().height);
    g.setColor( getForeground() );
    if (drawborder)
      g.drawRect(0 ,0 ,size().width-1 ,size().height-1);

    if(!loaded){
      // checkAll(true) starts loading and returns false while any image is pending. Once all are
      // done, images whose ID failed are set to null, so the ball falls back to a brown oval and
      // the speaker to a line drawing.
      if ( !mt.checkAll (true)){
        infotext = loadtext;
      } else {
        if (mt.isErrorID(0))
          ball.img = null;
        if (mt.isErrorID(1))
          basket[0].img = null;
        if (mt.isErrorID(3))
          basket[1].img = null;
        if (mt.isErrorID(2))
          backimg = null;
        if (mt.isErrorID(4))
          speakeron = null;
        if (mt.isErrorID(5))
          speakeroff = null;
        infotext = standardtext;
        loaded = true;
      }
    }
    // Hintergrundbild einfügen
    if (backimg != null) {
      // Centres the image; for example, a 200x100 image in a 400x300 applet is drawn at (100,100).
      g.drawImage(backimg, (size().width - backimg.getWidth(this)) / 2,
          (size().height - backimg.getHeight(this)) / 2, this);
    }
    if( showspeaker )
      drawSpeaker( g );
    // Copyrightmeldung zeichnen!
    drawCopyright(g);    
    drawText(g);
    ball.draw(g);
    for( int i=0; i<basket.length; i++ ) basket[i].draw(g);
    if( drawpfeil ) g.drawLine( pfeilx0, pfeily0, pfeilx, pfeily );
    // The hit test runs once per drawn frame, so it runs as often as the ball thread repaints.
    checkTreffer();
  }
  //----------------------------------------
  // CHEAK OB ES EINEN TREFFER GEGEBEN HAT
  //----------------------------------------
  void checkTreffer(){

    // ball.checkTreffer returns 0 for no hit, or the basket index plus one; the decrement below
    // turns it back into an index.
    int treffer = ball.checkTreffer();

    if( treffer != 0 ){ // TREFFFER
      treffer--;
      // hat Spieler gecheatet?
      if(cheat) infotext = cheattext; else { basket[treffer].hits++; infotext = hittext;}
      ball.stop();
      // Parks the ball 30 pixels right of the basket's left rim point, midway between the two rims
      // the ball checks 60 pixels apart, and 15 pixels lower.
      ball.move( basket[treffer].basketx+30, basket[treffer].baskety+15);
      // While getroffen is set, the next mouseDown calls Treffer and does nothing else.
      getroffen = true;
    }
  }

  //----------------------------------------
  // Zeichne Lautsprecher
  //----------------------------------------
  public void drawSpeaker(Graphics g){
    // speakerw and speakerh are taken from the drawn image so the click rectangle in mouseDown
    // matches the icon; until an image is drawn they stay 20x20.
    if ( ! ball.sound && speakeroff != null) {
      // Zeichne Speaker OFF
      g.drawImage(speakeroff, speakerx, speakery, this);
      speakerw = speakeroff.getWidth(this);
      speakerh = speakeroff.getHeight(this);
      return;
    }
    if( speakeron != null ){
      // Zeichne Speaker ON
      g.drawImage(speakeron, speakerx, speakery, this);
      speakerw = speakeron.getWidth(this);
      speakerh = speakeron.getHeight(this);
    } else {
      // Zeichne Speaker nicht schön
      g.setColor( new Color(0,0,0) );
      g.drawRect( speakerx+2, speakery+6, 8, 8 );
      g.drawLine( speakerx+10, speakery+6, speakerx+17, speakery );
      g.drawLine( speakerx+17,speakery, speakerx+17, speakery+20 );
      g.drawLine( speakerx+17,speakery+20, speakerx+10, speakery+14);
    }
    // Reached with sound off only when there is no off image, so the red cross is drawn over the
    // on image or the line drawing.
    if( ! ball.sound ){
      // Ein rotes Kreuz auf den Lautsprecher...
      g.setColor( new Color(255,0,0) );
      g.drawLine( speakerx, speakery, speakerx+speakerw, speakery+speakerh );
      g.drawLine( speakerx+speakerw, speakery, speakerx, speakery+speakerh );
    }
  }
  //----------------------------------------
  // TREFFERANZEIGE AUF DAS APPLET-FENSTER MALEN
  //----------------------------------------
  public void drawText(Graphics g){
    g.setColor(new Color(255,0,0) );
    Font oldfont = g.getFont();
    g.setFont(new Font("Helvetica",Font.PLAIN,18 ));
    // Centres the text with its baseline at a quarter of the height; for example, 120-pixel text
    // in a 400-wide applet starts at x 140.
    int width = g.getFontMetrics().stringWidth(infotext);
		int height = size().height/4;
    g.drawString( infotext, ( size().width-width )/2, height);
    // Game mode shows "<throws> Shots   <hits> Hits" centred 30 pixels below the info text.
    if(treffermode == GAME_MODE ){
      g.setFont(new Font("Courier",Font.BOLD,15 ));
      String treffertext=""+versuche+" "+sshots+"   "+basket[0].hits+" "+shits;
      width = g.getFontMetrics().stringWidth(treffertext);
      g.setColor(new Color(0,0,200) );
      g.drawString( treffertext,(size().width-width)/2, height+30 );
    }
    // Hits for basket[1] go at x 100 and hits for basket[0] right-aligned 100 pixels from the
    // right edge, with the shared throw count centred.
    if(treffermode == TWO_PLAYER_MODE){
      g.setFont(new Font("Courier",Font.BOLD,15 ));
      String treffertext=""+basket[1].hits+" "+shits;
      g.setColor(new Color(0,0,200) );
      g.drawString( treffertext, 100, height+30 );
      treffertext=""+basket[0].hits+" "+shits;
      width = g.getFontMetrics().stringWidth(treffertext);
      g.drawString( treffertext, size().width-width-100, height+30 );
      treffertext=""+versuche+" "+sshots;
      width = g.getFontMetrics().stringWidth(treffertext);
      g.drawString( treffertext, (size().width-width)/2, height+30 );
    }
    // Restores colour and font so that drawing after this method is unaffected.
    g.setColor(new Color(0,0,0) );
    g.setFont(oldfont);
  }
  /**
   * Copyright meldung anzeigen
   */
  private void drawCopyright(Graphics g){
    String text = "\u00a9 Jan Beispiel, 1997-2006";
    // Bestimmt Maße der Schrift
    FontMetrics fm = getFontMetrics( g.getFont() );
    int width = fm.stringWidth( text );
    int height = fm.getAscent() + fm.getDescent();
    // Puts the baseline 5 pixels plus the descent above the bottom edge.
    int base = size().height - fm.getDescent() - 5;
    int x = (size().width - width) / 2;
    x = 5;

    Color oldcolor = g.getColor();
    g.setColor(new Color(0,0,255));
    g.drawString( text, x, base);
    // Underlines the text one pixel below its baseline, across its full width.
    g.drawLine( x, base+1, x+width, base+1 );

    // linkbox records where the text was drawn; mouseDown and mouseMove test against it, and it
    // stays zero-sized until the first draw.
    linkbox.reshape(x, base-fm.getAscent(), width, height);
    g.setColor(oldcolor);
  }
  //----------------------------------------
  //      Aktion bei Treffer
  //----------------------------------------
  public synchronized void Treffer(){
    // Clears the hit state and restores the standard text before the mode-specific action.
    getroffen = false;
    infotext = standardtext;
    switch( treffermode ) {
      case DEMO_MODE:

        // stop() zeroed the velocity, so in demo mode the restarted ball drops out of the basket
        // under gravity.
        ball.start(); repaint(); break;

      case GAME_MODE:
        // Places the ball on the floor at a random x in [0, width-100-2*radius), for example 0 to
        // 349 for width 500 and radius 25. The thread is not restarted, so the ball waits for the
        // next throw.
        ball.move( (int)(Math.random()*(size().width-100-2*ball.radius)),size().height-ball.radius );
        if(movingbasket){
          // (0.5 + random) * height/2 puts the basket between a quarter and three quarters of the
          // height. The basket then switches sides: a left basket moves to the right edge with the
          // right-hand image, otherwise it moves to x 0 with the left-hand image, and its left
          // flag is inverted.
          int y =(int)((0.5+Math.random())*(size().height/2));
          int x = 0;
          URL korb = getClass().getResource("/basketl.gif");
          if(basket[0].left){ x = getSize().width; korb = getClass().getResource("/basketr.gif");}
          basket[0].setLeft( korb,x,y,!basket[0].left);
        }
        break;
      case LINK_MODE:
        if ( link != null ) getAppletContext().showDocument(link); break;
      case TWO_PLAYER_MODE:
        // Keeps the ball between x 100 and width-100-2*radius, so it starts away from both side
        // baskets.
        ball.move( 100+(int)(Math.random()*(size().width-200-2*ball.radius)),size().height-ball.radius );
        break;
      default:
        break;
    }
  }
  //----------------------------------------
  //  Set the mouse cursor of the enclosing frame to type
  //----------------------------------------
  protected void setCursor(int type) {
    // Walks up the parent chain to the first Frame; if there is none, the cursor is left
    // unchanged.
    Component c = this;
    while (c != null) {
      if (c instanceof Frame)
        break;
      c = c.getParent();
    }
    if (c != null)
      ((Frame)c).setCursor(type);
  }
  //----------------------------------------
  // MOUSE EVENTS
  //----------------------------------------
  public boolean mouseDown(Event e, int x, int y){
    boolean inside = ball.inside(x,y);
    // After a hit, any click only triggers Treffer.
    if(getroffen){ Treffer(); return true;}
    // A meta press on the ball drags it, a plain press aims an arrow, and a press beside the ball
    // does neither.
    if( e.metaDown() )
      dragball = inside;
    else
      dragpfeil = inside;
    if( dragball )
    {
      ball.stop();
      ball.setVelocity( 0.0,0.0 );
      cheat = true;
      setCursor(Frame.MOVE_CURSOR);
      // If the first move lands in a wall or rim, the ball bounced, so the drag is cancelled and
      // the ball released.
      if( ! ball.move(x,y) )
      {
        dragball=false; ball.start(); return true;}
    }
    if( dragpfeil )
    {
      ball.stop();
      // The arrow runs from the ball centre to the pointer, and cheat is cleared because this is a
      // regular throw.
      pfeilx0=ball.x; pfeily0=ball.y;
      pfeilx =  x;       pfeily =  y;
      drawpfeil = true;
      cheat = false;
      setCursor(Frame.DEFAULT_CURSOR);
      repaint(); return true;
    }
    // Click auf Lautsprecher abgefragt
    Rectangle speakerrect = new Rectangle(speakerx,speakery,speakerw,speakerh);
    if( speakerrect.inside(x,y) ){
      ball.sound = !ball.sound;
      repaint();
    }
    // Öffne Autorenseite, wenn auf Autorenlink geclicked wird
    if( linkbox.inside( x,y )) {
      try {
        URL url = new URL("http://jan-beispiel.example/BBApplet/BBApplet.html");
        getAppletContext().showDocument(url,"_blank");
      } catch (MalformedURLException er){}
    }
    return true;
  }
  //----------------------------------------
  public boolean mouseUp(Event e, int x, int y) {
    if( dragball )
    {
      dragball = false; ball.start();
    }
    if( dragpfeil )
    {
      // Every released arrow counts as an attempt, even one of zero length.
      versuche++;
      dragpfeil = false; drawpfeil = false;
      // Speed is the arrow length divided by 4, and atan2(dx,dy) makes sin give the x share and
      // cos the y share. Example: dx 40, dy -30 gives length 50, speed 12.5, vx 10 and vy -7.5, so
      // the ball moves up-right like the arrow.
      double v_betrag = Math.sqrt((pfeilx-pfeilx0)*(pfeilx-pfeilx0)+(pfeily-pfeily0)*(pfeily-pfeily0))/4;
      double v_angle = Math.atan2(pfeilx-pfeilx0,pfeily-pfeily0);
      ball.setVelocity(v_betrag*Math.sin(v_angle),v_betrag*Math.cos(v_angle)); ball.start();
    }
    setCursor(Frame.DEFAULT_CURSOR);
    return true;
  }
  //----------------------------------------
  public boolean mouseDrag(Event e, int x, int y) {
    if( dragball )
    {
      // Touching a wall or rim while dragging ends the drag and releases the ball.
      if( ! ball.move(x,y) ) { ball.start(); dragball = false; return true;} else return true;
    }
    if( dragpfeil ) { drawpfeil = true; pfeilx =  x; pfeily =  y; repaint();}
    return super.mouseDrag(e, x, y);
  }
  //----------------------------------------
  public boolean mouseMove(Event e, int x, int y) {
    // The cursor switches only when no drag is active, and handcursor avoids calling setCursor on
    // every move.
    if( !dragball && !dragpfeil ) {
      if( linkbox.inside( x,y )){
        if( !handcursor ) {
          setCursor(Frame.HAND_CURSOR);
          handcursor = true;
        }
      }else{
        if( handcursor ) {
          setCursor(Frame.DEFAULT_CURSOR);
          handcursor = false;
        }
      }
    }

    return super.mouseMove(e, x, y);
  }
  //----------------------------------------
  /**
   * setzt, ob Töne abgespielt werden
   *
   * @param sound
   */
  public void setSound(boolean sound) {
    ball.sound = sound;
  }
  /**
   * fragt nach, ob Töne abgespielt werden
   */
  public boolean isSound() {
    return ball.sound;
  }
  /**
   * setze die Gravitationsbeschleunigung des Balls
   *
   * @param gravity Gravitationsbeschleunigung des Balls
   */
  public void setGravity(double gravity) {
    // The ball adds this value to its vertical speed on each movement step.
    ball.gravity = gravity;
  }
  /**
   * fragt nachm Wert der Gravitationsbeschleunigung des Balls
   *
   * @return Gravitationsbeschleunigung des Balls
   */
  public double getGravity () {
    return ball.gravity;
  }
  /**
   * Liefert Applet-Infos
   */
  public String getAppletInfo(){
    return "BBApplet.java by Jan Beispiel,\nNoncommercial Freeware - Version 0.9b,\n";
  }

  /**
   * Liefert verfügbare Parameterinfos
   */
  public String[][] getParameterInfo(){
	  // Only the link and background parameters are described here, although init reads many more.
	  String[][] pinfo = { {"link","url","where to go"},{"background","ints","red green blue"}};
	  return pinfo;
	}
}
