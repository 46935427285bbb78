/*
 * Models a basket with a hit count and a position, drawn either from an image loaded from a URL or
 * as a filled triangle ring plus board whose layout mirrors with the left flag. setLeft loads the
 * image and places the basket through setXY, which also derives basketx and baskety.
 */
package com.rennoza.basketball.applet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Toolkit;
import java.net.URL;

class Basket {
	protected Component	parent;

	public Image	img;

	public int		hits;
	public int		x, y;
	public boolean	left;
	public int		basketx, baskety;

	public Basket(Component parent, URL korb, int x, int y, boolean left) {
		this.parent = parent;
		setLeft(korb, x, y, left);
		hits = 0;
	}

	public void setXY(int x, int y) {
		this.x = x;
		this.y = y;

		// For left baskets the reference point sits 20 pixels right of x, e.g. x=100 gives
		// basketx=120.
		if(left)
			basketx = x + 20;
		else
			basketx = x;

		baskety = y;
	}

	public void setLeft(URL korb, int x, int y, boolean left) {
		if(korb != null) {
			img = Toolkit.getDefaultToolkit().getImage(korb);
			// Starts loading early with parent as observer, so later drawImage calls can repaint
			// once pixels arrive.
			Toolkit.getDefaultToolkit().prepareImage(img, -1, -1, parent);
		} else
			img = null;

		this.left = left;

		// A right basket shifts x by 80, so the given x marks the right edge of its 80-pixel
		// drawing.
		if(left)
			setXY(x, y);
		else
			setXY(x - 80, y);
	}

	public void draw(Graphics g) {
		if(img != null) {
			g.drawImage(img, x, y, parent);
		} else if(!left) {

			// Ring
			Color oldcolor = g.getColor();
			g.setColor(new Color(220, 120, 50));
			Polygon p = new Polygon();
			p.addPoint(x + 80, y+1);
			p.addPoint(x + 55, y+1);
			p.addPoint(x + 80, y+20);
			g.fillPolygon(p);

			g.fillRect(x + 30, y + 2, 30, 2);

			// Brett
			g.setColor(new Color(200, 100, 50));
			g.fillRect(x, y, 60, 3);

			g.drawLine(x - 1, y+1, x+61, y+1);

			// Restores the caller's color so later drawing is unaffected.
			g.setColor(oldcolor);
		} else {
			Color oldcolor = g.getColor();

			// Ring
			g.setColor(new Color(220, 120, 50));
			Polygon p = new Polygon();
			// Mirrors the right layout: the ring triangle starts at x and the board spans x+20 to
			// x+80.
			p.addPoint(x, y+1);
			p.addPoint(x + 25, y+1);
			p.addPoint(x, y + 20);
			g.fillPolygon(p);

			g.fillRect(x + 20, y + 2, 30, 2);

			// Brett
			g.setColor(new Color(200, 100, 50));
			g.fillRect(x + 20, y, 60, 3);
			g.drawLine(x + 19, y+1, x+81, y+1);

			g.setColor(oldcolor);
		}
	}
}
