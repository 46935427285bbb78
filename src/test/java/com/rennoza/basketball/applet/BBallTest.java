/*
 * Steps BBall directly through the host to check when a hit counts and how walls, the floor and
 * the rims deflect the ball. Positions are taken relative to basket 0's basketx and baskety.
 */
package com.rennoza.basketball.applet;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The ball's rules: hits, walls, floor and rims. */
class BBallTest {

  @Test
  void aHitCountsOnlyFallingFromAboveBetweenTheRimsAndOnlyOnce() throws Exception {
    TestHost host = JobsTest.ready();
    Basket basket = host.applet.basket[0];
    // Thirty pixels left of basketx the ball falls outside the rims and scores nothing.
    host.launch(basket.basketx - 30, 100, 0, 0);
    host.fly(30);
    assertEquals(0, basket.hits, "falling beside the basket");
    // Starting 20 below the rim line with vy -10, the ball passes up through the opening without
    // scoring.
    host.launch(basket.basketx + 30, basket.baskety + 20, 0, -10);
    host.fly(3);
    assertEquals(0, basket.hits, "rising through the basket");
    host.fly(40);
    assertEquals(1, basket.hits, "falling back into it");
    // Extra draws after the hit must not count it a second time.
    host.draw();
    host.draw();
    assertEquals(1, basket.hits);
  }

  @Test
  void wallsAndFloorMirrorTheBallAndKeepSixtyPercentAndRimsPushItOutToOneRadius() throws Exception {
    TestHost host = JobsTest.ready();
    BBall ball = host.applet.ball;
    // One step at vx -20 from x 30 crosses the left wall. The ball is mirrored to x 40, and vx
    // becomes 20 × 0.6 = 12.
    host.launch(30, 200, -20, 0);
    ball.bewegung();
    assertEquals(40, ball.x);
    assertEquals(12.0, ball.vx, 1e-9);
    // The floor bounce keeps y at 270 and gives vy = -10 × 0.6 = -6, plus the one gravity
    // increment added in the same step.
    host.launch(200, 270, 0, 10);
    ball.bewegung();
    assertEquals(270, ball.y);
    assertEquals(-6.0 + ball.gravity, ball.vy, 1e-9);
    Basket basket = host.applet.basket[0];
    // A point 10 px from the left rim centre lies inside a 25 px radius, so move() returns false
    // and pushes the ball out to about 25 px.
    assertFalse(ball.move(basket.basketx + 10, basket.baskety + 5));
    assertEquals(25, Math.hypot(ball.x - basket.basketx, ball.y - basket.baskety), 1);
    // The right rim's centre lies 60 px right of basketx.
    assertFalse(ball.move(basket.basketx + 50, basket.baskety + 5));
    assertEquals(25, Math.hypot(ball.x - basket.basketx - 60, ball.y - basket.baskety), 1);
  }
}
