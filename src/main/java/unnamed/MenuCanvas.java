/*
 * Full-screen menu that draws a title bar, an optional welcome line, a logo and a list of
 * MenuItems, with colors read from application properties and built-in defaults. The title bar and
 * the unselected list are rendered once into offscreen images and rebuilt only when the canvas
 * width changes. paint blits the cached list and then redraws the selected row over it in
 * selection colors. Key presses move the selection or scroll the content, and fire or 5 hands the
 * selected item to the owner's select.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MenuCanvas extends Canvas {
    /**
     * Height of every row: the taller of the large font and the icon, plus 2 pixels above and
     * below; for example, font 20 and icon 16 give 24.
     */
    private final int itemHeight;
    private final MenuItem[] items;
    private final AppContext owner;

    private final Image logoImage = loadImage("/hovr/hovr.png");
    private final Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    private final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private final int titleHeight;

    private final int backgroundColor;
    private final int fontColor;
    private final int selectFontColor;
    private final int selectBackgroundColor;
    private final int selectBorderColor;

    private final int titleBorderColor;
    private final int titleBackgroundColor;
    private final int titleFontColor;

    private final boolean showUser;
    private final boolean centerLogo;

    /**
     * A horizontal strip of square icons, each as wide as the strip is tall; drawIcon cuts single
     * tiles out of it.
     */
    private Image iconImage = loadImage("/hovr/icon.png");
    private int iconSize;

    /**
     * Loads a resource.
     * @param name The file name.
     * @return The image loaded, or null if it could not be loaded.
     */
    private static Image loadImage(final String name) {
        try {
            return Image.createImage(name);
        } catch (Exception exc) {
            return null;
        }
    }

    public MenuCanvas(final AppContext owner, final MenuItem[] items) {
        super.setTitle(Strings.menuTitle);
        super.setFullScreenMode(true);

        final MIDlet midlet = owner.getMidlet();

        this.owner = owner;
        this.items = items;

        this.titleHeight = menuFont.getHeight();

        // Each color comes from an application property; the second argument is the default handed
        // to AppContext.parseInt.
        this.titleBackgroundColor = AppContext.parseInt(midlet.getAppProperty("MenuTitleBackgroundColor"), 0x282828);
        this.titleBorderColor = AppContext.parseInt(midlet.getAppProperty("MenuTitleBorderColor"), 0x3B3B3B);
        this.titleFontColor = AppContext.parseInt(midlet.getAppProperty("MenuTitleFontColor"), 0xFF9905);

        this.backgroundColor = AppContext.parseInt(midlet.getAppProperty("MenuBackgroundColor"), 0x000000);
        this.fontColor = AppContext.parseInt(midlet.getAppProperty("MenuFontColor"), 0x499BD5);
        this.selectFontColor = AppContext.parseInt(midlet.getAppProperty("MenuSelectFontColor"), 0x499BD5);
        this.selectBackgroundColor = AppContext.parseInt(midlet.getAppProperty("MenuSelectBackgroundColor"), 0x0E283A);
        this.selectBorderColor = AppContext.parseInt(midlet.getAppProperty("MenuSelectBorderColor"), 0x323232);

        this.showUser = AppContext.parseBoolean(midlet.getAppProperty("MenuShowUser"), true);
        this.centerLogo = AppContext.parseBoolean(midlet.getAppProperty("MenuCenterLogo"), true);
		// With no icon strip, iconSize is 0, so rows size to the font alone and text starts at x
		// 10.
		this.iconSize = this.iconImage != null ? this.iconImage.getHeight() : 0;
		int maxHeight = this.titleHeight > iconSize ? titleHeight : iconSize;
		this.itemHeight = maxHeight + 2 + 2;
    }

    /**
     * Draws one icon out of the icon strip.
     * @param g the graphics to draw on
     * @param iconIndex index of the icon in the strip
     * @param x left edge of the icon
     * @param y top edge of the icon
     */
    private void drawIcon(final Graphics g, final int iconIndex, final int x, final int y) {
        // Clipping to one iconSize square while shifting the strip left by iconIndex * iconSize
        // shows only that tile. For example, index 2 at size 16 draws the strip at x - 32. The old
        // clip is restored so later drawing is not cut off.
        if (this.iconImage != null) {
            final int clipX = g.getClipX();
            final int clipY = g.getClipY();
            final int clipWidth = g.getClipWidth();
            final int clipHeight = g.getClipHeight();
            g.setClip(x, y, iconSize, iconSize);
            g.drawImage(iconImage, x - (iconIndex * iconSize), y, Graphics.LEFT | Graphics.TOP);
            g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
    }

	private Image menuImage = null;

	private Image buildMenuImage() {
		final int canvasWidth = this.getWidth();
		// Renders every item with normal colors, and with the border drawn in the background
		// color, so it disappears; only the selected row, redrawn in paint, gets a visible border.
		if (this.menuImage == null || this.menuImage.getWidth() != canvasWidth) {
			this.menuImage = Image.createImage(canvasWidth, this.items.length * this.itemHeight);
			final Graphics g = this.menuImage.getGraphics();
			g.setFont(menuFont);
			
			for (int itemIndex = 0; itemIndex < items.length; itemIndex++) {
				drawItem(this.items[itemIndex], g, canvasWidth, itemIndex, 0, this.backgroundColor,this.backgroundColor, this.fontColor);
			}
		}
		return this.menuImage;

	}

	private Image titleImage;

	private void drawItem(final MenuItem item, final Graphics g, final int canvasWidth, final int itemIndex, final int offset, final int backgroundColor, final int borderColor, final int fontColor) {
		// Rows are stacked at fixed pitch; for example, itemHeight 24, index 3 and offset 100 put
		// the row top at 172.
		final int itemY = offset + (this.itemHeight * itemIndex);
		g.setColor(backgroundColor);
        g.fillRect(0, itemY, canvasWidth, this.itemHeight);
		g.setColor(borderColor);
		g.drawRect(0, itemY, canvasWidth, this.itemHeight);

        final String command = item.getAction();
        int iconIndex;
        // Known actions map to fixed tiles in the icon strip and any other action gets tile 3;
        // tile 0 is used by the title bar.
        if ("cmd:start".equals(command)) {
            iconIndex = 1;
        } else if ("cmd:login".equals(command)) {
            iconIndex = 2;
        } else if ("cmd:exit".equals(command)) {
            iconIndex = 6;
        } else if ("cmd:help".equals(command)) {
            iconIndex = 4;
        } else if ("cmd:community".equals(command)) {
            iconIndex = 5;
        } else {
            // default icon for any other command
            iconIndex = 3;
        }

        // The icon is centered vertically in the row at x 5, and the label starts 5 pixels after
        // the icon's right edge.
        drawIcon(g, iconIndex, 5, itemY + (this.itemHeight - this.iconSize) / 2);

        g.setColor(fontColor);
        g.drawString(item.getLabel(), 10 + this.iconSize, itemY + (this.itemHeight - this.menuFont.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
	}
    private Image buildTitleImage() {
        // Without a title there is no title bar, and paint then starts the content at y 0.
        if (super.getTitle()==null) return null;

    	final int canvasWidth = this.getWidth();
        if (this.titleImage == null || this.titleImage.getWidth() != canvasWidth) {
            // Height is the taller of the icon and the large font, plus 3 pixels of padding on
            // each side; a line across the bottom row forms the border.
            final int imageHeight = 3 + (this.iconSize > this.menuFont.getHeight() ? this.iconSize : this.menuFont.getHeight()) + 3;
            this.titleImage = Image.createImage(canvasWidth, imageHeight);
            final Graphics g = this.titleImage.getGraphics();

            // Draw the background
            g.setColor(this.titleBackgroundColor);
            g.fillRect(0, 0, canvasWidth, imageHeight);

            // Draw the border
            g.setColor(this.titleBorderColor);
            g.drawLine(0, imageHeight-1, canvasWidth, imageHeight-1);

            // Draw the icon
            drawIcon(g, 0, 4, 3);

            // Draw the title text
            g.setFont(this.menuFont);
            g.setColor(this.titleFontColor);
            g.drawString(super.getTitle(), 8+this.iconSize, (imageHeight-this.menuFont.getHeight())/2, Graphics.LEFT | Graphics.TOP);
        }
        return this.titleImage;
    }

    protected final void paint(final Graphics g) {
		final int canvasWidth = this.getWidth();
		int nextY = 0;

        // Fill in the menu background
        g.setColor(this.backgroundColor);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

		// Draw the title
        final Image titleImage = buildTitleImage();
		// The title is drawn before the translate, so it stays fixed while the content scrolls.
		// The clip keeps the scrolled content from painting over it.
		if (titleImage!=null) {
            g.drawImage(titleImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            nextY += titleImage.getHeight();
            g.setClip(0, titleImage.getHeight(), canvasWidth, this.getHeight() - titleImage.getHeight());
        }

        // scrollOffset is never positive, so this shifts the welcome line, logo and list upward.
        g.translate(0, this.scrollOffset);

        // Draw the welcome text at the top
        if (this.showUser) {
            String[] session = Session.getCredentials();
            // A username is shown only when the credentials array has exactly three entries, taken
            // from the first one; otherwise the text reads Unregistered. It is right-aligned with
            // a 5 pixel margin.
            final String username = session == null ? null : (session.length == 3 ? session[0] : null);
            g.setColor(this.fontColor);
            g.setFont(this.smallFont);
            final String welcome = username == null ? "Unregistered" : "Welcome " + username;
            g.drawString(welcome, canvasWidth - this.smallFont.stringWidth(welcome) - 5, nextY, Graphics.LEFT | Graphics.TOP);
            nextY += this.smallFont.getHeight();
        }

        // Draw the logo
        if (this.logoImage != null) {
            g.drawImage(logoImage, centerLogo ? (canvasWidth - logoImage.getWidth()) / 2 : 5, nextY, Graphics.LEFT | Graphics.TOP);
            nextY += logoImage.getHeight();
        }

        // Paint the menu
        final Image menuImage = this.buildMenuImage();
		if (menuImage != null) {
			g.drawImage(menuImage, 0, nextY, Graphics.LEFT | Graphics.TOP);

			g.setFont(this.menuFont);
			// The selected row is drawn at the same y it has inside the cached image, covering
			// that row with selection colors.
			drawItem(this.items[this.selectedIndex], g, canvasWidth, this.selectedIndex, nextY ,this.selectBackgroundColor, this.selectBorderColor, this.selectFontColor);
		}
    }

	private int selectedIndex = 0;
    private int scrollOffset = 0;

    protected final void keyPressed(final int keyCode) {
    	// various ways to traverse the menu
    	switch (this.getGameAction(keyCode)) {
            case Canvas.UP:
            case Canvas.LEFT:
            	 moveUp();
                 return;
            case Canvas.DOWN:
            case Canvas.RIGHT:
            	 moveDown();
                 return;
            case Canvas.FIRE:
                 selectCurrent();
                 return;
        }
        switch (keyCode) {
                case Canvas.KEY_NUM2:
                	 moveUp();
                     return;
                case Canvas.KEY_NUM8:
                	 moveDown();
                     return;
                case Canvas.KEY_NUM5:
                    selectCurrent();
            }
		}

	/**
	 * Passes the selected MenuItem to the owner, which decides what its action does.
	 */
	private final void selectCurrent() {
		final MenuItem item = this.items[this.selectedIndex];
		if (this.items != null)
		this.owner.select(item);
	}

	private final void moveDown() {
		// When the next row would not fit, the selection stays put and the content scrolls up by
		// one row, so the next press tests again with the new offset. On the last item nothing
		// changes.
		if (this.selectedIndex + 1 < this.items.length) {
            if (fitsOnScreen(this.selectedIndex + 1)) {
                this.selectedIndex++;
            } else {
                this.scrollOffset -= this.itemHeight;
            }
            this.repaint();
        }
	}

	private final void moveUp() {
		// At the first item, or when the previous row would not fit, the content scrolls back down
		// by one row, clamped at 0, so it is never shifted below its resting position. A repaint
		// always follows.
		if (this.selectedIndex - 1 >= 0) {
            if (fitsOnScreen(this.selectedIndex - 1)) this.selectedIndex--;
            else {
                this.scrollOffset += this.itemHeight;
                if (this.scrollOffset > 0) this.scrollOffset = 0;
            }
        } else {
            this.scrollOffset += this.itemHeight;
            if (this.scrollOffset > 0) this.scrollOffset = 0;
        }
        this.repaint();
	}

    private boolean fitsOnScreen(final int selectedIndex) {
        // Computes the row's top on screen as the scroll offset plus the small-font line, title
        // bar, logo and preceding rows. The row fits only if that top is at least one row height
        // down and there is room for the row plus one more. For example, with a canvas 320 tall,
        // rows 24 tall and a top of 280: 280 + 48 = 328 > 320, so it does not fit.
        int y = this.scrollOffset + this.smallFont.getHeight();
        final Image titleImage = buildTitleImage();
        if (titleImage != null) y += titleImage.getHeight();
        if (this.logoImage != null) y += this.logoImage.getHeight();
        y += selectedIndex * this.itemHeight;
        if (y < this.itemHeight)return false;
        if (y + (this.itemHeight << 1) > this.getHeight()) return false;
        return true;
    }

    /**
     * Full-screen mode is applied again each time the canvas is shown.
     */
    protected final void showNotify() {
        super.setFullScreenMode(true);
    }

}
