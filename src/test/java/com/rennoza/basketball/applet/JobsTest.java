package com.rennoza.basketball.applet;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.net.URL;
import java.util.List;
import org.junit.jupiter.api.Test;

/** One test per job the applet does, through the applet as the host drives it. */
class JobsTest {

  /** Starts a host, loads the images and lays the ball on the floor at (200, 275). */
  static TestHost ready(String... params) throws Exception {
    // boot() has already run init() and start() and ended the ball's thread.
    TestHost host = TestHost.boot(params);
    host.load();
    // Stopping the ball discards the fall begun by start(), so the fixed position below holds.
    host.applet.ball.stop();
    host.applet.ball.x = 200;
    host.applet.ball.y = 275;
    return host;
  }

  @Test
  void startLoadsTheImagesAndTheBallFallsToTheFloor() throws Exception {
    TestHost host = TestHost.boot("loadtext", "Bitte warten");
    // A producer that never delivers pixels keeps this image loading, so the tracker cannot report
    // all images complete.
    Image pending = Toolkit.getDefaultToolkit().createImage(new ImageProducer() {
      public void addConsumer(ImageConsumer consumer) {}
      public boolean isConsumer(ImageConsumer consumer) { return false; }
      public void removeConsumer(ImageConsumer consumer) {}
      public void startProduction(ImageConsumer consumer) {}
      public void requestTopDownLeftRightResend(ImageConsumer consumer) {}
    });
    host.applet.mt.addImage(pending, 6);
    // While that image is pending, drawing shows the loadtext.
    host.draw();
    assertEquals("Bitte warten", host.applet.infotext, "shown while an image is still loading");
    // Without the pending image, waitForAll in load() can return.
    host.applet.mt.removeImage(pending);
    host.load();
    assertTrue(host.applet.loaded);
    assertEquals("", host.applet.infotext);
    assertNotNull(host.applet.ball.img);
    assertNotNull(host.applet.basket[0].img);
    assertNotNull(host.applet.speakeron);
    assertTrue(host.applet.ball.runs);
    // After 500 steps the ball has settled near the floor.
    host.fly(500);
    // From the start point of a 400x300 applet the whole-pixel steps keep it bouncing 1 to 5 px.
    assertEquals(270, host.applet.ball.y, 5);
  }

  @Test
  void throwDrawsAnArrowAndFliesWithAQuarterOfItsLength() throws Exception {
    TestHost host = ready();
    // A press on the resting ball starts the arrow, and dragging to (280, 215) gives an offset of
    // (80, -60).
    host.press(200, 275, 0);
    host.drag(280, 215);
    host.draw();
    // (240, 245) lies on the arrow from (200, 275) to (280, 215), and (240, 200) lies off it, so
    // the two pixels differ only if the arrow was drawn.
    assertNotEquals(host.rgb(240, 200), host.rgb(240, 245), "arrow drawn");
    host.release(280, 215);
    BBall ball = host.applet.ball;
    assertTrue(ball.runs);
    // A quarter of the offset gives 80 / 4 = 20 and -60 / 4 = -15.
    assertEquals(20.0, ball.vx, 1e-9);
    assertEquals(-15.0, ball.vy, 1e-9);
    assertEquals(1, host.applet.versuche);
  }

  @Test
  void gravityPullsTheBallDownARimDeflectsItAndItComesToRest() throws Exception {
    TestHost host = ready("gravity", "0.5");
    BBall ball = host.applet.ball;
    // Let go at rest from (310, 110), the ball's fall meets a rim.
    host.launch(310, 110, 0, 0);
    host.fly(1);
    // One step adds gravity once, so vy goes from 0 to 0.5.
    assertEquals(0.5, ball.vy, 1e-9);
    while (ball.vx == 0) host.fly(1);
    assertTrue(ball.vx < 0 && ball.vy < 0, "deflected up and away from the basket");
    // The losses at each bounce bring the ball to rest, which ends the run with it on the floor at
    // y 275.
    host.fly(1000);
    assertFalse(ball.runs);
    assertEquals(275, ball.y);
  }

  @Test
  void aBallFallingIntoTheBasketScores() throws Exception {
    TestHost host = ready("hittext", "Treffer!");
    Basket basket = host.applet.basket[0];
    // dropInto starts 20 px above the rim line at the basket's middle and moves down at 5 px a
    // step.
    host.dropInto(basket);
    assertEquals("Treffer!", host.applet.infotext);
    assertEquals(1, basket.hits);
    assertFalse(host.applet.ball.runs);
    // After the hit the ball is held at (basketx + 30, baskety + 15).
    assertEquals(basket.basketx + 30, host.applet.ball.x);
    assertEquals(basket.baskety + 15, host.applet.ball.y);
  }

  @Test
  void demoModeLetsTheBallFallAgainAfterAHit() throws Exception {
    TestHost host = ready();
    host.dropInto(host.applet.basket[0]);
    // In demo mode any click after a hit releases the ball to fall again.
    host.press(10, 100, 0);
    assertTrue(host.applet.ball.runs);
    host.fly(500);
    assertEquals(275, host.applet.ball.y);
  }

  @Test
  void gameModeCountsAndMovesTheBallAndBasketAfterAHit() throws Exception {
    TestHost host = ready("mode", "1", "movingbasket", "true");
    // draw() returns the drawn strings, which include the score line.
    assertTrue(host.draw().contains("0 Shots   0 Hits"));
    host.dropInto(host.applet.basket[0]);
    assertTrue(host.draw().contains("0 Shots   1 Hits"));
    // In game mode the click after a hit lays a new ball on the floor left of x 250. It also moves
    // the basket to the left side at x 0, with baskety between 75 and 225.
    host.press(10, 100, 0);
    BBall ball = host.applet.ball;
    assertEquals(275, ball.y);
    assertTrue(ball.x < 250);
    Basket basket = host.applet.basket[0];
    assertTrue(basket.left);
    assertEquals(0, basket.x);
    assertTrue(basket.baskety >= 75 && basket.baskety <= 225);
  }

  @Test
  void aLinkMakesTheHostShowThePageAfterAHit() throws Exception {
    TestHost host = ready("link", "page.html");
    host.dropInto(host.applet.basket[0]);
    // With a link, the click after a hit asks the host to show the page, resolved against the
    // document base.
    host.press(10, 100, 0);
    assertEquals(new URL(host.base, "page.html"), host.shown);
  }

  @Test
  void twoPlayerModeCountsEachBasket() throws Exception {
    // In mode 3, basket[1] is the left basket.
    TestHost host = ready("mode", "3");
    Basket left = host.applet.basket[1];
    assertTrue(left.left);
    host.dropInto(left);
    assertEquals(1, left.hits);
    // Each basket shows its own hits, and one shot count is shown.
    assertTrue(host.draw().containsAll(List.of("1 Hits", "0 Hits", "0 Shots")));
    host.press(200, 100, 0);
    BBall ball = host.applet.ball;
    assertEquals(275, ball.y);
    // The next ball is laid on the floor between x 100 and 250.
    assertTrue(ball.x >= 100 && ball.x < 250);
  }

  @Test
  void aDraggedBallScoresNothing() throws Exception {
    TestHost host = ready("cheattext", "Geschummelt");
    host.press(200, 260, Event.META_MASK);
    // The cheat drag carries the ball over the basket at (350, 110).
    host.drag(350, 110);
    assertEquals(350, host.applet.ball.x);
    host.release(350, 110);
    // The ball falls through the basket, but the cheattext replaces the hit text and nothing is
    // counted.
    host.fly(20);
    assertEquals("Geschummelt", host.applet.infotext);
    assertEquals(0, host.applet.basket[0].hits);
  }

  @Test
  void soundPlaysOnWallRimAndHitAndTheSpeakerShowsOn() throws Exception {
    TestHost host = ready("sound", "on");
    // With sound on, the speaker-on image is drawn at (10, 10).
    assertEquals(0x00A000, host.rgb(10, 10));
    // At x 40 moving left at 30, the first step hits the wall and plays only the bounce clip.
    host.launch(40, 200, -30, 0);
    host.fly(1);
    assertEquals(List.of("bounce.au"), host.played);
    host.played.clear();
    // The first clip on the way down is the rim sound.
    host.launch(310, 110, 0, 0);
    host.fly(10);
    assertEquals("basket.au", host.played.get(0));
    host.played.clear();
    host.dropInto(host.applet.basket[0]);
    assertEquals(List.of("hit.au"), host.played);
  }

  @Test
  void parametersSetTheLookAndTheTexts() throws Exception {
    // spkoff.gif serves as the back image, and drawborder false leaves the edges unframed.
    TestHost host = ready("mode", "1", "background", "0 0 128", "backimage", "spkoff.gif",
        "drawborder", "false", "standardtext", "Wirf!", "atempttext", "Treffer Würfe");
    assertEquals(new Color(0, 0, 128), host.applet.getBackground());
    assertTrue(host.draw().containsAll(List.of("Wirf!", "0 Würfe   0 Treffer")));
    // With no border, the left edge shows the background colour, while (195, 145) shows the back
    // image's red.
    assertEquals(0x000080, host.rgb(0, 150));
    assertEquals(0xC00000, host.rgb(195, 145));
  }

  @Test
  void theCopyrightLineLinksToTheAuthor() throws Exception {
    TestHost host = ready();
    Rectangle link = host.applet.linkbox;
    int x = link.x + link.width / 2, y = link.y + link.height / 2;
    // Hovering inside the box switches the frame's cursor to a hand, and hovering outside switches
    // it back.
    host.hover(x, y);
    assertEquals(Frame.HAND_CURSOR, host.frame.getCursorType());
    host.hover(200, 50);
    assertEquals(Frame.DEFAULT_CURSOR, host.frame.getCursorType());
    // Clicking the box opens the author's page in a new window, target "_blank".
    host.press(x, y, 0);
    assertEquals(new URL("http://jan-beispiel.example/BBApplet/BBApplet.html"), host.shown);
    assertEquals("_blank", host.target);
  }

  @Test
  void stopHaltsTheBallAndCancelsDragsAndStartResetsTheCounts() throws Exception {
    TestHost host = ready("mode", "1");
    host.dropInto(host.applet.basket[0]);
    host.press(10, 100, 0);
    // A throw is left in flight so that stop() has a running ball to halt.
    host.press(host.applet.ball.x, host.applet.ball.y, 0);
    host.release(300, 200);
    host.applet.stop();
    assertFalse(host.applet.ball.runs);
    // An arrow drag is left open so that stop() must cancel it.
    host.press(host.applet.ball.x, host.applet.ball.y, 0);
    host.drag(300, 200);
    host.applet.stop();
    assertFalse(host.applet.dragpfeil || host.applet.drawpfeil);
    // start() resets the throws and hits and sets the ball falling again.
    host.applet.start();
    host.halt();
    assertTrue(host.applet.ball.runs);
    assertEquals(0, host.applet.versuche);
    assertEquals(0, host.applet.basket[0].hits);
    // Raising the ball to y 50 keeps it in flight while the old thread is taken.
    host.applet.ball.y = 50;
    host.applet.start();
    Thread old = host.applet.ball.ballthread;
    // Stopping and starting again must end the old thread within 500 ms.
    host.applet.stop();
    host.applet.start();
    old.join(500);
    assertFalse(old.isAlive());
    // Ends the thread from the last start() so that it does not outlive the test.
    host.halt();
  }
}
