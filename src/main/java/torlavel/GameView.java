/*
 * Runs a Java ME game on a GameCanvas. One run loop polls the keys, measures time with
 * System.currentTimeMillis, and redraws every layer through one LayerManager. It dispatches on
 * game.screen: 1 is startup and splash, 2 the menu, 3 the help pages, 4 the shooting stage and 5
 * the loading stage. Every sprite, layer, counter and timestamp lives on the Shoot instance, so
 * the helper methods share state by changing its fields. A screen is entered by setting
 * game.screen with game.menuChoice = 10, which the next pass treats as a one-time set-up step
 * before moving to 11.
 */
package torlavel;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.MediaException;

import unnamed.WRAPPER;

/**
 * Implements Runnable so run() can be handed to a thread. GameCanvas supplies the off-screen
 * buffer reached through getGraphics and shown by flushGraphics, and getKeyStates for polled
 * input.
 */
public final class GameView extends GameCanvas implements Runnable {

    /**
     * Shared game model; this view keeps almost no state of its own and reads and writes these
     * fields directly.
     */
    private final Shoot game;
    /**
     * Slot in game.partPool of the part now falling. It is chosen in partState 1 and needed again
     * to remove that slot when the part is collected.
     */
    private int partIndex;
    
   public GameView(Shoot theApp) {
        // Passing true suppresses the regular key events for the game-action keys, so movement and
        // fire are read only through getKeyStates in run. Other keys, such as code -8, still reach
        // keyPressed.
        super(true);
        this.game = theApp;
    }
    
    /**
     * Loads every image, centres the reference pixels, places sprites as offsets from game.centerX
     * and game.centerY, hides them all, and then builds the layer stack. The centre must be set
     * before this is called. An IOException stops the remaining loads in the try block.
     */
    private void initSprites(Graphics g) {
        
        int i;
        Font f;
        
        // Small proportional font set on the Graphics object passed in from run.
        f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        
        g.setFont(f);
        
        // Created fresh here; every sprite and tiled layer below is appended to it, and run paints
        // only through it.
        game.layerManager = new LayerManager();
        
        try {
            
            game.firstSplash = new Sprite(Image.createImage("/xing.gif"));
            // A reference pixel at the image centre makes setRefPixelPosition place the sprite's
            // centre, so most positions below are plain offsets from the screen centre.
            game.firstSplash.defineReferencePixel(game.firstSplash.getWidth() / 2, game.firstSplash.getHeight() / 2);
            game.firstSplash.setRefPixelPosition(game.centerX, game.centerY);
            // Each sprite starts hidden; each screen in run turns on only what it needs.
            game.firstSplash.setVisible(false);
            
            game.secondSplash = new Sprite(Image.createImage("/hvd.gif"));
            game.secondSplash.defineReferencePixel(game.secondSplash.getWidth() / 2, game.secondSplash.getHeight() / 2);
            game.secondSplash.setRefPixelPosition(game.centerX, game.centerY);
            game.secondSplash.setVisible(false);
            
            game.menuSprite = new Sprite(Image.createImage("/menu.gif"));
            game.menuSprite.defineReferencePixel(game.menuSprite.getWidth() / 2, game.menuSprite.getHeight() / 2);
            game.menuSprite.setRefPixelPosition(game.centerX, game.centerY);
            game.menuSprite.setVisible(false);
            
            // Cut into 17x7 frames; toggleSound shows frame 0 while sound is on and frame 1 while
            // it is off.
            game.soundSprite = new Sprite(Image.createImage("/onoff.png"), 17, 7);
            game.soundSprite.defineReferencePixel(game.soundSprite.getWidth() / 2, game.soundSprite.getHeight() / 2);
            game.soundSprite.setFrame(0);
            game.soundSprite.setVisible(false);
            
            // Left unplaced here; run, updatePointer and showHelpPage put it beside the selected
            // menu entry.
            game.pointerSprite = new Sprite(Image.createImage("/pointer.gif"));
            game.pointerSprite.defineReferencePixel(game.pointerSprite.getWidth() / 2, game.pointerSprite.getHeight() / 2);
            game.pointerSprite.setVisible(false);
            
            game.page1Sprite = new Sprite(Image.createImage("/page1.gif"));
            // Help pages are placed by their top-left corner, 80 pixels up and left of the centre,
            // not by a reference pixel.
            game.page1Sprite.setPosition(game.centerX - 80, game.centerY - 80);
            game.page1Sprite.setVisible(false);
            
            game.page2Sprite = new Sprite(Image.createImage("/page2.gif"));
            game.page2Sprite.setPosition(game.centerX - 80, game.centerY - 80);
            game.page2Sprite.setVisible(false);
            
            game.page3Sprite = new Sprite(Image.createImage("/page3.gif"));
            game.page3Sprite.setPosition(game.centerX - 80, game.centerY - 80);
            game.page3Sprite.setVisible(false);
            
            game.arrowSprite = new Sprite(Image.createImage("/arrow.gif"));
            game.arrowSprite.defineReferencePixel(game.arrowSprite.getWidth() / 2, game.arrowSprite.getHeight() / 2);
            game.arrowSprite.setRefPixelPosition(game.centerX, game.centerY + 75);
            game.arrowSprite.setVisible(false);
            
            game.loadingBack = new Sprite(Image.createImage("/back1.gif"));
            game.loadingBack.defineReferencePixel(game.loadingBack.getWidth() / 2, game.loadingBack.getHeight() / 2);
            game.loadingBack.setRefPixelPosition(game.centerX, game.centerY);
            game.loadingBack.setVisible(false);
            
            game.startSprite = new Sprite(Image.createImage("/start.gif"));
            game.startSprite.defineReferencePixel(game.startSprite.getWidth() / 2, game.startSprite.getHeight() / 2);
            game.startSprite.setRefPixelPosition(game.centerX + 68, game.centerY - 72);
            game.startSprite.setVisible(false);
            
            game.outSprite = new Sprite(Image.createImage("/out.gif"));
            game.outSprite.defineReferencePixel(game.outSprite.getWidth() / 2, game.outSprite.getHeight() / 2);
            game.outSprite.setRefPixelPosition(game.centerX + 68, game.centerY + 71);
            game.outSprite.setVisible(false);
            
            // Cut into 15x15 frames; the loading stage swaps frames 0 and 1 every 50 ms to make it
            // blink.
            game.buttonSprite = new Sprite(Image.createImage("/button.png"), 15, 15);
            game.buttonSprite.defineReferencePixel(game.buttonSprite.getWidth() / 2, game.buttonSprite.getHeight() / 2);
            game.buttonSprite.setRefPixelPosition(game.centerX + 25, game.centerY - 37);
            game.buttonSprite.setFrame(0);
            game.buttonSprite.setVisible(false);
            
            /* PAT1-PAT4 */
            for (i = 0; i < 4; i++) {
                // The switch only maps the loop index to a file so the shared set-up below runs
                // for each one. lanePatterns[i] is the background that showLane shows for lane
                // i+1.
                switch (i) {
                    case 0:
                        game.lanePatterns[0] = new Sprite(Image.createImage("/pat1.gif"));
                        break;
                    case 1:
                        game.lanePatterns[1] = new Sprite(Image.createImage("/pat2.gif"));
                        break;
                    case 2:
                        game.lanePatterns[2] = new Sprite(Image.createImage("/pat3.gif"));
                        break;
                    default:
                        game.lanePatterns[3] = new Sprite(Image.createImage("/pat4.gif"));
                        break;
                }
                game.lanePatterns[i].defineReferencePixel(game.lanePatterns[i].getWidth() / 2, game.lanePatterns[i].getHeight() / 2);
                game.lanePatterns[i].setRefPixelPosition(game.centerX - 19, game.centerY + 15);
                game.lanePatterns[i].setFrame(0);
                game.lanePatterns[i].setVisible(false);
            }
            
            /* GUN1A-GUN1E */
            for (i = 0; i < 5; i++) {
                // Five parts for gun 1, stored at the same index as the allgun.png frames 0 to 4
                // that stand for them, so updateParts can show gun1Parts[frame] directly.
                switch (i) {
                    case 0:
                        game.gun1Parts[i] = new Sprite(Image.createImage("/gun1A.gif"));
                        break;
                    case 1:
                        game.gun1Parts[i] = new Sprite(Image.createImage("/gun1B.gif"));
                        break;
                    case 2:
                        game.gun1Parts[i] = new Sprite(Image.createImage("/gun1C.gif"));
                        break;
                    case 3:
                        game.gun1Parts[i] = new Sprite(Image.createImage("/gun1D.gif"));
                        break;
                    case 4:
                        game.gun1Parts[i] = new Sprite(Image.createImage("/gun1E.gif"));
                        break;
                }
                game.gun1Parts[i].defineReferencePixel(game.gun1Parts[i].getWidth() / 2, game.gun1Parts[i].getHeight() / 2);
                game.gun1Parts[i].setRefPixelPosition(game.centerX - 21, game.centerY + 14);
                game.gun1Parts[i].setVisible(false);
            }
            
            /* GUN2A-GUN2F */
            for (i = 0; i < 6; i++) {
                // Six parts for gun 2, matched to allgun.png frames 5 to 10 through
                // gun2Parts[frame - 5].
                switch (i) {
                    case 0:
                        game.gun2Parts[i] = new Sprite(Image.createImage("/gun2A.gif"));
                        break;
                    case 1:
                        game.gun2Parts[i] = new Sprite(Image.createImage("/gun2B.gif"));
                        break;
                    case 2:
                        game.gun2Parts[i] = new Sprite(Image.createImage("/gun2C.gif"));
                        break;
                    case 3:
                        game.gun2Parts[i] = new Sprite(Image.createImage("/gun2D.gif"));
                        break;
                    case 4:
                        game.gun2Parts[i] = new Sprite(Image.createImage("/gun2E.gif"));
                        break;
                    case 5:
                        game.gun2Parts[i] = new Sprite(Image.createImage("/gun2F.gif"));
                        break;
                }
                game.gun2Parts[i].defineReferencePixel(game.gun2Parts[i].getWidth() / 2, game.gun2Parts[i].getHeight() / 2);
                game.gun2Parts[i].setRefPixelPosition(game.centerX - 20, game.centerY + 15);
                game.gun2Parts[i].setVisible(false);
            }
            
            /* GUN3A-GUN3G */
            for (i = 0; i < 7; i++) {
                // Seven parts for gun 3, matched to allgun.png frames 11 to 17 through
                // gun3Parts[frame - 11].
                switch (i) {
                    case 0:
                        game.gun3Parts[i] = new Sprite(Image.createImage("/gun3A.gif"));
                        break;
                    case 1:
                        game.gun3Parts[i] = new Sprite(Image.createImage("/gun3B.gif"));
                        break;
                    case 2:
                        game.gun3Parts[i] = new Sprite(Image.createImage("/gun3C.gif"));
                        break;
                    case 3:
                        game.gun3Parts[i] = new Sprite(Image.createImage("/gun3D.gif"));
                        break;
                    case 4:
                        game.gun3Parts[i] = new Sprite(Image.createImage("/gun3E.gif"));
                        break;
                    case 5:
                        game.gun3Parts[i] = new Sprite(Image.createImage("/gun3F.gif"));
                        break;
                    case 6:
                        game.gun3Parts[i] = new Sprite(Image.createImage("/gun3G.gif"));
                        break;
                }
                game.gun3Parts[i].defineReferencePixel(game.gun3Parts[i].getWidth() / 2, game.gun3Parts[i].getHeight() / 2);
                game.gun3Parts[i].setRefPixelPosition(game.centerX - 19, game.centerY + 15);
                game.gun3Parts[i].setVisible(false);
            }
            
            /* GUN4A-GUN4G */
            for (i = 0; i < 7; i++) {
                // Seven parts for gun 4, matched to frames 18 to 24 through gun4Parts[frame - 18].
                // The four guns together cover all 25 frames that partPool draws from.
                switch (i) {
                    case 0:
                        game.gun4Parts[i] = new Sprite(Image.createImage("/gun4A.gif"));
                        break;
                    case 1:
                        game.gun4Parts[i] = new Sprite(Image.createImage("/gun4B.gif"));
                        break;
                    case 2:
                        game.gun4Parts[i] = new Sprite(Image.createImage("/gun4C.gif"));
                        break;
                    case 3:
                        game.gun4Parts[i] = new Sprite(Image.createImage("/gun4D.gif"));
                        break;
                    case 4:
                        game.gun4Parts[i] = new Sprite(Image.createImage("/gun4E.gif"));
                        break;
                    case 5:
                        game.gun4Parts[i] = new Sprite(Image.createImage("/gun4F.gif"));
                        break;
                    case 6:
                        game.gun4Parts[i] = new Sprite(Image.createImage("/gun4G.gif"));
                        break;
                }
                game.gun4Parts[i].defineReferencePixel(game.gun4Parts[i].getWidth() / 2, game.gun4Parts[i].getHeight() / 2);
                game.gun4Parts[i].setRefPixelPosition(game.centerX - 19, game.centerY + 15);
                game.gun4Parts[i].setVisible(false);
            }
            
            // Cut into 26x26 frames. The FIRE handling in run and showLane keep frame 1 paired
            // with gateOpen true and frame 0 with false.
            game.gateSprite = new Sprite(Image.createImage("/gate.png"), 26, 26);
            game.gateSprite.defineReferencePixel(game.gateSprite.getWidth() / 2, game.gateSprite.getHeight() / 2);
            game.gateSprite.setRefPixelPosition(game.centerX + 61, game.centerY + 21);
            game.gateSprite.setFrame(0);
            game.gateSprite.setVisible(false);
            
            // Holds the 25 parts as 31x30 frames. updateParts sets one frame at a time and moves
            // this single sprite down each lane in turn.
            game.partSprite = new Sprite(Image.createImage("/allgun.png"), 31, 30);
            game.partSprite.defineReferencePixel(game.partSprite.getWidth() / 2, game.partSprite.getHeight() / 2);
            game.partSprite.setVisible(false);
            
            // Placed at the centre of a rejected part when the bang sequence starts.
            game.bangSprite = new Sprite(Image.createImage("/bang.gif"));
            game.bangSprite.defineReferencePixel(game.bangSprite.getWidth() / 2, game.bangSprite.getHeight() / 2);
            game.bangSprite.setVisible(false);
            
            game.pauseSprite = new Sprite(Image.createImage("/pause.gif"));
            game.pauseSprite.defineReferencePixel(game.pauseSprite.getWidth() / 2, game.pauseSprite.getHeight() / 2);
            game.pauseSprite.setVisible(false);
            
            game.gameOverSprite = new Sprite(Image.createImage("/game.gif"));
            game.gameOverSprite.defineReferencePixel(game.gameOverSprite.getWidth() / 2, game.gameOverSprite.getHeight() / 2);
            game.gameOverSprite.setVisible(false);
            
            // Shown as the banner after a stage is cleared or a round is won; each stage entry
            // moves it to its own spot.
            game.readySprite = new Sprite(Image.createImage("/ready.gif"));
            game.readySprite.defineReferencePixel(game.readySprite.getWidth() / 2, game.readySprite.getHeight() / 2);
            game.readySprite.setVisible(false);
            
            /* LOADNUM.PNG - 8X9 */
            initLoadNumbers();
            
            game.wallSprite = new Sprite(Image.createImage("/wall.gif"));
            game.wallSprite.defineReferencePixel(game.wallSprite.getWidth() / 2, game.wallSprite.getHeight() / 2);
            game.wallSprite.setRefPixelPosition(game.centerX, game.centerY);
            game.wallSprite.setVisible(false);
            
            game.shootingBack = new Sprite(Image.createImage("/back.gif"));
            game.shootingBack.defineReferencePixel(game.shootingBack.getWidth() / 2, game.shootingBack.getHeight() / 2);
            game.shootingBack.setRefPixelPosition(game.centerX, game.centerY);
            game.shootingBack.setVisible(false);
            
            // Blinking target with 15x15 frames 0 and 1. markPoint is kept at the same centre and
            // is the sprite checkHits tests for hits.
            game.markSprite = new Sprite(Image.createImage("/mark.png"), 15, 15);
            game.markSprite.defineReferencePixel(game.markSprite.getWidth() / 2, game.markSprite.getHeight() / 2);
            game.markSprite.setRefPixelPosition(game.centerX - 83, game.centerY - 101);
            game.markSprite.setFrame(0);
            game.markSprite.setVisible(false);
            
            game.markPoint = new Sprite(Image.createImage("/pmark.png"));
            game.markPoint.defineReferencePixel(game.markPoint.getWidth() / 2, game.markPoint.getHeight() / 2);
            game.markPoint.setRefPixelPosition(game.centerX - 83, game.centerY - 101);
            game.markPoint.setVisible(false);
            
            /* PERSON.PNG - 30X40 */
            for (i = 0; i < 8; i++) {
                // Eight sprites share one 30x40 frame sheet, one per window. Indices 0 to 3 form
                // the top row and 4 to 7 the bottom row, as updateDoors places them, and checkHits
                // scores by the frame shown.
                game.persons[i] = new Sprite(Image.createImage("/person.png"), 30, 40);
                game.persons[i].defineReferencePixel(game.persons[i].getWidth() / 2, game.persons[i].getHeight() / 2);
                game.persons[i].setVisible(false);
            }
            
            /* DOOR.GIF */
            for (i = 0; i < 8; i++) {
                // One door per person at the same index; checkHits ignores a person while
                // markPoint also overlaps its door.
                game.doors[i] = new Sprite(Image.createImage("/door.gif"));
                game.doors[i].defineReferencePixel(game.doors[i].getWidth() / 2, game.doors[i].getHeight() / 2);
                game.doors[i].setVisible(false);
            }
            
            /* NUMBER.PNG - 10X11 */
            initScoreDisplay();
        } catch (IOException ex) {
        }
        
        /* LAYER MANAGER */
        game.layerManager.append(game.gameOverSprite);
        // LayerManager draws index 0 on top, so append order is stacking order. The banners and
        // the marker sit over everything, the readouts over the wall, the wall over the doors, and
        // the doors over the persons, so a closed door hides its person. The shooting backdrop
        // lies below them all.
        game.layerManager.append(game.readySprite);
        game.layerManager.append(game.pauseSprite);
        game.layerManager.append(game.markSprite);
        game.layerManager.append(game.markPoint);
        game.layerManager.append(game.lifeLayer);
        game.layerManager.append(game.ammoLayer);
        game.layerManager.append(game.scoreLayer);
        game.layerManager.append(game.wallSprite);
        
        // Doors are appended before persons so they are drawn above them.
        for (i = 0; i < 8; i++) {
            game.layerManager.append(game.doors[i]);
        }
        
        for (i = 0; i < 8; i++) {
            game.layerManager.append(game.persons[i]);
        }
        
        game.layerManager.append(game.shootingBack);
        game.layerManager.append(game.bangSprite);
        
        // Gun parts go in before the lane patterns so collected pieces appear on top of the lane
        // background.
        for (i = 0; i < 5; i++) {
            game.layerManager.append(game.gun1Parts[i]);
        }
        
        for (i = 0; i < 6; i++) {
            game.layerManager.append(game.gun2Parts[i]);
        }
        
        for (i = 0; i < 7; i++) {
            game.layerManager.append(game.gun3Parts[i]);
        }
        
        for (i = 0; i < 7; i++) {
            game.layerManager.append(game.gun4Parts[i]);
        }
        
        for (i = 0; i < 4; i++) {
            game.layerManager.append(game.lanePatterns[i]);
        }
        
        // Gate, lane digit, timer and buttons sit above loadingBack, the loading-stage backdrop
        // appended after them.
        game.layerManager.append(game.gateSprite);
        game.layerManager.append(game.laneNumber);
        game.layerManager.append(game.timerLayer);
        game.layerManager.append(game.buttonSprite);
        game.layerManager.append(game.startSprite);
        game.layerManager.append(game.outSprite);
        game.layerManager.append(game.partSprite);
        // Anything appended after loadingBack is drawn beneath it whenever it is visible.
        game.layerManager.append(game.loadingBack);
        game.layerManager.append(game.firstSplash);
        game.layerManager.append(game.secondSplash);
        game.layerManager.append(game.pointerSprite);
        game.layerManager.append(game.soundSprite);
        game.layerManager.append(game.menuSprite);
        game.layerManager.append(game.page1Sprite);
        game.layerManager.append(game.page2Sprite);
        game.layerManager.append(game.page3Sprite);
        game.layerManager.append(game.arrowSprite);
        
        /* SET VIEWPORT */
        game.layerManager.setViewWindow(0, 0, getWidth(), getHeight());
    }
    
    /* MAIN LOOP */
    public final void run() {
        
        // Key bits from getKeyStates, read again on each screen that takes input. The loop below
        // repeats until game.paused is set, handles the screen that game.screen names, and sleeps
        // 1 ms each pass.
        int keyState;

        /* MAIN LOOP */
        while (!game.paused) {
            
            /* GET GRAPHICS INSTANCE */
            getGraphics();

            /* STARTUP SEQUENCE */
            if (game.screen == 1) {

                /* GET GRAPHICS INSTANCE */
                Graphics g = getGraphics();

                /* TRY TO MAKE SURE WE'RE IN FULL SCREEN MODE TOO! */
                if (game.state == 0) {

                    // Startup state 0 runs once: it switches to full screen, records the screen
                    // centre and starts the 100 ms step clock.
                    setFullScreenMode(true);

                    try {
                        Thread.sleep(1);
                    } catch (Exception ex) {
                    }
                    
                    // The centre is read again at state 10 just before sprites are placed, so
                    // positions use the size in effect after the full-screen switch.
                    game.centerX = getWidth() / 2;
                    game.centerY = getHeight() / 2;
                    game.startTime = System.currentTimeMillis();
                    game.lastStepTime = System.currentTimeMillis();
                    game.state = 1;
                }

                /* COUNT UP EVERY 100MS */
                game.loadingTime = System.currentTimeMillis();
                // Each of states 1 to 9 lasts at least 100 ms, giving about 900 ms of Loading text
                // before state 10. The state < 10 guard stops the count once loading begins.
                if (game.loadingTime - game.lastStepTime >= 100) {
                    if (game.state < 10) {
                        game.state++;
                        game.lastStepTime = System.currentTimeMillis();
                    }
                }

                /* LOAD SPRITES AND MUSIC */
                if (game.state == 10) {
                    
                    // State 10 does the heavy loading once: sprites, layers and music. It then
                    // jumps to 100, so neither this block nor the Loading text runs again.
                    game.centerX = getWidth() / 2;
                    game.centerY = getHeight() / 2;
                    initSprites(g);
                    game.loadMusic();
                    game.loadingTime = System.currentTimeMillis();
                    game.state = 100;
                    game.lastStepTime = System.currentTimeMillis();
                }

                /* FIRST SPLASH IMAGE */
                if (game.state == 100) {

                    // The menu music is started on every pass while state is 100, not just once.
                    if (game.soundOn) {
                        try {
                            game.mainMusic.start();
                        } catch (MediaException me) {
                        }
                    }

                    game.firstSplash.setVisible(true);
                    game.now = System.currentTimeMillis();

                    // The splash advances one tick per 100 ms and stays up until tick reaches
                    // game.splashTicks, so 20 ticks would keep it for about 2 seconds.
                    if (game.now - game.lastStepTime >= 100) {

                        game.tick++;
                        game.lastStepTime = System.currentTimeMillis();
                    }

                    // Testing for equality is enough because tick grows one at a time. tick is
                    // reset so the next phase can count from 0.
                    if (game.tick == game.splashTicks) {

                        game.lastStepTime = System.currentTimeMillis();
                        game.tick = 0;
                        game.firstSplash.setVisible(false);
                        game.state = 101;
                    }
                }

                /* SECOND SPLASH IMAGE */
                if (game.state == 101) {

                    // The second splash uses the same 100 ms tick count as the first.
                    game.secondSplash.setVisible(true);
                    game.now = System.currentTimeMillis();

                    if (game.now - game.lastStepTime >= 100) {

                        game.tick++;
                        game.lastStepTime = System.currentTimeMillis();
                    }

                    if (game.tick == game.splashTicks) {

                        game.lastStepTime = System.currentTimeMillis();
                        game.tick = 0;
                        game.secondSplash.setVisible(false);
                        game.state = 102;
                    }
                }

                /* SHOW MENU */
                if (game.state == 102) {

                    // State 102 is also reached from keyPressed, which is why the menu and sound
                    // indicator are turned on here rather than when the splashes end.
                    game.menuSprite.setVisible(true);
                    game.soundSprite.setRefPixelPosition(game.centerX - 14, game.centerY + 37);
                    game.soundSprite.setVisible(true);
                    game.now = System.currentTimeMillis();

                    // Here a tick lasts only 5 ms, so the hand-over to screen 2 comes about
                    // splashTicks × 5 ms after the menu appears.
                    if (game.now - game.lastStepTime >= 5) {
                        game.tick++;
                        game.lastStepTime = System.currentTimeMillis();
                    }

                    // Hands over to the menu screen with state 103, which screen 2 treats as its
                    // one-time set-up.
                    if (game.tick == game.splashTicks) {

                        game.lastStepTime = System.currentTimeMillis();
                        game.tick = 0;
                        game.state = 103;
                        game.screen = 2;
                    }
                }

                /* LOADING TEXT */
                if (game.state < 100) {

                    // The layers do not exist before state 10, so earlier passes draw a plain
                    // white screen with text instead of painting the layer manager.
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.setColor(0x000000);
                    g.drawString("Loading ...", 10, 10, Graphics.TOP | Graphics.LEFT);
                }

                /* DRAW SCREEN */
                if (game.state >= 100) {

                    /* BACKGROUND COLOR */
                    g.setColor(0x000000);

                    /* CLEAR BACKGROUND */
                    g.fillRect(0, 0, getWidth(), getHeight());

                    /* SET VIEWPORT */
                    game.layerManager.setViewWindow(0, 0, getWidth(), getHeight());

                    /* DRAW LAYER MANAGER */
                    game.layerManager.paint(g, 0, 0);

                    g.setColor(0xe51a16);
                }

                /* SHOW BUFFER */
                flushGraphics();
            }

            /* MAIN MENU */
            if (game.screen == 2) {

                /* GET GRAPHICS INSTANCE */
                Graphics g = getGraphics();

                // One-time menu set-up: the pointer goes to entry 2, at the same +37 offset
                // updatePointer uses for case 2, and the key delay restarts.
                if (game.state == 103) {

                    game.pointerSprite.setRefPixelPosition(game.centerX - 67, game.centerY + 37);
                    game.pointerSprite.setVisible(true);
                    game.state = 104;
                    game.tick = 0;
                    game.menuChoice = 2;
                    game.lastKeyTime = System.currentTimeMillis();
                }

                /* KEY DELAY */
                game.now = System.currentTimeMillis();

                // Key delay used by every screen. tick rises one step per 100 ms up to
                // game.keyDelay, input acts only when tick equals keyDelay, and each handled key
                // resets tick to 0. With keyDelay 2, a held key acts about every 200 ms.
                if (game.now - game.lastKeyTime >= 100) {

                    game.lastKeyTime = System.currentTimeMillis();

                    if (game.tick < game.keyDelay) {
                        game.tick++;
                    }
                }

                /* BACKGROUND COLOR */
                g.setColor(0x000000);

                /* CLEAR BACKGROUND */
                g.fillRect(0, 0, getWidth(), getHeight());

                /* SET VIEWPORT */
                game.layerManager.setViewWindow(0, 0, getWidth(), getHeight());

                /* DRAW LAYER MANAGER */
                game.layerManager.paint(g, 0, 0);
                /* SHOW BUFFER */
                flushGraphics();

                // Keys are read after the frame is shown, so a change made below appears on the
                // next pass.
                keyState = getKeyStates();

                if (game.tick == game.keyDelay) {

                    // UP stops at entry 1 and DOWN at entry 4, and updatePointer moves the pointer
                    // to match.
                    if ((keyState & UP_PRESSED) != 0) {

                        if (game.menuChoice > 1) {
                            game.menuChoice--;
                        }
                        
                        if (game.menuChoice < 4) {
                            updatePointer();
                        }
                        
                        game.tick = 0;
                    } else if ((keyState & DOWN_PRESSED) != 0) {

                        if (game.menuChoice < 4) {
                            game.menuChoice++;
                        }
                        
                        updatePointer();
                        game.tick = 0;
                    } else if ((keyState & FIRE_PRESSED) != 0) {

                        // Entry 2 toggles sound and stays on the menu.
                        if (game.menuChoice == 2) {
                            toggleSound();
                        }

                        // Entry 4 passes game to WRAPPER.launch and then calls destroyApp(false).
                        if (game.menuChoice == 4) {
                            
                            WRAPPER.launch(game);
                            game.destroyApp(false);
                        }
                        
                        // Order matters here: entries 3 and 1 set menuChoice to 10 further down.
                        // Because this == 10 test has already run, it cannot fire on the same
                        // press and undo their screen change.
                        if (game.menuChoice == 10) {

                            game.menuSprite.setVisible(true);
                            game.soundSprite.setVisible(true);
                            game.pointerSprite.setVisible(true);
                            game.menuChoice = 2;
                            updatePointer();
                        }
                        
                        // Entry 3 hides the menu and opens help; menuChoice 10 makes screen 3 run
                        // its set-up on the next pass.
                        if (game.menuChoice == 3) {

                            game.menuSprite.setVisible(false);
                            game.soundSprite.setVisible(false);
                            game.pointerSprite.setVisible(false);
                            game.menuChoice = 10;
                            game.screen = 3;
                        }
                        
                        // Entry 1 swaps the menu music for the game music and enters the shooting
                        // stage, again using menuChoice 10 as the entry flag.
                        if (game.menuChoice == 1) {

                            try {
                                game.mainMusic.stop();
                            } catch (MediaException me) {
                            }
                            
                            if (game.soundOn) {
                                try {
                                    game.gameMusic.start();
                                } catch (MediaException me) {
                                }
                            }
                            
                            game.menuSprite.setVisible(false);
                            game.soundSprite.setVisible(false);
                            game.pointerSprite.setVisible(false);
                            game.menuChoice = 10;
                            game.screen = 4;
                        }
                        
                        game.tick = 0;
                    }
                }
            }
            
            /* HELP PAGES */
            if (game.screen == 3){
                
                /* GET GRAPHICS INSTANCE */
                Graphics g = getGraphics();
		
                // Help set-up: page 1 with the arrow hint shown. menuChoice moves to 11 so this
                // runs once per visit.
                if (game.menuChoice == 10) {
                    
                    game.helpPage = 1;
                    showHelpPage();
                    game.arrowSprite.setVisible(true);
                    game.menuSprite.setVisible(false);
                    game.menuChoice = 11;
                    game.tick = 0;
                    game.lastKeyTime = System.currentTimeMillis();
                }
			
                /* KEY DELAY */
                game.now = System.currentTimeMillis();
                if (game.now - game.lastKeyTime >= 100) {
                    
                    game.lastKeyTime = System.currentTimeMillis();
                    
                    if (game.tick < game.keyDelay) {
                        game.tick++;
                    }
                }
                
                /* BACKGROUND COLOR */
                g.setColor(0x000000);
                
                /* CLEAR BACKGROUND */
                g.fillRect(0, 0, getWidth(), getHeight());
                
                /* SET VIEWPORT */
                game.layerManager.setViewWindow(0, 0, getWidth(), getHeight());
                
                /* DRAW LAYER MANAGER */
                game.layerManager.paint(g, 0, 0);
                
                /* SHOW BUFFER */
                flushGraphics();
                
                keyState = getKeyStates();
                
                if (game.tick == game.keyDelay) {
                    
                    // FIRE leaves help. Page 0 in showHelpPage restores the menu and puts the
                    // pointer on entry 2, matching menuChoice 2. Screen 2's state is still 104, so
                    // its own set-up does not run again.
                    if ((keyState & FIRE_PRESSED) != 0) {
                        
                        game.helpPage = 0;
                        showHelpPage();
                        game.menuChoice = 2;
                        game.screen = 2;
                        game.tick = 0;
                    } else if ((keyState & LEFT_PRESSED) != 0) {
                        
                        // Pages wrap, so helpPage stays from 1 to 3: LEFT on page 1 goes 1 → 0 →
                        // 3, and RIGHT on page 3 goes 3 → 4 → 1.
                        game.helpPage--;
                        
                        if (game.helpPage == 0) {
                            game.helpPage = 3;
                        }
                        
                        showHelpPage();
                        game.tick = 0;
                    } else if ((keyState & RIGHT_PRESSED) != 0) {
                        
                        game.helpPage++;
                        
                        if (game.helpPage == 4) {
                            game.helpPage = 1;
                        }
                        
                        showHelpPage();
                        game.tick = 0;
                    }
                }
            }
            
            /* SHOOTING STAGE */
            if (game.screen == 4) {

                /* GET GRAPHICS INSTANCE */
                Graphics g = getGraphics();
                
                // Shooting-stage set-up, once per visit: show the stage layers, clear startDelay
                // and put the marker on row 1, column 1. life, ammo and score are not reset here,
                // so they carry over from round to round; keyPressed is where they are reset.
                if (game.menuChoice == 10) {

                    game.menuChoice = 11;
                    game.tick = 0;
                    game.wallSprite.setVisible(true);
                    game.shootingBack.setVisible(true);
                    game.markSprite.setVisible(true);
                    game.markPoint.setVisible(true);
                    game.lifeLayer.setVisible(true);
                    game.ammoLayer.setVisible(true);
                    game.scoreLayer.setVisible(true);
                    game.startDelay = 0;
                    game.markColumn = 1;
                    game.markRow = 1;
                    updateScoreDisplay();
                    // With startDelay 0, updateDoors runs its set-up branch, which gives random
                    // enemy frames, shows all doors and puts them in the sliding state 10.
                    updateDoors();
                    game.stageOver = false;
                    game.stagePaused = false;
                    // Banners are centred 15 pixels above the screen centre for this stage; the
                    // loading stage moves them elsewhere.
                    game.pauseSprite.setRefPixelPosition(game.centerX, game.centerY - 15);
                    game.readySprite.setRefPixelPosition(game.centerX, game.centerY - 15);
                    game.gameOverSprite.setRefPixelPosition(game.centerX, game.centerY - 15);
                    // Counts hits that score, toward the 20 that clear the stage; after that it
                    // also serves as the banner timer.
                    game.enemiesHit = 0;
                    game.lastKeyTime = System.currentTimeMillis();
                    game.lastBlinkTime = System.currentTimeMillis();
                    game.lastMoveTime = System.currentTimeMillis();
                    game.frameStart = System.currentTimeMillis();
                    game.lastStepTime = System.currentTimeMillis();
                }

                /* KEY DELAY */
                game.now = System.currentTimeMillis();

                if (game.now - game.lastKeyTime >= 100) {

                    game.lastKeyTime = System.currentTimeMillis();

                    if (game.tick < game.keyDelay) {
                        game.tick++;
                    }
                }

                /* RUNNING AND NOT PAUSED */
                if (!game.stagePaused) {
                    if (!game.stageOver) {

                        /* BLINK MARKER */
                        if (game.now - game.lastBlinkTime >= 100) {

                            // The marker swaps frames every 100 ms while play is running.
                            game.lastBlinkTime = System.currentTimeMillis();

                            if (game.markSprite.getFrame() == 0) {
                                game.markSprite.setFrame(1);
                            } else {
                                game.markSprite.setFrame(0);
                            }
                        }

                        /* START DELAY */
                        if (game.now - game.lastMoveTime >= 100) {
                            // startDelay climbs from 1 to 10 in 100 ms steps, so the doors start
                            // moving about 900 ms after entry. The > 0 test leaves 0 alone,
                            // because 0 asks updateDoors to run its set-up.
                            game.lastMoveTime = System.currentTimeMillis();

                            if (game.startDelay > 0) {
                                if (game.startDelay < 10) {
                                    game.startDelay++;
                                }
                            }
                        }

                        // Called on every running pass. Each call slides at most one chosen door
                        // per row by 5 pixels, while the state counters inside run on their own
                        // timers.
                        updateDoors();
                    }
                }

                /* STAGE CLEARED */
                if (game.enemiesHit >= 20) {

                    // After the 20th hit, stageOver stops the game logic and input and the ready
                    // banner appears. enemiesHit then rises once per 100 ms from 21 to 40, so the
                    // banner stays about 1.9 seconds before hideAll and the switch to the loading
                    // stage. Setting 21 at once keeps this set-up from running twice.
                    if (game.enemiesHit == 20) {

                        game.enemiesHit = 21;
                        game.stageOver = true;
                        game.markSprite.setVisible(false);
                        game.markPoint.setVisible(false);
                        game.pauseSprite.setVisible(false);
                        game.readySprite.setVisible(true);
                    }

                    if (game.now - game.lastBlinkTime >= 100) {

                        game.lastBlinkTime = System.currentTimeMillis();
                        game.enemiesHit++;
                    }

                    if (game.enemiesHit == 40) {

                        hideAll();
                        game.menuChoice = 10;
                        game.screen = 5;
                    }
                }

                /* BACKGROUND COLOR */
                g.setColor(0x000000);

                /* CLEAR BACKGROUND */
                g.fillRect(0, 0, getWidth(), getHeight());

                /* SET VIEWPORT */
                game.layerManager.setViewWindow(0, 0, getWidth(), getHeight());

                /* DRAW LAYER MANAGER */
                game.layerManager.paint(g, 0, 0);

                /* SHOW BUFFER */
                flushGraphics();

                // Once the stage is over, all input is ignored, including pause.
                if (!game.stageOver) {

                    keyState = getKeyStates();

                    /* PAUSE */
                    if ((keyState & GAME_A_PRESSED) != 0) {

                        // GAME_A toggles pause. It is checked before the other keys, so it still
                        // works while paused, when the block below is skipped.
                        if (game.tick == game.keyDelay) {

                            if (game.stagePaused) {

                                game.stagePaused = false;
                                game.pauseSprite.setVisible(false);
                            } else {

                                game.stagePaused = true;
                                game.pauseSprite.setVisible(true);
                            }

                            game.tick = 0;
                        }
                    }

                    if (!game.stagePaused) {
                        
                        /* SHOOT */
                        if ((keyState & FIRE_PRESSED) != 0) {

                            // Every handled key resets tick, so fire, movement and pause share one
                            // key delay. When several keys are held, only the first one that finds
                            // tick at keyDelay acts on a pass.
                            if (game.tick == game.keyDelay) {
                                
                                checkHits();
                                game.tick = 0;
                            }
                        }

                        /* MOVE LEFT */
                        if ((keyState & LEFT_PRESSED) != 0) {

                            if (game.tick == game.keyDelay) {

                                // Columns stay from 1 to 4 and rows from 1 to 2, covering the
                                // eight windows, and moveMark turns the pair into screen
                                // coordinates. A press at an edge does not reset tick.
                                if (game.markColumn > 1) {

                                    game.markColumn--;
                                    moveMark();
                                    game.tick = 0;
                                }
                            }
                        }

                        /* MOVE RIGHT */
                        if ((keyState & RIGHT_PRESSED) != 0) {

                            if (game.tick == game.keyDelay) {

                                if (game.markColumn < 4) {

                                    game.markColumn++;
                                    moveMark();
                                    game.tick = 0;
                                }
                            }
                        }

                        /* MOVE UP */
                        if ((keyState & UP_PRESSED) != 0) {

                            if (game.tick == game.keyDelay) {

                                if (game.markRow > 1) {

                                    game.markRow--;
                                    moveMark();
                                    game.tick = 0;
                                }
                            }
                        }

                        /* MOVE DOWN */
                        if ((keyState & DOWN_PRESSED) != 0) {

                            if (game.tick == game.keyDelay) {

                                if (game.markRow < 2) {

                                    game.markRow++;
                                    moveMark();
                                    game.tick = 0;
                                }
                            }
                        }
                    }
                }
            }
            
            /* LOADING STAGE */
            if(game.screen == 5) {
                
                /* GET GRAPHICS INSTANCE */
                Graphics g = getGraphics();
                
                // Loading-stage set-up, once per round. It shows lane 1 with its gate closed, sets
                // the timer to 90, closes all four gates, marks all 25 parts as not collected,
                // refills partPool with 0 to 24 and sets partState 1 so a part is picked on the
                // first update.
                if(game.menuChoice == 10) {
                    
                    game.loadingBack.setVisible(true);
                    game.startSprite.setVisible(true);
                    game.buttonSprite.setVisible(true);
                    game.lanePatterns[0].setVisible(true);
                    game.gateSprite.setVisible(true);
                    game.menuChoice = 11;
                    game.tick = 0;
                    // timer drops by one every game.timerDelay ms; the display is drawn before the
                    // first tick.
                    game.timer = 90;
                    updateTimerDisplay();
                    game.lane = 1;
                    game.laneNumber.setFrame(game.lane - 1);
                    game.laneNumber.setVisible(true);
                    game.timerLayer.setVisible(true);
                    game.gateSprite.setFrame(0);
                    
                    for (int i = 0; i < 4; i++) {
                        game.gateOpen[i] = false;
                    }
                    
                    for (int i = 0; i < 25; i++) {
                        
                        game.collected[i] = false;
                        game.partPool[i] = i;
                    }
                    
                    game.partState = 1;
                    game.partsLeft = 25;
                    game.stagePaused = false;
                    game.stageOver = false;
                    game.pauseSprite.setRefPixelPosition(game.centerX - 19, game.centerY + 15);
                    game.readySprite.setRefPixelPosition(game.centerX - 19, game.centerY + 15);
                    game.gameOverSprite.setRefPixelPosition(game.centerX - 19, game.centerY + 15);
                    game.gun1Count = 0;
                    game.gun2Count = 0;
                    game.gun3Count = 0;
                    game.gun4Count = 0;
                    game.roundEndTicks = 0;
                    // round counts loading stages since the last reset. From round 3 the timer
                    // ticks every 2 s and from round 6 every 1 s, and only keyPressed restores
                    // 3000 ms. With 90 ticks, rounds 3 to 5 last about 180 s and later rounds
                    // about 90 s.
                    game.round++;
                    
                    if (game.round == 3) {
                        game.timerDelay = 2000;
                    }
                    
                    if (game.round == 6) {
                        game.timerDelay = 1000;
                    }
                    
                    game.lastKeyTime = System.currentTimeMillis();
                    game.lastBlinkTime = System.currentTimeMillis();
                    game.lastMoveTime = System.currentTimeMillis();
                    game.frameStart = System.currentTimeMillis();
                }
                
                 /* KEY DELAY */
                game.now = System.currentTimeMillis();
                if(game.now - game.lastKeyTime >= 100) {
                    
                    game.lastKeyTime = System.currentTimeMillis();
                    
                    if(game.tick < game.keyDelay) {
                        game.tick++;
                    }
                }

                if(!game.stagePaused) {

                    if(!game.stageOver) {

                        // The start button blinks every 50 ms while the round runs.
                        if(game.now - game.lastBlinkTime >= 50) {

                            game.lastBlinkTime = System.currentTimeMillis();

                            if(game.buttonSprite.getFrame() == 0) {
                                game.buttonSprite.setFrame(1);
                            }
                            else {
                                game.buttonSprite.setFrame(0);
                            }
                        }

                        // Countdown: every timerDelay ms, timer drops by one without going below
                        // 0, and at 0 partState 100 makes updateParts end the round as lost. If a
                        // bang has already driven timer to 0, the loss comes on the next tick.
                        if(game.now - game.frameStart >= game.timerDelay) {

                            game.frameStart = System.currentTimeMillis();

                            if(game.timer > 0) {
                                game.timer--;
                            }

                            updateTimerDisplay();

                            
                            if(game.timer == 0) {
                                game.partState = 100;
                            }
                        }
                        
                        // Runs only while the round is neither paused nor over, so the part
                        // freezes in place during pause.
                        updateParts();
                    }
                }
                
                // updateParts sets roundEndTicks to 1 when a gun is finished. The ready banner
                // shows at 1, the count rises once per 100 ms, and at 20 (about 1.9 s) everything
                // is hidden and the shooting stage starts again through menuChoice 10. This part
                // runs even while paused.
                if(game.roundEndTicks >= 1) {
					
                    if(game.roundEndTicks == 1) {
						
                        game.pauseSprite.setVisible(false);
                        game.readySprite.setVisible(true);
                        game.gameOverSprite.setVisible(false);
                    }

                    if(game.now - game.lastMoveTime >= 100) {
                        
                        game.lastMoveTime = System.currentTimeMillis();
                        game.roundEndTicks++;
                    }

                    if(game.roundEndTicks == 20) {
						
                        game.roundEndTicks = 0;
                        hideAll();
                        game.menuChoice = 10;
                        game.screen = 4;
                    }
                }
                
                /* BACKGROUND COLOR */
                g.setColor(0x7b747f);
                
                /* CLEAR BACKGROUND */
                g.fillRect(0, 0, getWidth(), getHeight());
                
                /* SET VIEWPORT */
                game.layerManager.setViewWindow(0, 0, getWidth(), getHeight());
                
                /* DRAW LAYER MANAGER */
                game.layerManager.paint(g, 0, 0);
                
                /* SHOW BUFFER */
                flushGraphics();
                
                /* GET KEY STATE */
                keyState = getKeyStates();
                
                // GAME_A toggles pause here too, checked before the key delay gate below so it
                // works while paused.
                if((keyState & GAME_A_PRESSED) != 0) {
                    
                    if (game.tick == game.keyDelay) {

                        if(game.stagePaused) {
                            
                            game.stagePaused = false;
                            game.pauseSprite.setVisible(false);
                        }
                        else {
                            
                            game.stagePaused = true;
                            game.pauseSprite.setVisible(true);
                        }

                        game.tick = 0;
                    }
                }

                // Gate and lane keys need the key delay and act only while the round runs.
                if(game.tick == game.keyDelay) {
                    
                    if(!game.stagePaused) {

                        if(!game.stageOver) {

                            // FIRE toggles the gate of the lane in view. The frame flips first,
                            // and if the part would then overlap the gate pixel for pixel, the old
                            // frame is put back and gateOpen stays unchanged. collidesWith never
                            // reports a hidden sprite, so only a part falling in the lane on
                            // screen can block the gate.
                            if((keyState & FIRE_PRESSED) != 0) {
                                
                                if(game.gateSprite.getFrame() == 0) {

                                    game.gateSprite.setFrame(1);
                                    if(game.partSprite.collidesWith(game.gateSprite, true)) {
                                        
                                        game.gateSprite.setFrame(0);
                                    }
                                    else {
                                        // Records the change for this lane only; updateParts reads
                                        // gateOpen[lane − 1] whether or not that lane is on
                                        // screen.
                                        game.gateOpen[game.lane - 1] = true;
                                    }
                                }
                                else {

                                    game.gateSprite.setFrame(0);
                                    if(game.partSprite.collidesWith(game.gateSprite, true)) {
                                        
                                        game.gateSprite.setFrame(1);
                                    }
                                    else {
                                        game.gateOpen[game.lane - 1] = false;
                                    }
                                }
                                
                                game.tick = 0;
                            }
                            else if((keyState & LEFT_PRESSED) != 0) {
                                
                                // LEFT and RIGHT move between lanes 1 and 4 and showLane redraws
                                // the new lane; tick is reset even at an edge.
                                if(game.lane > 1) {
                                    game.lane--;
                                    showLane();
                                }
                                
                                game.tick = 0;
                            }
                            else if((keyState & RIGHT_PRESSED) != 0) {
                                if(game.lane < 4) {
                                    game.lane++;
                                    showLane();
                                }
                                
                                game.tick = 0;
                            }
                        }
                    }
                }
            }

            /* WAIT 1 MS */
            try {
                // The 1 ms sleep between passes keeps the loop from running without a pause; all
                // timing comes from the clock checks, not from this delay.
                Thread.sleep(1);
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Receives key codes that the constructor's suppression lets through. Code -8 returns to the
     * menu once startup has reached state 100: it hides every game sprite, restarts the menu music
     * if sound is on, and resets score, ammo, life, round and timer delay. Other codes do nothing.
     */
    public final void keyPressed(int keyCode) {

        getGameAction(keyCode);

        if (keyCode == -8) {

            // Below state 100 the sprites may not exist yet, so the key is ignored.
            if (game.state >= 100) {

                game.firstSplash.setVisible(false);
                game.secondSplash.setVisible(false);
                game.menuSprite.setVisible(false);
                game.soundSprite.setVisible(false);
                game.pointerSprite.setVisible(false);
                game.page1Sprite.setVisible(false);
                game.page2Sprite.setVisible(false);
                game.page3Sprite.setVisible(false);
                game.arrowSprite.setVisible(false);
                game.loadingBack.setVisible(false);
                game.startSprite.setVisible(false);
                game.outSprite.setVisible(false);
                game.buttonSprite.setVisible(false);

                for (int i = 0; i < 4; i++) {
                    game.lanePatterns[i].setVisible(false);
                }

                for (int i = 0; i < 5; i++) {
                    game.gun1Parts[i].setVisible(false);
                }

                for (int i = 0; i < 6; i++) {
                    game.gun2Parts[i].setVisible(false);
                }

                for (int i = 0; i < 7; i++) {
                    game.gun3Parts[i].setVisible(false);
                }

                for (int i = 0; i < 7; i++) {
                    game.gun4Parts[i].setVisible(false);
                }

                game.gateSprite.setVisible(false);
                game.laneNumber.setVisible(false);
                game.timerLayer.setVisible(false);
                game.partSprite.setVisible(false);
                game.bangSprite.setVisible(false);
                game.pauseSprite.setVisible(false);
                game.readySprite.setVisible(false);
                game.gameOverSprite.setVisible(false);
                game.wallSprite.setVisible(false);
                game.shootingBack.setVisible(false);
                game.markSprite.setVisible(false);
                game.markPoint.setVisible(false);
                game.lifeLayer.setVisible(false);
                game.ammoLayer.setVisible(false);
                game.scoreLayer.setVisible(false);

                for (int i = 0; i < 8; i++) {
                    game.persons[i].setVisible(false);
                    game.doors[i].setVisible(false);
                }

                if (game.soundOn) {
                    try {
                        game.mainMusic.start();
                    } catch (MediaException me) {
                    }
                }

                game.score = 0;
                game.ammo = 20;
                game.life = 20;
                game.round = 0;
                game.timerDelay = 3000;
                // Goes back into the startup sequence at its menu step; run then shows the menu
                // and moves to screen 2 as it does after the splashes.
                game.state = 102;
                game.tick = 0;
                game.screen = 1;
            }
        }
    }
   
    /**
     * Moves the menu pointer beside entry menuChoice. Entries are 12 pixels apart starting 25
     * below the centre, so entry 3 sits at centerY + 49. Any other value, such as 10, leaves the
     * pointer where it is.
     */
    private void updatePointer() {
        switch (game.menuChoice) {
            case 1:
                game.pointerSprite.setRefPixelPosition(game.centerX - 67, game.centerY + 25);
                break;
            case 2:
                game.pointerSprite.setRefPixelPosition(game.centerX - 67, game.centerY + 37);
                break;
            case 3:
                game.pointerSprite.setRefPixelPosition(game.centerX - 67, game.centerY + 49);
                break;
            case 4:
                game.pointerSprite.setRefPixelPosition(game.centerX - 67, game.centerY + 61);
                break;
            default:
                break;
        }
    }

    /**
     * Flips game.soundOn, shows it on soundSprite (frame 0 for on, 1 for off), and starts or stops
     * the menu music to match. A MediaException is caught and ignored, so the menu keeps working.
     */
    private void toggleSound() {
        
        if(!game.soundOn) {
            
            game.soundOn = true;
            game.soundSprite.setFrame(0);
            
            try {
                game.mainMusic.start();
            } catch (MediaException me) {
            }
        }
        else {
            
            game.soundOn = false;
            game.soundSprite.setFrame(1);
            
            try {
                game.mainMusic.stop();
            } catch (MediaException me) {
            }
        }
    }
    
    /**
     * Pages 1 to 3 each show exactly one help image. Page 0 leaves help: it hides the pages and
     * arrow and restores the menu, sound indicator and pointer at entry 2. Pages 1 to 3 leave the
     * arrow as help set-up made it.
     */
    private void showHelpPage() {
        
        switch (game.helpPage) {
            
            case 0:
                game.page1Sprite.setVisible(false);
                game.page2Sprite.setVisible(false);
                game.page3Sprite.setVisible(false);
                game.arrowSprite.setVisible(false);
                game.menuSprite.setVisible(true);
                game.soundSprite.setVisible(true);
                game.pointerSprite.setRefPixelPosition(game.centerX - 67, game.centerY + 37);
                game.pointerSprite.setVisible(true);
                break;
            case 1:
                game.page1Sprite.setVisible(true);
                game.page2Sprite.setVisible(false);
                game.page3Sprite.setVisible(false);
                break;
            case 2:
                game.page1Sprite.setVisible(false);
                game.page2Sprite.setVisible(true);
                game.page3Sprite.setVisible(false);
                break;
            case 3:
                game.page1Sprite.setVisible(false);
                game.page2Sprite.setVisible(false);
                game.page3Sprite.setVisible(true);
                break;
            default:
                break;
        }
    }
    
    /**
     * State machine for the falling part, driven by game.partState: 1 picks a part, 2 to 5 move it
     * down lanes 1 to 4, 10 to 14 play a rejection bang, 50 wins the round, and 100 to 101 lose
     * it. At an open gate a part in the lane's frame range is collected, and any other part is
     * rejected. A part that passes a closed gate drops into the next lane.
     */
    private void updateParts() {
        
        int frame;
        
        if(game.partState == 1) {
            
            // Uniform pick among the partsLeft slots still in the pool; partsLeft must be above 0
            // for nextInt. partIndex remembers the slot so it can be removed on collection.
            partIndex = game.random.nextInt(game.partsLeft);
            frame = game.partPool[partIndex];
            
            game.partSprite.setVisible(false);
            game.partSprite.setFrame(frame);
            // Every lane starts the part at the same spot, centre + 68 across and − 74 down.
            game.partSprite.setRefPixelPosition(game.centerX + 68, game.centerY - 74);
            game.partState = 2;
            // Clears any earlier bang so it does not stay on screen for the new part.
            game.bangLane = 0;
            game.bangSprite.setVisible(false);
        }
        else if(game.partState == 2) {
            
            // The part moves whether or not its lane is in view; it is only drawn while that lane
            // is on screen.
            if(game.lane == 1) {
                
                game.partSprite.setVisible(true);
            }
            else {
                
                game.partSprite.setVisible(false);
            }
            
            // Moves 2 pixels per step with at least 10 ms between steps, so the 148-pixel drop
            // from centerY − 74 to centerY + 74 takes 74 steps, about 0.74 s or more.
            if(game.now - game.lastMoveTime >= 10) {
                
                game.lastMoveTime = System.currentTimeMillis();
                game.partSprite.move(0, 2);
                
                // The gate window is absolute y 124 to 127, not relative to the centre. A width of
                // 4 catches the part whichever parity its y has. With the gate open, move(-1, -2)
                // cancels this step's drop and shifts the part 1 pixel left, so it holds this y
                // and slides left until x reaches centerX + 55, 13 steps or about 130 ms.
                if(game.partSprite.getRefPixelY() >= 124) {
                    if(game.partSprite.getRefPixelY() <= 127) {
                        
                        /* GATE OPEN */
                        if(game.gateOpen[0]) {
                            
                            game.partSprite.move(-1, -2);
                            if(game.partSprite.getRefPixelX() <= game.centerX + 55) {

                                // Lane 1 accepts frames 0 to 4. The pickup sound plays,
                                // gun1Parts[frame] shows if the lane is on screen, and
                                // collected[frame] lets showLane draw it again later.
                                if(game.partSprite.getFrame() < 5) {
                                    
                                    if(game.soundOn) {
                                        try {
                                            game.getMusic.start();
                                        } catch (MediaException ex) {}
                                    }
                                    
                                    if(game.lane == 1) {
                                        game.gun1Parts[game.partSprite.getFrame()].setVisible(true);
                                    }
                                    
                                    game.gun1Count++;
                                    game.collected[game.partSprite.getFrame()] = true;
                                    // Removes the part by moving the last live slot into its
                                    // place: with partsLeft 25 and partIndex 7, partPool[7] takes
                                    // partPool[24] and partsLeft becomes 24, so this frame is
                                    // never picked again.
                                    game.partPool[partIndex] = game.partPool[game.partsLeft - 1];
                                    game.partsLeft--;
                                    game.partState = 1;
                                }
                                else {
                                    // Wrong part for gun 1: the bang starts at state 10 for lane
                                    // 1, and the part stays in the pool to fall again later.
                                    game.partState = 10;
                                    game.bangLane = 1;
                                }
                            }
                        }
                    }
                }
                
                // Reached the bottom past a closed gate, so the part goes back to the top and
                // continues in lane 2.
                if(game.partSprite.getRefPixelY() >= game.centerY + 74) {
                    
                    game.partSprite.setVisible(false);
                    game.partSprite.setRefPixelPosition(game.centerX + 68, game.centerY - 74);
                    game.partState = 3;
                }
            }
         }
	 else if(game.partState == 3) {
            
            if(game.lane == 2) {
                
                game.partSprite.setVisible(true);
            }
            else {
                
                game.partSprite.setVisible(false);
            }
            
            if(game.now - game.lastMoveTime >= 10) {
                
                game.lastMoveTime = System.currentTimeMillis();
                game.partSprite.move(0, 2);
                
                if(game.partSprite.getRefPixelY() >= 124) {
                    if(game.partSprite.getRefPixelY() <= 127) {
                        
                        /* GATE OPEN */
                        if(game.gateOpen[1]) {
                            
                            game.partSprite.move(-1, -2);
                            if(game.partSprite.getRefPixelX() <= game.centerX + 55) {

                                // Lane 2 accepts frames 5 to 10 and rejects the rest; frame 7, for
                                // example, shows gun2Parts[2].
                                if((game.partSprite.getFrame() < 5) || (game.partSprite.getFrame() > 10)) {
                                    game.partState = 10;
                                    game.bangLane = 2;
                                }
                                else if((game.partSprite.getFrame() >= 5) && (game.partSprite.getFrame() <= 10)) {
                                    
                                    if(game.soundOn) {
                                        try {
                                            game.getMusic.start();
                                        } catch (MediaException ex) {}
                                    }
                                    
                                    if(game.lane == 2) {
                                        game.gun2Parts[game.partSprite.getFrame() - 5].setVisible(true);
                                    }
                                    
                                    game.gun2Count++;
                                    game.collected[game.partSprite.getFrame()] = true;
                                    game.partPool[partIndex] = game.partPool[game.partsLeft - 1];
                                    game.partsLeft--;
                                    game.partState = 1;
                                }
                            }
                        }
                    }
                }
                
                if(game.partSprite.getRefPixelY() >= game.centerY +74) {
                    
                    game.partSprite.setVisible(false);
                    game.partSprite.setRefPixelPosition(game.centerX + 68, game.centerY - 74);
                    // The part continues in lane 3.
                    game.partState = 4;
                }
            }
        }
        else if(game.partState == 4) {
            
            if(game.lane == 3) {
                
                game.partSprite.setVisible(true);
            }
            else {
                
                game.partSprite.setVisible(false);
            }
            
            if(game.now - game.lastMoveTime >= 10) {
                
                game.lastMoveTime = System.currentTimeMillis();
                game.partSprite.move(0, 2);
                
                if(game.partSprite.getRefPixelY() >= 124) {
                    if(game.partSprite.getRefPixelY() <= 127) {
                        
                        /* GATE OPEN */
                        if(game.gateOpen[2]) {
                            
                            game.partSprite.move(-1, -2);
                            if(game.partSprite.getRefPixelX() <= game.centerX + 55) {

                                // Lane 3 accepts frames 11 to 17; frames below or above that range
                                // start the bang, and frame 13, for example, shows gun3Parts[2].
                                if(game.partSprite.getFrame() < 11) {
                                    game.partState = 10;
                                    game.bangLane = 3;
                                }
                                else if(game.partSprite.getFrame() > 17) {
                                    game.partState = 10;
                                    game.bangLane = 3;
                                }
								else if(game.partSprite.getFrame() >= 11) {
									if(game.partSprite.getFrame() <= 17) {
										
										if(game.soundOn) {
											try {
												game.getMusic.start();
                                            } catch (MediaException ex) {}
										}
										
										if(game.lane == 3) {
											game.gun3Parts[game.partSprite.getFrame() - 11].setVisible(true);
										}
										
										game.gun3Count++;
										game.collected[game.partSprite.getFrame()] = true;
										game.partPool[partIndex] = game.partPool[game.partsLeft - 1];
										game.partsLeft--;
										game.partState = 1;
									}
								}
                            }
                        }
                    }
                }
                
                if(game.partSprite.getRefPixelY() >= game.centerY + 74) {
                    
                    game.partSprite.setVisible(false);
                    game.partSprite.setRefPixelPosition(game.centerX + 68, game.centerY - 74);
                    game.partState = 5;
                }
            }
        }
        else if(game.partState == 5) {
            
            if(game.lane == 4) {
                
                game.partSprite.setVisible(true);
            }
            else {
                
                game.partSprite.setVisible(false);
            }
            
            if(game.now - game.lastMoveTime >= 10) {
                
                game.lastMoveTime = System.currentTimeMillis();
                game.partSprite.move(0, 2);
                
                if(game.partSprite.getRefPixelY() >= 124) {
                    if(game.partSprite.getRefPixelY() <= 127) {
                        
                        /* GATE OPEN */
                        if(game.gateOpen[3]) {
                            
                            game.partSprite.move(-1, -2);
                            if(game.partSprite.getRefPixelX() <= game.centerX + 55) {

                                // Lane 4 accepts frames 18 to 24, the top of the pool range; frame
                                // 20, for example, shows gun4Parts[2].
                                if(game.partSprite.getFrame() < 18) {
                                    game.partState = 10;
                                    game.bangLane = 4;
                                }
								else if(game.partSprite.getFrame() >= 18) {
									if(game.partSprite.getFrame() <= 24) {
										
										if(game.soundOn) {
											try {
												game.getMusic.start();
                                            } catch (MediaException ex) {}
										}
										
										if(game.lane == 4) {
											game.gun4Parts[game.partSprite.getFrame() - 18].setVisible(true);
										}
										
										game.gun4Count++;
										game.collected[game.partSprite.getFrame()] = true;
										game.partPool[partIndex] = game.partPool[game.partsLeft - 1];
										game.partsLeft--;
										game.partState = 1;
									}
								}
                            }
                        }
                    }
                }
                
                if(game.partSprite.getRefPixelY() >= game.centerY + 74) {
                    
                    game.partSprite.setVisible(false);
                    game.partSprite.setRefPixelPosition(game.centerX + 68, game.centerY - 74);
                    // After lane 4 the part returns to state 1, which picks again from the
                    // unchanged pool and may choose the same part.
                    game.partState = 1;
                }
            }
        }
        else if(game.partState >= 10) {
            // States 10 to 14: the bang is drawn only while the player views the lane where the
            // rejection happened.
            if(game.partState < 15) {
				
                if(game.lane == 1) {
                    if(game.bangLane == 1) {
                        game.bangSprite.setVisible(true);
                    }
                    else {
                        game.bangSprite.setVisible(false);
                    }
                }

                /* GUN2 */
                if(game.lane == 2) {
                    if(game.bangLane == 2) {
                        game.bangSprite.setVisible(true);
                    }
                    else {
                        game.bangSprite.setVisible(false);
                    }
                }

                /* GUN3 */
                if(game.lane == 3) {
                    if(game.bangLane == 3) {
                        game.bangSprite.setVisible(true);
                    }
                    else {
                        game.bangSprite.setVisible(false);
                    }
                }

                /* GUN4 */
                if(game.lane == 4) {
                    if(game.bangLane == 4) {
                        game.bangSprite.setVisible(true);
                    }
                    else {
                        game.bangSprite.setVisible(false);
                    }
                }

                // State 10 runs once per bang. It plays the sound, puts the bang where the part
                // was, hides the part and takes 5 off the timer, clamped at 0 (a timer of 3
                // becomes 0).
                if(game.partState == 10) {
                    
                    if(game.soundOn) {
                        try {
                            game.bigFireMusic.start();
                        } catch (MediaException me) {
                        }
                    }
                    
                    game.bangSprite.setRefPixelPosition(game.partSprite.getRefPixelX(), game.partSprite.getRefPixelY());
                    game.partSprite.setVisible(false);
                    game.partState = 11;
                    game.timer -= 5;
                    if(game.timer < 0) {
                        game.timer = 0;
                    }
                    
                    updateTimerDisplay();
                }

                // After that the state advances at most once per 5 ms, so the four steps from 11
                // to 15 last about 20 ms before state 1 picks a new part.
                if(game.now - game.lastMoveTime >= 5) {
                    
                    game.lastMoveTime = System.currentTimeMillis();
                    game.partState++;
                }

                if(game.partState == 15) {
                    game.partState = 1;
                }
            }
        }
        
        // A gun is finished when its count equals its part total: 5, 6, 7 or 7. This is checked
        // after every update, and the first finished gun in order 1 to 4 wins.
        if(game.gun1Count == 5) {
            game.partState = 50;
        }
        else if(game.gun2Count == 6) {
            game.partState = 50;
        }
        else if(game.gun3Count == 7) {
            game.partState = 50;
        }
        else if(game.gun4Count == 7) {
			game.partState = 50;
		}

		// Round won: the view switches to the finished gun's lane, state 0 stops the part machine,
		// and roundEndTicks 1 lets run show the banner and return to the shooting stage.
		if(game.partState == 50) {
			if(game.gun1Count == 5) {
				game.lane = 1;
			}
			else if(game.gun2Count == 6) {
				game.lane = 2;
			}
			else if(game.gun3Count == 7) {
				game.lane = 3;
			}
			else if(game.gun4Count == 7) {
				game.lane = 4;
			}

			showLane();
			game.partState = 0;
			game.roundEndTicks = 1;
			game.stageOver = true;
			game.partSprite.setVisible(false);
		}

		// Timer ran out: the game music starts, the game-over banner shows, and state 101 makes
		// this run only once.
		if(game.partState == 100) {
			
			if(game.soundOn) {
				try {
					game.gameMusic.start();
                } catch (MediaException ex) {}
			}
			
			game.partState = 101;
			game.stageOver = true;
			game.pauseSprite.setVisible(false);
			game.readySprite.setVisible(false);
			game.gameOverSprite.setVisible(true);
		}
    }

    /**
     * Hides every sprite and layer of the shooting and loading stages, used when switching between
     * them; the menu, splash and help sprites are left unchanged.
     */
    private void hideAll() {
        
        game.loadingBack.setVisible(false);
        game.startSprite.setVisible(false);
        game.outSprite.setVisible(false);
        game.buttonSprite.setVisible(false);
        
        for (int i = 0; i < 4; i++) {
            game.lanePatterns[i].setVisible(false);
        }
        
        for (int i = 0; i < 5; i++) {
                game.gun1Parts[i].setVisible(false);
        }

        for (int i = 0; i < 6; i++) {
                game.gun2Parts[i].setVisible(false);
        }

        for (int i = 0; i < 7; i++) {
                game.gun3Parts[i].setVisible(false);
        }

        for (int i = 0; i < 7; i++) {
                game.gun4Parts[i].setVisible(false);
        }

        game.gateSprite.setVisible(false);
        game.laneNumber.setVisible(false);
        game.timerLayer.setVisible(false);
        game.partSprite.setVisible(false);
        game.bangSprite.setVisible(false);
        game.pauseSprite.setVisible(false);
        game.readySprite.setVisible(false);
        game.gameOverSprite.setVisible(false);
        game.wallSprite.setVisible(false);
        game.shootingBack.setVisible(false);
        game.markSprite.setVisible(false);
        game.markPoint.setVisible(false);
        game.lifeLayer.setVisible(false);
        game.ammoLayer.setVisible(false);
        game.scoreLayer.setVisible(false);

        for (int i = 0; i < 8; i++) {
                game.persons[i].setVisible(false);
                game.doors[i].setVisible(false);
        }
    }

    /**
     * Redraws the loading stage for game.lane, from 1 to 4. It sets the lane digit to frame lane −
     * 1 and the gate frame from gateOpen, shows that lane's pattern, shows the start sprite only
     * on lane 1 and the out sprite only on lane 4, and shows only the collected parts of this
     * lane's gun.
     */
    private void showLane() {
        
        game.laneNumber.setFrame(game.lane - 1);

        if (game.gateOpen[game.lane - 1]) {
            game.gateSprite.setFrame(1);
        } else {
            game.gateSprite.setFrame(0);
        }
        
        // All parts are hidden first so pieces from the lane just left do not stay on screen.
        for (int i = 0; i < 5; i++) {
                game.gun1Parts[i].setVisible(false);
        }

        for (int i = 0; i < 6; i++) {
                game.gun2Parts[i].setVisible(false);
        }

        for (int i = 0; i < 7; i++) {
                game.gun3Parts[i].setVisible(false);
        }

        for (int i = 0; i < 7; i++) {
                game.gun4Parts[i].setVisible(false);
        }
        
        switch (game.lane) {
            case 1:
                game.startSprite.setVisible(true);
                game.lanePatterns[0].setVisible(true);
                game.lanePatterns[1].setVisible(false);
                game.lanePatterns[2].setVisible(false);
                game.lanePatterns[3].setVisible(false);
                game.outSprite.setVisible(false);
                
			for (int i = 0; i < 5; i++){
                            if (game.collected[i]) {
                                    game.gun1Parts[i].setVisible(true);
                            }
                    }
                break;
            case 2:
                game.startSprite.setVisible(false);
                game.lanePatterns[0].setVisible(false);
                game.lanePatterns[1].setVisible(true);
                game.lanePatterns[2].setVisible(false);
                game.lanePatterns[3].setVisible(false);
                game.outSprite.setVisible(false);

			for (int i = 0; i < 6; i++){
				// collected is indexed by allgun.png frame, so gun 2's parts start at 5, gun 3's
				// at 11 and gun 4's at 18, matching updateParts.
				if(game.collected[i+5]) {
					game.gun2Parts[i].setVisible(true);
				}
			}
                break;
            case 3:
                game.startSprite.setVisible(false);
                game.lanePatterns[0].setVisible(false);
                game.lanePatterns[1].setVisible(false);
                game.lanePatterns[2].setVisible(true);
                game.lanePatterns[3].setVisible(false);
                game.outSprite.setVisible(false);

			for (int i = 0; i < 7; i++){
				if(game.collected[i+11]) {
					game.gun3Parts[i].setVisible(true);
				}
			}
                break;
            case 4:
                game.startSprite.setVisible(false);
                game.lanePatterns[0].setVisible(false);
                game.lanePatterns[1].setVisible(false);
                game.lanePatterns[2].setVisible(false);
                game.lanePatterns[3].setVisible(true);
                game.outSprite.setVisible(true);

			for (int i = 0; i < 7; i++){
				if(game.collected[i+18]) {
					game.gun4Parts[i].setVisible(true);
				}
			}
			break;
            default:
                break;
        }
    }    
    
    /**
     * Writes timer as two digits into timerLayer. TiledLayer leaves a cell empty for tile 0, so a
     * zero digit uses tile 10 and digits 1 to 9 use their own tile: 90 becomes tiles 9 and 10, and
     * 7 becomes tiles 10 and 7.
     */
    private void updateTimerDisplay() {
        
        int tens;
        int ones;
        
        tens = game.timer / 10;
        ones = game.timer % 10;
        
        if(tens == 0) {
            tens = 10;
        }
        
        game.timerLayer.setCell(0, 0, tens);
        
        if(ones == 0) {
            ones = 10;
        }
        
        game.timerLayer.setCell(1, 0, ones);
    }

    /**
     * Builds the lane digit sprite and the two-cell timer layer from the same 8x9 tiles. Sprite
     * frames count from 0, so laneNumber shows frame lane − 1, while the timer cells start at tile
     * 10.
     */
    private void initLoadNumbers() throws IOException {
        
        game.laneNumber = new Sprite(Image.createImage("/loadnum.png"), 8, 9);
        game.laneNumber.setPosition(game.centerX - 12, game.centerY - 69);
        game.laneNumber.setVisible(false);

        /* TIMER LAYER */
        game.timerLayer = new TiledLayer(2, 1, Image.createImage("/loadnum.png"), 8, 9);

        for(int i = 0; i < 2; i++) {
            game.timerLayer.setCell(i, 0, 10);
        }

        game.timerLayer.setPosition(game.centerX, game.centerY + 67);
        game.timerLayer.setVisible(false);
    }

    /**
     * Fires one shot: it plays the fire sound, spends one ammo, and hits each person that
     * markPoint overlaps pixel for pixel while not also overlapping its door. Frame 1 gives 3
     * life, 2 gives 6 ammo, 3 and 6 cost 1 life, and 4 and 5 add a point and an enemy hit. A hit
     * person turns to frame 0 and its door state to 20. The readouts are refreshed at the end,
     * which may end the stage.
     */
    private void checkHits() {
        
        if(game.soundOn) {
            try {
                game.fireMusic.start();
            } catch (MediaException me) {
            }
        }
        
        game.ammo--;
        
        for(int i = 0; i < 8; i++) {
            
            if(game.markPoint.collidesWith(game.persons[i], true)) {
                if(!game.markPoint.collidesWith(game.doors[i], true)) {
                    
                    try {
                            // The shot sound is stopped as soon as a person is hit, before any hit
                            // sound starts.
                            game.fireMusic.stop();
                    } catch (MediaException me) {
                    }
                    
                    if(game.persons[i].getFrame() == 1) {
                        
                        game.life += 3;
                        
                        if(game.soundOn) {
                            try {
                                game.getMusic.start();
                            } catch (MediaException me) {
                            }
                        }
                    }


                    if(game.persons[i].getFrame() == 2) {
                        
                        game.ammo += 6;
                        
                        if(game.soundOn) {
                            try {
                                game.getMusic.start();
                            } catch (MediaException me) {
                            }
                        }
                    }
                    
                    if(game.persons[i].getFrame() == 3) {
                        
                        game.life -= 1;
                        
                        if(game.soundOn) {
                            try {
                                game.bigFireMusic.start();
                            } catch (MediaException me) {
                            }
                        }
                    }
                    
                    if(game.persons[i].getFrame() == 4) {
                        
                        game.score++;
                        game.enemiesHit++;
                        
                        if(game.soundOn) {
                            try {
                                game.getMusic.start();
                            } catch (MediaException me) {
                            }
                        }
                    }

                    if(game.persons[i].getFrame() == 5) {
                        
                        game.score++;
                        game.enemiesHit++;
                        
                        if(game.soundOn) {
                            try {
                                game.getMusic.start();
                            } catch (MediaException me) {
                            }
                        }
                    }

                    if(game.persons[i].getFrame() == 6) {
                        
                        game.life -= 1;
                        
                        if(game.soundOn) {
                            try {
                                game.bigFireMusic.start();
                            } catch (MediaException me) {
                            }
                        }
                    }
                    
                    // Frame 0 counts for nothing on a later shot, and state 20 makes updateDoors
                    // slide this door closed.
                    game.persons[i].setFrame(0);
                    game.doorStates[i] = 20;
                }
            }
        }
        
        updateScoreDisplay();
    }

    /**
     * Puts the marker and markPoint over the window at markRow (1 to 2) and markColumn (1 to 4).
     * key = row × 10 + column, so row 2, column 3 gives 23 and the point (centerX + 21, centerY +
     * 23), where persons[6] stands. Columns are 43 pixels apart and rows 87; any other key leaves
     * the marker where it is.
     */
    private void moveMark() {
        
        int key = game.markRow * 10 + game.markColumn;
        
        switch(key) {
            case 11:
                game.markSprite.setRefPixelPosition(game.centerX - 65, game.centerY - 64);
                game.markPoint.setRefPixelPosition(game.centerX - 65, game.centerY - 64);
                break;
            case 12:
                game.markSprite.setRefPixelPosition(game.centerX - 22, game.centerY - 64);
                game.markPoint.setRefPixelPosition(game.centerX - 22, game.centerY - 64);
                break;
            case 13:
                game.markSprite.setRefPixelPosition(game.centerX + 21, game.centerY - 64);
                game.markPoint.setRefPixelPosition(game.centerX + 21, game.centerY - 64);
                break;
            case 14:
                game.markSprite.setRefPixelPosition(game.centerX + 64, game.centerY - 64);
                game.markPoint.setRefPixelPosition(game.centerX + 64, game.centerY - 64);
                break;
            case 21:
                game.markSprite.setRefPixelPosition(game.centerX - 65, game.centerY + 23);
                game.markPoint.setRefPixelPosition(game.centerX - 65, game.centerY + 23);
                break;
            case 22:
                game.markSprite.setRefPixelPosition(game.centerX - 22, game.centerY + 23);
                game.markPoint.setRefPixelPosition(game.centerX - 22, game.centerY + 23);
                break;
            case 23:
                game.markSprite.setRefPixelPosition(game.centerX + 21, game.centerY + 23);
                game.markPoint.setRefPixelPosition(game.centerX + 21, game.centerY + 23);
                break;
            case 24:
                game.markSprite.setRefPixelPosition(game.centerX + 64, game.centerY + 23);
                game.markPoint.setRefPixelPosition(game.centerX + 64, game.centerY + 23);
                break;
            default:
                break;
        }
    }
    
    /**
     * Runs the door and person cycle, tracked in game.doorStates. State 10 slides the door off its
     * person, 11 to 19 count every 100 ms while the person shows, 20 slides it back, and 1 to 9
     * count every 300 ms while closed. When a door finishes closing, its person gets a new random
     * frame from 0 to 6. An enemy (frame 4 or 5) still showing when its count reaches 19 costs one
     * life.
     */
    private void updateDoors() {
        
        int j;
        int frame;
        
        // startDelay 0 asks for set-up from the stage entry. Each person gets a random frame from
        // 3 to 6, each door is shown over its person in state 10, and all sprites are placed on
        // the 2 × 4 grid. startDelay 1 lets run count toward 10.
        if(game.startDelay == 0) {
            
            game.startDelay = 1;
            
            for(int i = 0; i < 8; i++) {
                
                j = game.random.nextInt(4) + 3;
                game.persons[i].setVisible(true);
                game.persons[i].setFrame(j);
                game.doors[i].setVisible(true);
                game.doorStates[i] = 10;
            }
            
            game.markSprite.setRefPixelPosition(game.centerX - 65, game.centerY - 64);
            game.markPoint.setRefPixelPosition(game.centerX - 65, game.centerY - 64);
            game.persons[0].setRefPixelPosition(game.centerX - 65, game.centerY - 64);
            game.persons[1].setRefPixelPosition(game.centerX - 22, game.centerY - 64);
            game.persons[2].setRefPixelPosition(game.centerX + 21, game.centerY - 64);
            game.persons[3].setRefPixelPosition(game.centerX + 64, game.centerY - 64);
            game.persons[4].setRefPixelPosition(game.centerX - 65, game.centerY + 23);
            game.persons[5].setRefPixelPosition(game.centerX - 22, game.centerY + 23);
            game.persons[6].setRefPixelPosition(game.centerX + 21, game.centerY + 23);
            game.persons[7].setRefPixelPosition(game.centerX + 64, game.centerY + 23);
            game.doors[0].setRefPixelPosition(game.centerX - 65, game.centerY - 64);
            game.doors[1].setRefPixelPosition(game.centerX - 22, game.centerY - 64);
            game.doors[2].setRefPixelPosition(game.centerX + 21, game.centerY - 64);
            game.doors[3].setRefPixelPosition(game.centerX + 64, game.centerY - 64);
            game.doors[4].setRefPixelPosition(game.centerX - 65, game.centerY + 23);
            game.doors[5].setRefPixelPosition(game.centerX - 22, game.centerY + 23);
            game.doors[6].setRefPixelPosition(game.centerX + 21, game.centerY + 23);
            game.doors[7].setRefPixelPosition(game.centerX + 64, game.centerY + 23);
        }
        
        // Until startDelay reaches 10, nothing moves.
        if(game.startDelay >= 10) {
            
            /* TOP ROW */
            j = game.random.nextInt(4);
            
            // Only one random door per row is handled per call, j from 0 to 3 on top and from 4 to
            // 7 below. A door in state 10 or 20 advances only on calls that pick it.
            if(game.doorStates[j] == 10) {
                
                // A top door opens by moving down 40 pixels from centerY − 64 in steps of 5, and
                // enters state 11 once it reaches centerY − 24.
                if(game.doors[j].getRefPixelY() < game.centerY - 64 + 40) {
                    
                    game.doors[j].move(0, 5);
                }
                else {
                    game.doorStates[j] = 11;
                }
            }
            
            // Closing moves the door back to its resting y. State 1 then starts the closed wait,
            // and the person behind gets a random frame from 0 to 6.
            if(game.doorStates[j] == 20) {
                if(game.doors[j].getRefPixelY() > game.centerY - 64) {
                    
                    game.doors[j].move(0, -5);
                }
                else {
                    
                    game.doorStates[j] = 1;
                    frame = game.random.nextInt(7);
                    game.persons[j].setFrame(frame);
                }
            }
            
            /* BOTTOM ROW */
            j = game.random.nextInt(4) + 4;
            
            // Bottom doors open upwards by the same 40 pixels, from centerY + 23 to centerY − 17,
            // and close downwards.
            if(game.doorStates[j] == 10) {
                if(game.doors[j].getRefPixelY() > game.centerY + 23 - 40) {
                    
                    game.doors[j].move(0, -5);
                }
                else {
                    game.doorStates[j] = 11;
                }
            }
            
            if(game.doorStates[j] == 20) {
                if(game.doors[j].getRefPixelY() < game.centerY + 23) {
                    
                    game.doors[j].move(0, 5);
                }
                else {
                    
                    game.doorStates[j] = 1;
                    frame = game.random.nextInt(7);
                    game.persons[j].setFrame(frame);
                }
            }
            
            /* FRAME DELAY */
            if(game.now - game.frameStart >= 300) {
                
                // Closed wait: states 1 to 9 step every 300 ms and stop at 10, about 2.7 s from 1
                // to reopening.
                game.frameStart = System.currentTimeMillis();
                
                for(int i = 0; i < 8; i++) {
                    if(game.doorStates[i] > 0) {
                        if(game.doorStates[i] < 10) {
                            game.doorStates[i]++;
                        }
                    }
                }
            }

            /* DELAY COUNTER */
            if(game.now - game.lastStepTime >= 100) {
                
                // Showing wait: states 11 to 19 step every 100 ms and stop at 20, so a person
                // shows for about 900 ms unless a hit sets 20 first.
                game.lastStepTime = System.currentTimeMillis();
                for(int i = 0; i < 8; i++) {
                    
                    if(game.doorStates[i] > 10) {
                        if(game.doorStates[i] < 20) {
                            game.doorStates[i]++;
                        }
                    }

                    // Checked right after the step, so it fires once per showing, on the tick when
                    // the count becomes 19.
                    if(game.doorStates[i] == 19) {
                        if(game.persons[i].getFrame() >= 4) {
                            if(game.persons[i].getFrame() <= 5) {
                                
                                if(game.soundOn) {
                                    try {
                                        game.bigFireMusic.start();
                                    } catch (MediaException me) {
                                    }
                                }
                                game.life -= 1;
                                updateScoreDisplay();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clamps life and ammo to 0 to 99 and score to at most 9999, then writes them as digits into
     * the three number layers. A zero digit uses tile 10 because tile 0 leaves a cell empty. If
     * ammo or life is 0, the shooting stage ends with the game-over banner and game music.
     */
    private void updateScoreDisplay() {
        
        int tens;
        int ones;
        int th;
        int h;
        int t;
        int o;
        
        if(game.life < 0) {
            game.life = 0;
        }
        
        if(game.ammo < 0) {
            game.ammo = 0;
        }
        
        if(game.life > 99) {
            game.life = 99;
        }
        
        if(game.ammo > 99) {
            game.ammo = 99;
        }
        
        if(game.score > 9999) {
            game.score = 9999;
        }
        
        tens = game.life / 10;
        ones = game.life % 10;
        
        if(tens == 0) {
            tens = 10;
        }
        
        game.lifeLayer.setCell(0, 0, tens);
        
        if(ones == 0) {
            ones = 10;
        }
        
        game.lifeLayer.setCell(1, 0, ones);
        tens = game.ammo / 10;
        ones = game.ammo % 10;
        
        if(tens == 0) {
            tens = 10;
        }
        
        game.ammoLayer.setCell(0, 0, tens);
        
        if(ones == 0) {
            ones = 10;
        }
        
        game.ammoLayer.setCell(1, 0, ones);
        
        // The score is split into four decimal digits: 1234 gives 1, 2, 3, 4, and 57 gives 0, 0,
        // 5, 7, drawn as tiles 10, 10, 5, 7.
        th = game.score / 1000;
        h = (game.score - th * 1000) / 100;
        t = (game.score - th * 1000 - h * 100) / 10;
        o = game.score - th * 1000 - h * 100 - t * 10;
        
        if(th == 0) {
            th = 10;
        }
        
        game.scoreLayer.setCell(0, 0, th);
        
        if(h == 0) {
            h = 10;
        }
        
        game.scoreLayer.setCell(1, 0, h);
        
        if(t == 0) {
            t = 10;
        }
        
        game.scoreLayer.setCell(2, 0, t);
        
        if(o == 0) {
            o = 10;
        }
        
        game.scoreLayer.setCell(3, 0, o);
        
        // These tests use the clamped values, so a life driven below 0 still ends the stage.
        if(game.ammo == 0) {
            
            if(game.soundOn) {
                try {
                    game.gameMusic.start();
                } catch (MediaException me) {
                }
            }
            
            game.stageOver = true;
            game.markSprite.setVisible(false);
            game.markPoint.setVisible(false);
            game.pauseSprite.setVisible(false);
            game.gameOverSprite.setVisible(true);
        }
        
        if(game.life == 0) {
            
            if(game.soundOn) {
                try {
                    game.gameMusic.start();
                } catch (MediaException me) {
                }
            }
            
            game.stageOver = true;
            game.markSprite.setVisible(false);
            game.markPoint.setVisible(false);
            game.pauseSprite.setVisible(false);
            game.gameOverSprite.setVisible(true);
        }
    }    

    /**
     * Builds the life readout (2 cells), ammo readout (2 cells) and score readout (4 cells) from
     * the 10x11 tiles of number.png, in a row 69 pixels below the centre. Every cell is first
     * cleared to 0 and then set to tile 10, and the layers stay hidden until the shooting stage
     * shows them.
     */
    private void initScoreDisplay() throws IOException {

        game.lifeLayer = new TiledLayer(2, 1, Image.createImage("/number.png"), 10, 11);
        
        for(int i = 0; i < 2; i++) {
            game.lifeLayer.setCell(i, 0, 0);
        }

        game.lifeLayer.setPosition(game.centerX - 54, game.centerY + 69);
        game.ammoLayer = new TiledLayer(2, 1, Image.createImage("/number.png"), 10, 11);
        
        for(int i = 0; i < 2; i++) {
            game.ammoLayer.setCell(i, 0, 0);
        }
        
        game.ammoLayer.setPosition(game.centerX - 11, game.centerY + 69);
        game.scoreLayer = new TiledLayer(4, 1, Image.createImage("/number.png"), 10, 11);

        for(int i = 0; i < 4; i++){
            game.scoreLayer.setCell(i, 0, 0);
        }

        game.scoreLayer.setPosition(game.centerX + 44, game.centerY + 69);
        game.lifeLayer.setCell(0, 0, 10);
        game.lifeLayer.setCell(1, 0, 10);
        game.lifeLayer.setVisible(false);
        game.ammoLayer.setCell(0, 0, 10);
        game.ammoLayer.setCell(1, 0, 10);
        game.ammoLayer.setVisible(false);
        game.scoreLayer.setCell(0, 0, 10);
        game.scoreLayer.setCell(1, 0, 10);
        game.scoreLayer.setCell(2, 0, 10);
        game.scoreLayer.setCell(3, 0, 10);
        game.scoreLayer.setVisible(false);
    }    
}
