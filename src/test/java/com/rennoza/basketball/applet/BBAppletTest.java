/*
 * Checks the applet's edge rules: malformed parameters keep their defaults, a link overrides mode
 * 3 but keeps both baskets, and a basket image that fails to load is dropped. It also checks that
 * a wall-touching cheat drag releases the ball, that a click after a hit only goes on, and that
 * the speaker click silences every sound. Each test boots its own host.
 */
package com.rennoza.basketball.applet;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Event;
import java.awt.Toolkit;
import org.junit.jupiter.api.Test;

/** The applet's rules: parameters, drags, clicks after a hit and the speaker. */
class BBAppletTest {

  @Test
  void badParametersKeepTheDefaultsAndALinkKeepsTheBasketCount() throws Exception {
    // A host booted with no parameters gives the default background that the bad values are
    // compared against.
    Color plain = TestHost.boot().applet.getBackground();
    // Background with two numbers, a non-numeric mode and gravity, and showspeaker "yes" are all
    // rejected, while atempttext still applies.
    BBApplet applet = TestHost.boot("background", "1 2", "mode", "x", "gravity", "heavy",
        "atempttext", "Körbe", "sound", "on", "showspeaker", "yes").applet;
    assertEquals(plain, applet.getBackground());
    assertEquals(plain, TestHost.boot("background", "1 x 3").applet.getBackground());
    // A non-numeric mode leaves the applet in demo mode.
    assertEquals(BBApplet.DEMO_MODE, applet.treffermode);
    assertEquals(0.8, applet.getGravity());
    // A one-word atempttext replaces only the hits word, so the shots word stays "Shots".
    assertEquals("Körbe", applet.shits);
    assertEquals("Shots", applet.sshots);
    assertFalse(applet.showspeaker);
    // The link parameter wins over mode 3 for the mode, yet the basket array keeps its two
    // entries.
    applet = TestHost.boot("mode", "3", "link", "page.html").applet;
    assertEquals(2, applet.basket.length);
    assertEquals(BBApplet.LINK_MODE, applet.treffermode);
  }

  @Test
  void aBasketImageThatFailsToLoadFallsBackToTheDrawnBasket() throws Exception {
    TestHost host = TestHost.boot("mode", "3");
    Basket left = host.applet.basket[1];
    // Three bytes decode to no image, so the tracker records a load error for it.
    left.img = Toolkit.getDefaultToolkit().createImage(new byte[] {1, 2, 3});
    // Registering it with the tracker makes load()'s waitForAll cover this image too.
    host.applet.mt.addImage(left.img, 3);
    host.load();
    // After the error the left basket's image is cleared, while the right basket keeps its own.
    assertNull(left.img);
    assertNotNull(host.applet.basket[0].img);
  }

  @Test
  void aDragThatTouchesAWallLetsTheBallFlyAndAPlainThrowClearsTheCheat() throws Exception {
    TestHost host = JobsTest.ready();
    // A META_MASK press starts a free drag of the ball and flags it as cheating.
    host.press(200, 260, Event.META_MASK);
    assertTrue(host.applet.dragball && host.applet.cheat);
    // Dragging to x 10 reaches the left wall, which ends the drag, sets the ball flying and clamps
    // it to x 40, the same limit the wall bounce uses.
    host.drag(10, 200);
    assertFalse(host.applet.dragball);
    assertTrue(host.applet.ball.runs);
    assertEquals(40, host.applet.ball.x);
    // An ordinary press on the ball clears the cheat flag.
    host.press(host.applet.ball.x, host.applet.ball.y, 0);
    assertFalse(host.applet.cheat);
  }

  @Test
  void aClickAfterAHitOnlyGoesOn() throws Exception {
    TestHost host = JobsTest.ready();
    host.dropInto(host.applet.basket[0]);
    // After a hit, a press on the ball starts no arrow, and the following release counts no throw.
    host.press(host.applet.ball.x, host.applet.ball.y, 0);
    assertFalse(host.applet.dragpfeil);
    host.release(100, 100);
    assertEquals(0, host.applet.versuche);
  }

  @Test
  void theSpeakerTogglesSoundAndSoundOffPlaysNothing() throws Exception {
    TestHost host = JobsTest.ready("sound", "on");
    // The press at (10, 10) lands on the speaker and turns sound off.
    host.press(10, 10, 0);
    assertFalse(host.applet.isSound());
    host.draw();
    assertEquals(0xC00000, host.rgb(10, 10), "speaker off image");
    // These steps cause a wall bounce, a rim contact and a hit, which the sound tests show would
    // each play a clip.
    host.launch(40, 200, -30, 0);
    host.fly(1);
    host.launch(310, 110, 0, 0);
    host.fly(10);
    host.dropInto(host.applet.basket[0]);
    assertTrue(host.played.isEmpty());
  }
}
