package com.rennoza.basketball.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.DebugGraphics;

/**
 * Test stand-in for the applet host (javaws): parameters from a map, images through the Toolkit,
 * audio clips that record play(), showDocument that records its URL. The ball is stepped with
 * BBall.bewegung() and drawn with draw(), as its thread does, instead of waiting on that thread.
 */
class TestHost implements AppletStub, AppletContext {
  final Map<String, String> params = new HashMap<>();
  final List<String> played = new ArrayList<>();
  final List<String> texts = new ArrayList<>();
  final BufferedImage screen = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
  final URL base = BBApplet.class.getResource("/baskball.gif");
  final Frame frame = new Frame();
  final BBApplet applet = new BBApplet();
  URL shown;
  String target;

  /** Sizes the applet to 400x300, then calls init() and start(). */
  static TestHost boot(String... namesAndValues) throws Exception {
    TestHost host = new TestHost();
    for (int i = 0; i < namesAndValues.length; i += 2)
      host.params.put(namesAndValues[i], namesAndValues[i + 1]);
    host.frame.setLayout(null);
    host.frame.setForeground(Color.BLACK);
    host.frame.add(host.applet);
    host.applet.setStub(host);
    host.applet.setSize(400, 300);
    host.applet.init();
    host.applet.start();
    host.halt();
    return host;
  }

  /** Ends the ball's own thread; the runs flag stays as the applet left it. */
  void halt() throws InterruptedException {
    Thread thread = applet.ball.ballthread;
    if (thread != null) {
      thread.interrupt();
      thread.join();
    }
  }

  /** Waits for the images, then draws once so the applet sees them loaded. */
  void load() throws InterruptedException {
    applet.mt.waitForAll();
    draw();
  }

  /** Draws the applet and returns the strings it drew. */
  List<String> draw() {
    texts.clear();
    applet.draw(new DebugGraphics(screen.getGraphics()) {
      public void drawString(String text, int x, int y) {
        texts.add(text);
        super.drawString(text, x, y);
      }
    });
    return texts;
  }

  int rgb(int x, int y) {
    return screen.getRGB(x, y) & 0xffffff;
  }

  /** Steps and draws the ball while it runs, at most n times. */
  void fly(int n) {
    for (int i = 0; i < n && applet.ball.runs; i++) {
      applet.ball.bewegung();
      draw();
    }
  }

  /** Sets the ball going at (x, y) with speed (vx, vy), as if it were thrown there. */
  void launch(int x, int y, double vx, double vy) {
    BBall ball = applet.ball;
    ball.x = x;
    ball.y = y;
    ball.oldy = y;
    ball.setVelocity(vx, vy);
    ball.runs = true;
  }

  /** Lets the ball fall from above into the middle of the basket. */
  void dropInto(Basket basket) {
    launch(basket.basketx + 30, basket.baskety - 20, 0, 5);
    fly(20);
  }

  void press(int x, int y, int modifiers) throws InterruptedException {
    applet.mouseDown(new Event(applet, 0, Event.MOUSE_DOWN, x, y, 0, modifiers), x, y);
    halt();
  }

  void drag(int x, int y) throws InterruptedException {
    applet.mouseDrag(new Event(applet, 0, Event.MOUSE_DRAG, x, y, 0, 0), x, y);
    halt();
  }

  void release(int x, int y) throws InterruptedException {
    applet.mouseUp(new Event(applet, 0, Event.MOUSE_UP, x, y, 0, 0), x, y);
    halt();
  }

  void hover(int x, int y) {
    applet.mouseMove(new Event(applet, 0, Event.MOUSE_MOVE, x, y, 0, 0), x, y);
  }

  // AppletStub
  public boolean isActive() { return true; }
  public URL getDocumentBase() { return base; }
  public URL getCodeBase() { return base; }
  public String getParameter(String name) { return params.get(name); }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) {}

  // AppletContext
  public AudioClip getAudioClip(URL url) {
    String name = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
    return new AudioClip() {
      public void play() { played.add(name); }
      public void loop() {}
      public void stop() {}
    };
  }
  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
  public Applet getApplet(String name) { return null; }
  public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
  public void showDocument(URL url) { shown = url; }
  public void showDocument(URL url, String target) { shown = url; this.target = target; }
  public void showStatus(String status) {}
  public void setStream(String key, InputStream stream) {}
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
