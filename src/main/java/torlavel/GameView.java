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

public final class GameView extends GameCanvas implements Runnable {

    private final Shoot game;
    private int partIndex;
    
   public GameView(Shoot theApp) {
        super(true);
        this.game = theApp;
    }
    
    private void initSprites(Graphics g) {
        
        int i;
        Font f;
        
        f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        
        g.setFont(f);
        
        game.layerManager = new LayerManager();
        
        try {
            
            game.playerSprite = new Sprite(Image.createImage("/xing.gif"));
            game.playerSprite.defineReferencePixel(game.playerSprite.getWidth() / 2, game.playerSprite.getHeight() / 2);
            game.playerSprite.setRefPixelPosition(game.level, game.lives);
            game.playerSprite.setVisible(false);
            
            game.playerShadow = new Sprite(Image.createImage("/hvd.gif"));
            game.playerShadow.defineReferencePixel(game.playerShadow.getWidth() / 2, game.playerShadow.getHeight() / 2);
            game.playerShadow.setRefPixelPosition(game.level, game.lives);
            game.playerShadow.setVisible(false);
            
            game.enemySprite = new Sprite(Image.createImage("/menu.gif"));
            game.enemySprite.defineReferencePixel(game.enemySprite.getWidth() / 2, game.enemySprite.getHeight() / 2);
            game.enemySprite.setRefPixelPosition(game.level, game.lives);
            game.enemySprite.setVisible(false);
            
            game.enemyShadow = new Sprite(Image.createImage("/onoff.png"), 17, 7);
            game.enemyShadow.defineReferencePixel(game.enemyShadow.getWidth() / 2, game.enemyShadow.getHeight() / 2);
            game.enemyShadow.setFrame(0);
            game.enemyShadow.setVisible(false);
            
            game.bulletSprite = new Sprite(Image.createImage("/pointer.gif"));
            game.bulletSprite.defineReferencePixel(game.bulletSprite.getWidth() / 2, game.bulletSprite.getHeight() / 2);
            game.bulletSprite.setVisible(false);
            
            game.bulletSprite2 = new Sprite(Image.createImage("/page1.gif"));
            game.bulletSprite2.setPosition(game.level - 80, game.lives - 80);
            game.bulletSprite2.setVisible(false);
            
            game.explosionSprite = new Sprite(Image.createImage("/page2.gif"));
            game.explosionSprite.setPosition(game.level - 80, game.lives - 80);
            game.explosionSprite.setVisible(false);
            
            game.shieldSprite = new Sprite(Image.createImage("/page3.gif"));
            game.shieldSprite.setPosition(game.level - 80, game.lives - 80);
            game.shieldSprite.setVisible(false);
            
            game.powerupSprite = new Sprite(Image.createImage("/arrow.gif"));
            game.powerupSprite.defineReferencePixel(game.powerupSprite.getWidth() / 2, game.powerupSprite.getHeight() / 2);
            game.powerupSprite.setRefPixelPosition(game.level, game.lives + 75);
            game.powerupSprite.setVisible(false);
            
            game.bossSprite = new Sprite(Image.createImage("/back1.gif"));
            game.bossSprite.defineReferencePixel(game.bossSprite.getWidth() / 2, game.bossSprite.getHeight() / 2);
            game.bossSprite.setRefPixelPosition(game.level, game.lives);
            game.bossSprite.setVisible(false);
            
            game.bossShadow = new Sprite(Image.createImage("/start.gif"));
            game.bossShadow.defineReferencePixel(game.bossShadow.getWidth() / 2, game.bossShadow.getHeight() / 2);
            game.bossShadow.setRefPixelPosition(game.level + 68, game.lives - 72);
            game.bossShadow.setVisible(false);
            
            game.bossBullet = new Sprite(Image.createImage("/out.gif"));
            game.bossBullet.defineReferencePixel(game.bossBullet.getWidth() / 2, game.bossBullet.getHeight() / 2);
            game.bossBullet.setRefPixelPosition(game.level + 68, game.lives + 71);
            game.bossBullet.setVisible(false);
            
            game.bossExplosion = new Sprite(Image.createImage("/button.png"), 15, 15);
            game.bossExplosion.defineReferencePixel(game.bossExplosion.getWidth() / 2, game.bossExplosion.getHeight() / 2);
            game.bossExplosion.setRefPixelPosition(game.level + 25, game.lives - 37);
            game.bossExplosion.setFrame(0);
            game.bossExplosion.setVisible(false);
            
            /* PAT1-PAT4 */
            for (i = 0; i < 4; i++) {
                switch (i) {
                    case 0:
                        game.smallEnemies[0] = new Sprite(Image.createImage("/pat1.gif"));
                        break;
                    case 1:
                        game.smallEnemies[1] = new Sprite(Image.createImage("/pat2.gif"));
                        break;
                    case 2:
                        game.smallEnemies[2] = new Sprite(Image.createImage("/pat3.gif"));
                        break;
                    default:
                        game.smallEnemies[3] = new Sprite(Image.createImage("/pat4.gif"));
                        break;
                }
                game.smallEnemies[i].defineReferencePixel(game.smallEnemies[i].getWidth() / 2, game.smallEnemies[i].getHeight() / 2);
                game.smallEnemies[i].setRefPixelPosition(game.level - 19, game.lives + 15);
                game.smallEnemies[i].setFrame(0);
                game.smallEnemies[i].setVisible(false);
            }
            
            /* GUN1A-GUN1E */
            for (i = 0; i < 5; i++) {
                switch (i) {
                    case 0:
                        game.mediumEnemies[i] = new Sprite(Image.createImage("/gun1A.gif"));
                        break;
                    case 1:
                        game.mediumEnemies[i] = new Sprite(Image.createImage("/gun1B.gif"));
                        break;
                    case 2:
                        game.mediumEnemies[i] = new Sprite(Image.createImage("/gun1C.gif"));
                        break;
                    case 3:
                        game.mediumEnemies[i] = new Sprite(Image.createImage("/gun1D.gif"));
                        break;
                    case 4:
                        game.mediumEnemies[i] = new Sprite(Image.createImage("/gun1E.gif"));
                        break;
                }
                game.mediumEnemies[i].defineReferencePixel(game.mediumEnemies[i].getWidth() / 2, game.mediumEnemies[i].getHeight() / 2);
                game.mediumEnemies[i].setRefPixelPosition(game.level - 21, game.lives + 14);
                game.mediumEnemies[i].setVisible(false);
            }
            
            /* GUN2A-GUN2F */
            for (i = 0; i < 6; i++) {
                switch (i) {
                    case 0:
                        game.largeEnemies[i] = new Sprite(Image.createImage("/gun2A.gif"));
                        break;
                    case 1:
                        game.largeEnemies[i] = new Sprite(Image.createImage("/gun2B.gif"));
                        break;
                    case 2:
                        game.largeEnemies[i] = new Sprite(Image.createImage("/gun2C.gif"));
                        break;
                    case 3:
                        game.largeEnemies[i] = new Sprite(Image.createImage("/gun2D.gif"));
                        break;
                    case 4:
                        game.largeEnemies[i] = new Sprite(Image.createImage("/gun2E.gif"));
                        break;
                    case 5:
                        game.largeEnemies[i] = new Sprite(Image.createImage("/gun2F.gif"));
                        break;
                }
                game.largeEnemies[i].defineReferencePixel(game.largeEnemies[i].getWidth() / 2, game.largeEnemies[i].getHeight() / 2);
                game.largeEnemies[i].setRefPixelPosition(game.level - 20, game.lives + 15);
                game.largeEnemies[i].setVisible(false);
            }
            
            /* GUN3A-GUN3G */
            for (i = 0; i < 7; i++) {
                switch (i) {
                    case 0:
                        game.bulletPool[i] = new Sprite(Image.createImage("/gun3A.gif"));
                        break;
                    case 1:
                        game.bulletPool[i] = new Sprite(Image.createImage("/gun3B.gif"));
                        break;
                    case 2:
                        game.bulletPool[i] = new Sprite(Image.createImage("/gun3C.gif"));
                        break;
                    case 3:
                        game.bulletPool[i] = new Sprite(Image.createImage("/gun3D.gif"));
                        break;
                    case 4:
                        game.bulletPool[i] = new Sprite(Image.createImage("/gun3E.gif"));
                        break;
                    case 5:
                        game.bulletPool[i] = new Sprite(Image.createImage("/gun3F.gif"));
                        break;
                    case 6:
                        game.bulletPool[i] = new Sprite(Image.createImage("/gun3G.gif"));
                        break;
                }
                game.bulletPool[i].defineReferencePixel(game.bulletPool[i].getWidth() / 2, game.bulletPool[i].getHeight() / 2);
                game.bulletPool[i].setRefPixelPosition(game.level - 19, game.lives + 15);
                game.bulletPool[i].setVisible(false);
            }
            
            /* GUN4A-GUN4G */
            for (i = 0; i < 7; i++) {
                switch (i) {
                    case 0:
                        game.rocketPool[i] = new Sprite(Image.createImage("/gun4A.gif"));
                        break;
                    case 1:
                        game.rocketPool[i] = new Sprite(Image.createImage("/gun4B.gif"));
                        break;
                    case 2:
                        game.rocketPool[i] = new Sprite(Image.createImage("/gun4C.gif"));
                        break;
                    case 3:
                        game.rocketPool[i] = new Sprite(Image.createImage("/gun4D.gif"));
                        break;
                    case 4:
                        game.rocketPool[i] = new Sprite(Image.createImage("/gun4E.gif"));
                        break;
                    case 5:
                        game.rocketPool[i] = new Sprite(Image.createImage("/gun4F.gif"));
                        break;
                    case 6:
                        game.rocketPool[i] = new Sprite(Image.createImage("/gun4G.gif"));
                        break;
                }
                game.rocketPool[i].defineReferencePixel(game.rocketPool[i].getWidth() / 2, game.rocketPool[i].getHeight() / 2);
                game.rocketPool[i].setRefPixelPosition(game.level - 19, game.lives + 15);
                game.rocketPool[i].setVisible(false);
            }
            
            game.gameOverSprite = new Sprite(Image.createImage("/gate.png"), 26, 26);
            game.gameOverSprite.defineReferencePixel(game.gameOverSprite.getWidth() / 2, game.gameOverSprite.getHeight() / 2);
            game.gameOverSprite.setRefPixelPosition(game.level + 61, game.lives + 21);
            game.gameOverSprite.setFrame(0);
            game.gameOverSprite.setVisible(false);
            
            game.scoreSprite = new Sprite(Image.createImage("/allgun.png"), 31, 30);
            game.scoreSprite.defineReferencePixel(game.scoreSprite.getWidth() / 2, game.scoreSprite.getHeight() / 2);
            game.scoreSprite.setVisible(false);
            
            game.livesSprite = new Sprite(Image.createImage("/bang.gif"));
            game.livesSprite.defineReferencePixel(game.livesSprite.getWidth() / 2, game.livesSprite.getHeight() / 2);
            game.livesSprite.setVisible(false);
            
            game.pauseSprite = new Sprite(Image.createImage("/pause.gif"));
            game.pauseSprite.defineReferencePixel(game.pauseSprite.getWidth() / 2, game.pauseSprite.getHeight() / 2);
            game.pauseSprite.setVisible(false);
            
            game.menuSprite = new Sprite(Image.createImage("/game.gif"));
            game.menuSprite.defineReferencePixel(game.menuSprite.getWidth() / 2, game.menuSprite.getHeight() / 2);
            game.menuSprite.setVisible(false);
            
            game.helpSprite = new Sprite(Image.createImage("/ready.gif"));
            game.helpSprite.defineReferencePixel(game.helpSprite.getWidth() / 2, game.helpSprite.getHeight() / 2);
            game.helpSprite.setVisible(false);
            
            /* LOADNUM.PNG - 8X9 */
            initHud();
            
            game.itemSprite1 = new Sprite(Image.createImage("/wall.gif"));
            game.itemSprite1.defineReferencePixel(game.itemSprite1.getWidth() / 2, game.itemSprite1.getHeight() / 2);
            game.itemSprite1.setRefPixelPosition(game.level, game.lives);
            game.itemSprite1.setVisible(false);
            
            game.itemSprite2 = new Sprite(Image.createImage("/back.gif"));
            game.itemSprite2.defineReferencePixel(game.itemSprite2.getWidth() / 2, game.itemSprite2.getHeight() / 2);
            game.itemSprite2.setRefPixelPosition(game.level, game.lives);
            game.itemSprite2.setVisible(false);
            
            game.itemSprite3 = new Sprite(Image.createImage("/mark.png"), 15, 15);
            game.itemSprite3.defineReferencePixel(game.itemSprite3.getWidth() / 2, game.itemSprite3.getHeight() / 2);
            game.itemSprite3.setRefPixelPosition(game.level - 83, game.lives - 101);
            game.itemSprite3.setFrame(0);
            game.itemSprite3.setVisible(false);
            
            game.itemSprite4 = new Sprite(Image.createImage("/pmark.png"));
            game.itemSprite4.defineReferencePixel(game.itemSprite4.getWidth() / 2, game.itemSprite4.getHeight() / 2);
            game.itemSprite4.setRefPixelPosition(game.level - 83, game.lives - 101);
            game.itemSprite4.setVisible(false);
            
            /* PERSON.PNG - 30X40 */
            for (i = 0; i < 8; i++) {
                game.leftTurrets[i] = new Sprite(Image.createImage("/person.png"), 30, 40);
                game.leftTurrets[i].defineReferencePixel(game.leftTurrets[i].getWidth() / 2, game.leftTurrets[i].getHeight() / 2);
                game.leftTurrets[i].setVisible(false);
            }
            
            /* DOOR.GIF */
            for (i = 0; i < 8; i++) {
                game.rightTurrets[i] = new Sprite(Image.createImage("/door.gif"));
                game.rightTurrets[i].defineReferencePixel(game.rightTurrets[i].getWidth() / 2, game.rightTurrets[i].getHeight() / 2);
                game.rightTurrets[i].setVisible(false);
            }
            
            /* NUMBER.PNG - 10X11 */
            initScoreDisplay();
        } catch (IOException ex) {
        }
        
        /* LAYER MANAGER */
        game.layerManager.append(game.menuSprite);
        game.layerManager.append(game.helpSprite);
        game.layerManager.append(game.pauseSprite);
        game.layerManager.append(game.itemSprite3);
        game.layerManager.append(game.itemSprite4);
        game.layerManager.append(game.mapLayer1);
        game.layerManager.append(game.mapLayer2);
        game.layerManager.append(game.mapLayer3);
        game.layerManager.append(game.itemSprite1);
        
        for (i = 0; i < 8; i++) {
            game.layerManager.append(game.rightTurrets[i]);
        }
        
        for (i = 0; i < 8; i++) {
            game.layerManager.append(game.leftTurrets[i]);
        }
        
        game.layerManager.append(game.itemSprite2);
        game.layerManager.append(game.livesSprite);
        
        for (i = 0; i < 5; i++) {
            game.layerManager.append(game.mediumEnemies[i]);
        }
        
        for (i = 0; i < 6; i++) {
            game.layerManager.append(game.largeEnemies[i]);
        }
        
        for (i = 0; i < 7; i++) {
            game.layerManager.append(game.bulletPool[i]);
        }
        
        for (i = 0; i < 7; i++) {
            game.layerManager.append(game.rocketPool[i]);
        }
        
        for (i = 0; i < 4; i++) {
            game.layerManager.append(game.smallEnemies[i]);
        }
        
        game.layerManager.append(game.gameOverSprite);
        game.layerManager.append(game.hudSprite);
        game.layerManager.append(game.background);
        game.layerManager.append(game.bossExplosion);
        game.layerManager.append(game.bossShadow);
        game.layerManager.append(game.bossBullet);
        game.layerManager.append(game.scoreSprite);
        game.layerManager.append(game.bossSprite);
        game.layerManager.append(game.playerSprite);
        game.layerManager.append(game.playerShadow);
        game.layerManager.append(game.bulletSprite);
        game.layerManager.append(game.enemyShadow);
        game.layerManager.append(game.enemySprite);
        game.layerManager.append(game.bulletSprite2);
        game.layerManager.append(game.explosionSprite);
        game.layerManager.append(game.shieldSprite);
        game.layerManager.append(game.powerupSprite);
        
        /* SET VIEWPORT */
        game.layerManager.setViewWindow(0, 0, getWidth(), getHeight());
    }
    
    /* MAIN LOOP */
    public final void run() {
        
        int keyState;

        /* MAIN LOOP */
        while (!game.paused) {
            
            /* GET GRAPHICS INSTANCE */
            getGraphics();

            /* STARTUP SEQUENCE */
            if (game.startLevel == 1) {

                /* GET GRAPHICS INSTANCE */
                Graphics g = getGraphics();

                /* TRY TO MAKE SURE WE'RE IN FULL SCREEN MODE TOO! */
                if (game.state == 0) {

                    setFullScreenMode(true);

                    try {
                        Thread.currentThread();
                        Thread.sleep(1);
                    } catch (Exception ex) {
                    }
                    
                    game.level = getWidth() / 2;
                    game.lives = getHeight() / 2;
                    game.lastFireTime = System.currentTimeMillis();
                    game.lastBonusTime = System.currentTimeMillis();
                    game.state = 1;
                }

                /* COUNT UP EVERY 100MS */
                game.lastEnemyTime = System.currentTimeMillis();
                if (game.lastEnemyTime - game.lastBonusTime >= 100) {
                    if (game.state < 10) {
                        game.state++;
                        game.lastBonusTime = System.currentTimeMillis();
                    }
                }

                /* LOAD SPRITES AND MUSIC */
                if (game.state == 10) {
                    
                    game.level = getWidth() / 2;
                    game.lives = getHeight() / 2;
                    initSprites(g);
                    game.loadMusic();
                    game.lastEnemyTime = System.currentTimeMillis();
                    game.state = 100;
                    game.lastBonusTime = System.currentTimeMillis();
                }

                /* FIRST SPLASH IMAGE */
                if (game.state == 100) {

                    if (game.running) {
                        try {
                            game.mainMusic.start();
                        } catch (MediaException me) {
                        }
                    }

                    game.playerSprite.setVisible(true);
                    game.lastRocketTime = System.currentTimeMillis();

                    if (game.lastRocketTime - game.lastBonusTime >= 100) {

                        game.tick++;
                        game.lastBonusTime = System.currentTimeMillis();
                    }

                    if (game.tick == game.maxAmmo) {

                        game.lastBonusTime = System.currentTimeMillis();
                        game.tick = 0;
                        game.playerSprite.setVisible(false);
                        game.state = 101;
                    }
                }

                /* SECOND SPLASH IMAGE */
                if (game.state == 101) {

                    game.playerShadow.setVisible(true);
                    game.lastRocketTime = System.currentTimeMillis();

                    if (game.lastRocketTime - game.lastBonusTime >= 100) {

                        game.tick++;
                        game.lastBonusTime = System.currentTimeMillis();
                    }

                    if (game.tick == game.maxAmmo) {

                        game.lastBonusTime = System.currentTimeMillis();
                        game.tick = 0;
                        game.playerShadow.setVisible(false);
                        game.state = 102;
                    }
                }

                /* SHOW MENU */
                if (game.state == 102) {

                    game.enemySprite.setVisible(true);
                    game.enemyShadow.setRefPixelPosition(game.level - 14, game.lives + 37);
                    game.enemyShadow.setVisible(true);
                    game.lastRocketTime = System.currentTimeMillis();

                    if (game.lastRocketTime - game.lastBonusTime >= 5) {
                        game.tick++;
                        game.lastBonusTime = System.currentTimeMillis();
                    }

                    if (game.tick == game.maxAmmo) {

                        game.lastBonusTime = System.currentTimeMillis();
                        game.tick = 0;
                        game.state = 103;
                        game.startLevel = 2;
                    }
                }

                /* LOADING TEXT */
                if (game.state < 100) {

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
            if (game.startLevel == 2) {

                /* GET GRAPHICS INSTANCE */
                Graphics g = getGraphics();

                if (game.state == 103) {

                    game.bulletSprite.setRefPixelPosition(game.level - 67, game.lives + 37);
                    game.bulletSprite.setVisible(true);
                    game.state = 104;
                    game.tick = 0;
                    game.speed = 2;
                    game.lastShieldTime = System.currentTimeMillis();
                }

                /* KEY DELAY */
                game.lastRocketTime = System.currentTimeMillis();

                if (game.lastRocketTime - game.lastShieldTime >= 100) {

                    game.lastShieldTime = System.currentTimeMillis();

                    if (game.tick < game.maxLives) {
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

                if (game.tick == game.maxLives) {

                    if ((keyState & UP_PRESSED) != 0) {

                        if (game.speed > 1) {
                            game.speed--;
                        }
                        
                        if (game.speed < 4) {
                            updatePointer();
                        }
                        
                        game.tick = 0;
                    } else if ((keyState & DOWN_PRESSED) != 0) {

                        if (game.speed < 4) {
                            game.speed++;
                        }
                        
                        updatePointer();
                        game.tick = 0;
                    } else if ((keyState & FIRE_PRESSED) != 0) {

                        if (game.speed == 2) {
                            toggleSound();
                        }

                        if (game.speed == 4) {
                            
                            WRAPPER.launch(game);
                            game.destroyApp(false);
                        }
                        
                        if (game.speed == 10) {

                            game.enemySprite.setVisible(true);
                            game.enemyShadow.setVisible(true);
                            game.bulletSprite.setVisible(true);
                            game.speed = 2;
                            updatePointer();
                        }
                        
                        if (game.speed == 3) {

                            game.enemySprite.setVisible(false);
                            game.enemyShadow.setVisible(false);
                            game.bulletSprite.setVisible(false);
                            game.speed = 10;
                            game.startLevel = 3;
                        }
                        
                        if (game.speed == 1) {

                            try {
                                game.mainMusic.stop();
                            } catch (MediaException me) {
                            }
                            
                            if (game.running) {
                                try {
                                    game.gameMusic.start();
                                } catch (MediaException me) {
                                }
                            }
                            
                            game.enemySprite.setVisible(false);
                            game.enemyShadow.setVisible(false);
                            game.bulletSprite.setVisible(false);
                            game.speed = 10;
                            game.startLevel = 4;
                        }
                        
                        game.tick = 0;
                    }
                }
            }
            
            /* HELP PAGES */
            if (game.startLevel == 3){
                
                /* GET GRAPHICS INSTANCE */
                Graphics g = getGraphics();
		
                if (game.speed == 10) {
                    
                    game.spawnDelay = 1;
                    updateMenu();
                    game.powerupSprite.setVisible(true);
                    game.enemySprite.setVisible(false);
                    game.speed = 11;
                    game.tick = 0;
                    game.lastShieldTime = System.currentTimeMillis();
                }
			
                /* KEY DELAY */
                game.lastRocketTime = System.currentTimeMillis();
                if (game.lastRocketTime - game.lastShieldTime >= 100) {
                    
                    game.lastShieldTime = System.currentTimeMillis();
                    
                    if (game.tick < game.maxLives) {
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
                
                if (game.tick == game.maxLives) {
                    
                    if ((keyState & FIRE_PRESSED) != 0) {
                        
                        game.spawnDelay = 0;
                        updateMenu();
                        game.speed = 2;
                        game.startLevel = 2;
                        game.tick = 0;
                    } else if ((keyState & LEFT_PRESSED) != 0) {
                        
                        game.spawnDelay--;
                        
                        if (game.spawnDelay == 0) {
                            game.spawnDelay = 3;
                        }
                        
                        updateMenu();
                        game.tick = 0;
                    } else if ((keyState & RIGHT_PRESSED) != 0) {
                        
                        game.spawnDelay++;
                        
                        if (game.spawnDelay == 4) {
                            game.spawnDelay = 1;
                        }
                        
                        updateMenu();
                        game.tick = 0;
                    }
                }
            }
            
            /* SHOOTING STAGE */
            if (game.startLevel == 4) {

                /* GET GRAPHICS INSTANCE */
                Graphics g = getGraphics();
                
                if (game.speed == 10) {

                    game.speed = 11;
                    game.tick = 0;
                    game.itemSprite1.setVisible(true);
                    game.itemSprite2.setVisible(true);
                    game.itemSprite3.setVisible(true);
                    game.itemSprite4.setVisible(true);
                    game.mapLayer1.setVisible(true);
                    game.mapLayer2.setVisible(true);
                    game.mapLayer3.setVisible(true);
                    game.stageTimer = 0;
                    game.pauseTicks = 1;
                    game.comboCount = 1;
                    updateScoreDisplay();
                    spawnTargets();
                    game.soundOn = false;
                    game.gameOver = false;
                    game.pauseSprite.setRefPixelPosition(game.level, game.lives - 15);
                    game.helpSprite.setRefPixelPosition(game.level, game.lives - 15);
                    game.menuSprite.setRefPixelPosition(game.level, game.lives - 15);
                    game.bonusScore = 0;
                    game.lastShieldTime = System.currentTimeMillis();
                    game.lastPowerTime = System.currentTimeMillis();
                    game.pauseStart = System.currentTimeMillis();
                    game.frameStart = System.currentTimeMillis();
                    game.lastBonusTime = System.currentTimeMillis();
                }

                /* KEY DELAY */
                game.lastRocketTime = System.currentTimeMillis();

                if (game.lastRocketTime - game.lastShieldTime >= 100) {

                    game.lastShieldTime = System.currentTimeMillis();

                    if (game.tick < game.maxLives) {
                        game.tick++;
                    }
                }

                /* RUNNING AND NOT PAUSED */
                if (!game.gameOver) {
                    if (!game.soundOn) {

                        /* BLINK MARKER */
                        if (game.lastRocketTime - game.lastPowerTime >= 100) {

                            game.lastPowerTime = System.currentTimeMillis();

                            if (game.itemSprite3.getFrame() == 0) {
                                game.itemSprite3.setFrame(1);
                            } else {
                                game.itemSprite3.setFrame(0);
                            }
                        }

                        /* START DELAY */
                        if (game.lastRocketTime - game.pauseStart >= 100) {
                            game.pauseStart = System.currentTimeMillis();

                            if (game.stageTimer > 0) {
                                if (game.stageTimer < 10) {
                                    game.stageTimer++;
                                }
                            }
                        }

                        spawnTargets();
                    }
                }

                /* STAGE CLEARED */
                if (game.bonusScore >= 20) {

                    if (game.bonusScore == 20) {

                        game.bonusScore = 21;
                        game.soundOn = true;
                        game.itemSprite3.setVisible(false);
                        game.itemSprite4.setVisible(false);
                        game.pauseSprite.setVisible(false);
                        game.helpSprite.setVisible(true);
                    }

                    if (game.lastRocketTime - game.lastPowerTime >= 100) {

                        game.lastPowerTime = System.currentTimeMillis();
                        game.bonusScore++;
                    }

                    if (game.bonusScore == 40) {

                        hideAll();
                        game.speed = 10;
                        game.startLevel = 5;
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

                if (!game.soundOn) {

                    keyState = getKeyStates();

                    /* PAUSE */
                    if ((keyState & GAME_A_PRESSED) != 0) {

                        if (game.tick == game.maxLives) {

                            if (game.gameOver) {

                                game.gameOver = false;
                                game.pauseSprite.setVisible(false);
                            } else {

                                game.gameOver = true;
                                game.pauseSprite.setVisible(true);
                            }

                            game.tick = 0;
                        }
                    }

                    if (!game.gameOver) {
                        
                        /* SHOOT */
                        if ((keyState & FIRE_PRESSED) != 0) {

                            if (game.tick == game.maxLives) {
                                
                                checkHits();
                                game.tick = 0;
                            }
                        }

                        /* MOVE LEFT */
                        if ((keyState & LEFT_PRESSED) != 0) {

                            if (game.tick == game.maxLives) {

                                if (game.pauseTicks > 1) {

                                    game.pauseTicks--;
                                    setHudPosition();
                                    game.tick = 0;
                                }
                            }
                        }

                        /* MOVE RIGHT */
                        if ((keyState & RIGHT_PRESSED) != 0) {

                            if (game.tick == game.maxLives) {

                                if (game.pauseTicks < 4) {

                                    game.pauseTicks++;
                                    setHudPosition();
                                    game.tick = 0;
                                }
                            }
                        }

                        /* MOVE UP */
                        if ((keyState & UP_PRESSED) != 0) {

                            if (game.tick == game.maxLives) {

                                if (game.comboCount > 1) {

                                    game.comboCount--;
                                    setHudPosition();
                                    game.tick = 0;
                                }
                            }
                        }

                        /* MOVE DOWN */
                        if ((keyState & DOWN_PRESSED) != 0) {

                            if (game.tick == game.maxLives) {

                                if (game.comboCount < 2) {

                                    game.comboCount++;
                                    setHudPosition();
                                    game.tick = 0;
                                }
                            }
                        }
                    }
                }
            }
            
            /* LOADING STAGE */
            if(game.startLevel == 5) {
                
                /* GET GRAPHICS INSTANCE */
                Graphics g = getGraphics();
                
                if(game.speed == 10) {
                    
                    game.bossSprite.setVisible(true);
                    game.bossShadow.setVisible(true);
                    game.bossExplosion.setVisible(true);
                    game.smallEnemies[0].setVisible(true);
                    game.gameOverSprite.setVisible(true);
                    game.speed = 11;
                    game.tick = 0;
                    game.enemyCount = 90;
                    updateAmmoDisplay();
                    game.bulletCount = 1;
                    game.hudSprite.setFrame(game.bulletCount - 1);
                    game.hudSprite.setVisible(true);
                    game.background.setVisible(true);
                    game.gameOverSprite.setFrame(0);
                    
                    for (int i = 0; i < 4; i++) {
                        game.keyHeld[i] = false;
                    }
                    
                    for (int i = 0; i < 25; i++) {
                        
                        game.shotDone[i] = false;
                        game.shuffleOrder[i] = i;
                    }
                    
                    game.score = 1;
                    game.hits = 25;
                    game.gameOver = false;
                    game.soundOn = false;
                    game.pauseSprite.setRefPixelPosition(game.level - 19, game.lives + 15);
                    game.helpSprite.setRefPixelPosition(game.level - 19, game.lives + 15);
                    game.menuSprite.setRefPixelPosition(game.level - 19, game.lives + 15);
                    game.shots = 0;
                    game.bombCount = 0;
                    game.coinCount = 0;
                    game.timerTicks = 0;
                    game.frameCount = 0;
                    game.difficulty++;
                    
                    if (game.difficulty == 3) {
                        game.frameDelay = 2000;
                    }
                    
                    if (game.difficulty == 6) {
                        game.frameDelay = 1000;
                    }
                    
                    game.lastShieldTime = System.currentTimeMillis();
                    game.lastPowerTime = System.currentTimeMillis();
                    game.pauseStart = System.currentTimeMillis();
                    game.frameStart = System.currentTimeMillis();
                }
                
                 /* KEY DELAY */
                game.lastRocketTime = System.currentTimeMillis();
                if(game.lastRocketTime - game.lastShieldTime >= 100) {
                    
                    game.lastShieldTime = System.currentTimeMillis();
                    
                    if(game.tick < game.maxLives) {
                        game.tick++;
                    }
                }

                if(!game.gameOver) {

                    if(!game.soundOn) {

                        if(game.lastRocketTime - game.lastPowerTime >= 50) {

                            game.lastPowerTime = System.currentTimeMillis();

                            if(game.bossExplosion.getFrame() == 0) {
                                game.bossExplosion.setFrame(1);
                            }
                            else {
                                game.bossExplosion.setFrame(0);
                            }
                        }

                        if(game.lastRocketTime - game.frameStart >= game.frameDelay) {

                            game.frameStart = System.currentTimeMillis();

                            if(game.enemyCount > 0) {
                                game.enemyCount--;
                            }

                            updateAmmoDisplay();

                            
                            if(game.enemyCount == 0) {
                                game.score = 100;
                            }
                        }
                        
                        updateShooting();
                    }
                }
                
                if(game.frameCount >= 1) {
					
                    if(game.frameCount == 1) {
						
                        game.pauseSprite.setVisible(false);
                        game.helpSprite.setVisible(true);
                        game.menuSprite.setVisible(false);
                    }

                    if(game.lastRocketTime - game.pauseStart >= 100) {
                        
                        game.pauseStart = System.currentTimeMillis();
                        game.frameCount++;
                    }

                    if(game.frameCount == 20) {
						
                        game.frameCount = 0;
                        hideAll();
                        game.speed = 10;
                        game.startLevel = 4;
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
                
                if((keyState & GAME_A_PRESSED) != 0) {
                    
                    if (game.tick == game.maxLives) {

                        if(game.gameOver) {
                            
                            game.gameOver = false;
                            game.pauseSprite.setVisible(false);
                        }
                        else {
                            
                            game.gameOver = true;
                            game.pauseSprite.setVisible(true);
                        }

                        game.tick = 0;
                    }
                }

                if(game.tick == game.maxLives) {
                    
                    if(!game.gameOver) {

                        if(!game.soundOn) {

                            if((keyState & FIRE_PRESSED) != 0) {
                                
                                if(game.gameOverSprite.getFrame() == 0) {

                                    game.gameOverSprite.setFrame(1);
                                    if(game.scoreSprite.collidesWith(game.gameOverSprite, true)) {
                                        
                                        game.gameOverSprite.setFrame(0);
                                    }
                                    else {
                                        game.keyHeld[game.bulletCount - 1] = true;
                                    }
                                }
                                else {

                                    game.gameOverSprite.setFrame(0);
                                    if(game.scoreSprite.collidesWith(game.gameOverSprite, true)) {
                                        
                                        game.gameOverSprite.setFrame(1);
                                    }
                                    else {
                                        game.keyHeld[game.bulletCount - 1] = false;
                                    }
                                }
                                
                                game.tick = 0;
                            }
                            else if((keyState & LEFT_PRESSED) != 0) {
                                
                                if(game.bulletCount > 1) {
                                    game.bulletCount--;
                                    showStage();
                                }
                                
                                game.tick = 0;
                            }
                            else if((keyState & RIGHT_PRESSED) != 0) {
                                if(game.bulletCount < 4) {
                                    game.bulletCount++;
                                    showStage();
                                }
                                
                                game.tick = 0;
                            }
                        }
                    }
                }
            }

            /* WAIT 1 MS */
            try {
                Thread.currentThread();
                Thread.sleep(1);
            } catch (Exception e) {
            }
        }
    }
    
    public final void keyPressed(int keyCode) {

        GameView hud;

        getGameAction(keyCode);

        if (keyCode == -8) {

            if (game.state >= 100) {

                hud = this;

                game.playerSprite.setVisible(false);
                hud.game.playerShadow.setVisible(false);
                hud.game.enemySprite.setVisible(false);
                hud.game.enemyShadow.setVisible(false);
                hud.game.bulletSprite.setVisible(false);
                hud.game.bulletSprite2.setVisible(false);
                hud.game.explosionSprite.setVisible(false);
                hud.game.shieldSprite.setVisible(false);
                hud.game.powerupSprite.setVisible(false);
                hud.game.bossSprite.setVisible(false);
                hud.game.bossShadow.setVisible(false);
                hud.game.bossBullet.setVisible(false);
                hud.game.bossExplosion.setVisible(false);

                for (int i = 0; i < 4; i++) {
                    hud.game.smallEnemies[i].setVisible(false);
                }

                for (int i = 0; i < 5; i++) {
                    hud.game.mediumEnemies[i].setVisible(false);
                }

                for (int i = 0; i < 6; i++) {
                    hud.game.largeEnemies[i].setVisible(false);
                }

                for (int i = 0; i < 7; i++) {
                    hud.game.bulletPool[i].setVisible(false);
                }

                for (int i = 0; i < 7; i++) {
                    hud.game.rocketPool[i].setVisible(false);
                }

                hud.game.gameOverSprite.setVisible(false);
                hud.game.hudSprite.setVisible(false);
                hud.game.background.setVisible(false);
                hud.game.scoreSprite.setVisible(false);
                hud.game.livesSprite.setVisible(false);
                hud.game.pauseSprite.setVisible(false);
                hud.game.helpSprite.setVisible(false);
                hud.game.menuSprite.setVisible(false);
                hud.game.itemSprite1.setVisible(false);
                hud.game.itemSprite2.setVisible(false);
                hud.game.itemSprite3.setVisible(false);
                hud.game.itemSprite4.setVisible(false);
                hud.game.mapLayer1.setVisible(false);
                hud.game.mapLayer2.setVisible(false);
                hud.game.mapLayer3.setVisible(false);

                for (int i = 0; i < 8; i++) {
                    hud.game.leftTurrets[i].setVisible(false);
                    hud.game.rightTurrets[i].setVisible(false);
                }

                if (hud.game.running) {
                    try {
                        hud.game.mainMusic.start();
                    } catch (MediaException me) {
                    }
                }

                hud.game.selectedMenu = 0;
                hud.game.fireRate = 20;
                hud.game.enemySpawnRate = 20;
                hud.game.difficulty = 0;
                hud.game.frameDelay = 3000;
                hud.game.state = 102;
                hud.game.tick = 0;
                hud.game.startLevel = 1;
            }
        }
    }
   
    private void updatePointer() {
        switch (game.speed) {
            case 1:
                game.bulletSprite.setRefPixelPosition(game.level - 67, game.lives + 25);
                break;
            case 2:
                game.bulletSprite.setRefPixelPosition(game.level - 67, game.lives + 37);
                break;
            case 3:
                game.bulletSprite.setRefPixelPosition(game.level - 67, game.lives + 49);
                break;
            case 4:
                game.bulletSprite.setRefPixelPosition(game.level - 67, game.lives + 61);
                break;
            default:
                break;
        }
    }

    private void toggleSound() {
        
        if(!game.running) {
            
            game.running = true;
            game.enemyShadow.setFrame(0);
            
            try {
                game.mainMusic.start();
            } catch (MediaException me) {
            }
        }
        else {
            
            game.running = false;
            game.enemyShadow.setFrame(1);
            
            try {
                game.mainMusic.stop();
            } catch (MediaException me) {
            }
        }
    }
    
    private void updateMenu() {
        
        switch (game.spawnDelay) {
            
            case 0:
                game.bulletSprite2.setVisible(false);
                game.explosionSprite.setVisible(false);
                game.shieldSprite.setVisible(false);
                game.powerupSprite.setVisible(false);
                game.enemySprite.setVisible(true);
                game.enemyShadow.setVisible(true);
                game.bulletSprite.setRefPixelPosition(game.level - 67, game.lives + 37);
                game.bulletSprite.setVisible(true);
                break;
            case 1:
                game.bulletSprite2.setVisible(true);
                game.explosionSprite.setVisible(false);
                game.shieldSprite.setVisible(false);
                break;
            case 2:
                game.bulletSprite2.setVisible(false);
                game.explosionSprite.setVisible(true);
                game.shieldSprite.setVisible(false);
                break;
            case 3:
                game.bulletSprite2.setVisible(false);
                game.explosionSprite.setVisible(false);
                game.shieldSprite.setVisible(true);
                break;
            default:
                break;
        }
    }
    
    private void updateShooting() {
        
        int shots;
        
        if(game.score == 1) {
            
            partIndex = game.random.nextInt(game.hits);
            shots = game.shuffleOrder[partIndex];
            
            game.scoreSprite.setVisible(false);
            game.scoreSprite.setFrame(shots);
            game.scoreSprite.setRefPixelPosition(game.level + 68, game.lives - 74);
            game.score = 2;
            game.killCount = 0;
            game.livesSprite.setVisible(false);
        }
        else if(game.score == 2) {
            
            if(game.bulletCount == 1) {
                
                game.scoreSprite.setVisible(true);
            }
            else {
                
                game.scoreSprite.setVisible(false);
            }
            
            if(game.lastRocketTime - game.pauseStart >= 10) {
                
                game.pauseStart = System.currentTimeMillis();
                game.scoreSprite.move(0, 2);
                
                if(game.scoreSprite.getRefPixelY() >= 124) {
                    if(game.scoreSprite.getRefPixelY() <= 127) {
                        
                        /* GATE OPEN */
                        if(game.keyHeld[0]) {
                            
                            game.scoreSprite.move(-1, -2);
                            if(game.scoreSprite.getRefPixelX() <= game.level + 55) {

                                if(game.scoreSprite.getFrame() < 5) {
                                    
                                    if(game.running) {
                                        try {
                                            game.getMusic.start();
                                        } catch (MediaException ex) {}
                                    }
                                    
                                    if(game.bulletCount == 1) {
                                        game.mediumEnemies[game.scoreSprite.getFrame()].setVisible(true);
                                    }
                                    
                                    game.shots++;
                                    game.shotDone[game.scoreSprite.getFrame()] = true;
                                    game.shuffleOrder[partIndex] = game.shuffleOrder[game.hits - 1];
                                    game.hits--;
                                    game.score = 1;
                                }
                                else {
                                    game.score = 10;
                                    game.killCount = 1;
                                }
                            }
                        }
                    }
                }
                
                if(game.scoreSprite.getRefPixelY() >= game.lives + 74) {
                    
                    game.scoreSprite.setVisible(false);
                    game.scoreSprite.setRefPixelPosition(game.level + 68, game.lives - 74);
                    game.score = 3;
                }
            }
         }
	 else if(game.score == 3) {
            
            if(game.bulletCount == 2) {
                
                game.scoreSprite.setVisible(true);
            }
            else {
                
                game.scoreSprite.setVisible(false);
            }
            
            if(game.lastRocketTime - game.pauseStart >= 10) {
                
                game.pauseStart = System.currentTimeMillis();
                game.scoreSprite.move(0, 2);
                
                if(game.scoreSprite.getRefPixelY() >= 124) {
                    if(game.scoreSprite.getRefPixelY() <= 127) {
                        
                        /* GATE OPEN */
                        if(game.keyHeld[1]) {
                            
                            game.scoreSprite.move(-1, -2);
                            if(game.scoreSprite.getRefPixelX() <= game.level + 55) {

                                if((game.scoreSprite.getFrame() < 5) || (game.scoreSprite.getFrame() > 10)) {
                                    game.score = 10;
                                    game.killCount = 2;
                                }
                                else if((game.scoreSprite.getFrame() >= 5) && (game.scoreSprite.getFrame() <= 10)) {
                                    
                                    if(game.running) {
                                        try {
                                            game.getMusic.start();
                                        } catch (MediaException ex) {}
                                    }
                                    
                                    if(game.bulletCount == 2) {
                                        game.largeEnemies[game.scoreSprite.getFrame() - 5].setVisible(true);
                                    }
                                    
                                    game.bombCount++;
                                    game.shotDone[game.scoreSprite.getFrame()] = true;
                                    game.shuffleOrder[partIndex] = game.shuffleOrder[game.hits - 1];
                                    game.hits--;
                                    game.score = 1;
                                }
                            }
                        }
                    }
                }
                
                if(game.scoreSprite.getRefPixelY() >= game.lives +74) {
                    
                    game.scoreSprite.setVisible(false);
                    game.scoreSprite.setRefPixelPosition(game.level + 68, game.lives - 74);
                    game.score = 4;
                }
            }
        }
        else if(game.score == 4) {
            
            if(game.bulletCount == 3) {
                
                game.scoreSprite.setVisible(true);
            }
            else {
                
                game.scoreSprite.setVisible(false);
            }
            
            if(game.lastRocketTime - game.pauseStart >= 10) {
                
                game.pauseStart = System.currentTimeMillis();
                game.scoreSprite.move(0, 2);
                
                if(game.scoreSprite.getRefPixelY() >= 124) {
                    if(game.scoreSprite.getRefPixelY() <= 127) {
                        
                        /* GATE OPEN */
                        if(game.keyHeld[2]) {
                            
                            game.scoreSprite.move(-1, -2);
                            if(game.scoreSprite.getRefPixelX() <= game.level + 55) {

                                if(game.scoreSprite.getFrame() < 11) {
                                    game.score = 10;
                                    game.killCount = 3;
                                }
                                else if(game.scoreSprite.getFrame() > 17) {
                                    game.score = 10;
                                    game.killCount = 3;
                                }
								else if(game.scoreSprite.getFrame() >= 11) {
									if(game.scoreSprite.getFrame() <= 17) {
										
										if(game.running) {
											try {
												game.getMusic.start();
                                            } catch (MediaException ex) {}
										}
										
										if(game.bulletCount == 3) {
											game.bulletPool[game.scoreSprite.getFrame() - 11].setVisible(true);
										}
										
										game.coinCount++;
										game.shotDone[game.scoreSprite.getFrame()] = true;
										game.shuffleOrder[partIndex] = game.shuffleOrder[game.hits - 1];
										game.hits--;
										game.score = 1;
									}
								}
                            }
                        }
                    }
                }
                
                if(game.scoreSprite.getRefPixelY() >= game.lives + 74) {
                    
                    game.scoreSprite.setVisible(false);
                    game.scoreSprite.setRefPixelPosition(game.level + 68, game.lives - 74);
                    game.score = 5;
                }
            }
        }
        else if(game.score == 5) {
            
            if(game.bulletCount == 4) {
                
                game.scoreSprite.setVisible(true);
            }
            else {
                
                game.scoreSprite.setVisible(false);
            }
            
            if(game.lastRocketTime - game.pauseStart >= 10) {
                
                game.pauseStart = System.currentTimeMillis();
                game.scoreSprite.move(0, 2);
                
                if(game.scoreSprite.getRefPixelY() >= 124) {
                    if(game.scoreSprite.getRefPixelY() <= 127) {
                        
                        /* GATE OPEN */
                        if(game.keyHeld[3]) {
                            
                            game.scoreSprite.move(-1, -2);
                            if(game.scoreSprite.getRefPixelX() <= game.level + 55) {

                                if(game.scoreSprite.getFrame() < 18) {
                                    game.score = 10;
                                    game.killCount = 4;
                                }
								else if(game.scoreSprite.getFrame() >= 18) {
									if(game.scoreSprite.getFrame() <= 24) {
										
										if(game.running) {
											try {
												game.getMusic.start();
                                            } catch (MediaException ex) {}
										}
										
										if(game.bulletCount == 4) {
											game.rocketPool[game.scoreSprite.getFrame() - 18].setVisible(true);
										}
										
										game.timerTicks++;
										game.shotDone[game.scoreSprite.getFrame()] = true;
										game.shuffleOrder[partIndex] = game.shuffleOrder[game.hits - 1];
										game.hits--;
										game.score = 1;
									}
								}
                            }
                        }
                    }
                }
                
                if(game.scoreSprite.getRefPixelY() >= game.lives + 74) {
                    
                    game.scoreSprite.setVisible(false);
                    game.scoreSprite.setRefPixelPosition(game.level + 68, game.lives - 74);
                    game.score = 1;
                }
            }
        }
        else if(game.score >= 10) {
            if(game.score < 15) {
				
                if(game.bulletCount == 1) {
                    if(game.killCount == 1) {
                        game.livesSprite.setVisible(true);
                    }
                    else {
                        game.livesSprite.setVisible(false);
                    }
                }

                /* GUN2 */
                if(game.bulletCount == 2) {
                    if(game.killCount == 2) {
                        game.livesSprite.setVisible(true);
                    }
                    else {
                        game.livesSprite.setVisible(false);
                    }
                }

                /* GUN3 */
                if(game.bulletCount == 3) {
                    if(game.killCount == 3) {
                        game.livesSprite.setVisible(true);
                    }
                    else {
                        game.livesSprite.setVisible(false);
                    }
                }

                /* GUN4 */
                if(game.bulletCount == 4) {
                    if(game.killCount == 4) {
                        game.livesSprite.setVisible(true);
                    }
                    else {
                        game.livesSprite.setVisible(false);
                    }
                }

                if(game.score == 10) {
                    
                    if(game.running) {
                        try {
                            game.bigFireMusic.start();
                        } catch (MediaException me) {
                        }
                    }
                    
                    game.livesSprite.setRefPixelPosition(game.scoreSprite.getRefPixelX(), game.scoreSprite.getRefPixelY());
                    game.scoreSprite.setVisible(false);
                    game.score = 11;
                    game.enemyCount -= 5;
                    if(game.enemyCount < 0) {
                        game.enemyCount = 0;
                    }
                    
                    updateAmmoDisplay();
                }

                if(game.lastRocketTime - game.pauseStart >= 5) {
                    
                    game.pauseStart = System.currentTimeMillis();
                    game.score++;
                }

                if(game.score == 15) {
                    game.score = 1;
                }
            }
        }
        
        if(game.shots == 5) {
            game.score = 50;
        }
        else if(game.bombCount == 6) {
            game.score = 50;
        }
        else if(game.coinCount == 7) {
            game.score = 50;
        }
        else if(game.timerTicks == 7) {
			game.score = 50;
		}

		if(game.score == 50) {
			if(game.shots == 5) {
				game.bulletCount = 1;
			}
			else if(game.bombCount == 6) {
				game.bulletCount = 2;
			}
			else if(game.coinCount == 7) {
				game.bulletCount = 3;
			}
			else if(game.timerTicks == 7) {
				game.bulletCount = 4;
			}

			showStage();
			game.score = 0;
			game.frameCount = 1;
			game.soundOn = true;
			game.scoreSprite.setVisible(false);
		}

		if(game.score == 100) {
			
			if(game.running) {
				try {
					game.gameMusic.start();
                } catch (MediaException ex) {}
			}
			
			game.score = 101;
			game.soundOn = true;
			game.pauseSprite.setVisible(false);
			game.helpSprite.setVisible(false);
			game.menuSprite.setVisible(true);
		}
    }

    private void hideAll() {
        
        game.bossSprite.setVisible(false);
        game.bossShadow.setVisible(false);
        game.bossBullet.setVisible(false);
        game.bossExplosion.setVisible(false);
        
        for (int i = 0; i < 4; i++) {
            game.smallEnemies[i].setVisible(false);
        }
        
        for (int i = 0; i < 5; i++) {
                game.mediumEnemies[i].setVisible(false);
        }

        for (int i = 0; i < 6; i++) {
                game.largeEnemies[i].setVisible(false);
        }

        for (int i = 0; i < 7; i++) {
                game.bulletPool[i].setVisible(false);
        }

        for (int i = 0; i < 7; i++) {
                game.rocketPool[i].setVisible(false);
        }

        game.gameOverSprite.setVisible(false);
        game.hudSprite.setVisible(false);
        game.background.setVisible(false);
        game.scoreSprite.setVisible(false);
        game.livesSprite.setVisible(false);
        game.pauseSprite.setVisible(false);
        game.helpSprite.setVisible(false);
        game.menuSprite.setVisible(false);
        game.itemSprite1.setVisible(false);
        game.itemSprite2.setVisible(false);
        game.itemSprite3.setVisible(false);
        game.itemSprite4.setVisible(false);
        game.mapLayer1.setVisible(false);
        game.mapLayer2.setVisible(false);
        game.mapLayer3.setVisible(false);

        for (int i = 0; i < 8; i++) {
                game.leftTurrets[i].setVisible(false);
                game.rightTurrets[i].setVisible(false);
        }
    }

    private void showStage() {
        
        game.hudSprite.setFrame(game.bulletCount - 1);

        if (game.keyHeld[game.bulletCount - 1]) {
            game.gameOverSprite.setFrame(1);
        } else {
            game.gameOverSprite.setFrame(0);
        }
        
        for (int i = 0; i < 5; i++) {
                game.mediumEnemies[i].setVisible(false);
        }

        for (int i = 0; i < 6; i++) {
                game.largeEnemies[i].setVisible(false);
        }

        for (int i = 0; i < 7; i++) {
                game.bulletPool[i].setVisible(false);
        }

        for (int i = 0; i < 7; i++) {
                game.rocketPool[i].setVisible(false);
        }
        
        switch (game.bulletCount) {
            case 1:
                game.bossShadow.setVisible(true);
                game.smallEnemies[0].setVisible(true);
                game.smallEnemies[1].setVisible(false);
                game.smallEnemies[2].setVisible(false);
                game.smallEnemies[3].setVisible(false);
                game.bossBullet.setVisible(false);
                
			for (int i = 0; i < 5; i++){
                            if (game.shotDone[i]) {
                                    game.mediumEnemies[i].setVisible(true);
                            }
                    }
                break;
            case 2:
                game.bossShadow.setVisible(false);
                game.smallEnemies[0].setVisible(false);
                game.smallEnemies[1].setVisible(true);
                game.smallEnemies[2].setVisible(false);
                game.smallEnemies[3].setVisible(false);
                game.bossBullet.setVisible(false);

			for (int i = 0; i < 6; i++){
				if(game.shotDone[i+5]) {
					game.largeEnemies[i].setVisible(true);
				}
			}
                break;
            case 3:
                game.bossShadow.setVisible(false);
                game.smallEnemies[0].setVisible(false);
                game.smallEnemies[1].setVisible(false);
                game.smallEnemies[2].setVisible(true);
                game.smallEnemies[3].setVisible(false);
                game.bossBullet.setVisible(false);

			for (int i = 0; i < 7; i++){
				if(game.shotDone[i+11]) {
					game.bulletPool[i].setVisible(true);
				}
			}
                break;
            case 4:
                game.bossShadow.setVisible(false);
                game.smallEnemies[0].setVisible(false);
                game.smallEnemies[1].setVisible(false);
                game.smallEnemies[2].setVisible(false);
                game.smallEnemies[3].setVisible(true);
                game.bossBullet.setVisible(true);

			for (int i = 0; i < 7; i++){
				if(game.shotDone[i+18]) {
					game.rocketPool[i].setVisible(true);
				}
			}
			break;
            default:
                break;
        }
    }    
    
    private void updateAmmoDisplay() {
        
        int hiScore;
        int loScore;
        
        hiScore = game.enemyCount / 10;
        loScore = game.enemyCount % 10;
        
        if(hiScore == 0) {
            hiScore = 10;
        }
        
        game.background.setCell(0, 0, hiScore);
        
        if(loScore == 0) {
            loScore = 10;
        }
        
        game.background.setCell(1, 0, loScore);
    }

    private void initHud() throws IOException {
        
        game.hudSprite = new Sprite(Image.createImage("/loadnum.png"), 8, 9);
        game.hudSprite.setPosition(game.level - 12, game.lives - 69);
        game.hudSprite.setVisible(false);
        game.hudSprite.setVisible(false);

        /* BACKGROUND LAYER */
        game.background = new TiledLayer(2, 1, Image.createImage("/loadnum.png"), 8, 9);

        for(int i = 0; i < 2; i++) {
            game.background.setCell(i, 0, 10);
        }

        game.background.setPosition(game.level, game.lives + 67);
        game.background.setVisible(false);
    }

    private void checkHits() {
        
        if(game.running) {
            try {
                game.fireMusic.start();
            } catch (MediaException me) {
            }
        }
        
        game.fireRate--;
        
        for(int i = 0; i < 8; i++) {
            
            if(game.itemSprite4.collidesWith(game.leftTurrets[i], true)) {
                if(!game.itemSprite4.collidesWith(game.rightTurrets[i], true)) {
                    
                    try {
                            game.fireMusic.stop();
                    } catch (MediaException me) {
                    }
                    
                    if(game.leftTurrets[i].getFrame() == 1) {
                        
                        game.enemySpawnRate += 3;
                        
                        if(game.running) {
                            try {
                                game.getMusic.start();
                            } catch (MediaException me) {
                            }
                        }
                    }


                    if(game.leftTurrets[i].getFrame() == 2) {
                        
                        game.fireRate += 6;
                        
                        if(game.running) {
                            try {
                                game.getMusic.start();
                            } catch (MediaException me) {
                            }
                        }
                    }
                    
                    if(game.leftTurrets[i].getFrame() == 3) {
                        
                        game.enemySpawnRate -= 1;
                        
                        if(game.running) {
                            try {
                                game.bigFireMusic.start();
                            } catch (MediaException me) {
                            }
                        }
                    }
                    
                    if(game.leftTurrets[i].getFrame() == 4) {
                        
                        game.selectedMenu++;
                        game.bonusScore++;
                        
                        if(game.running) {
                            try {
                                game.getMusic.start();
                            } catch (MediaException me) {
                            }
                        }
                    }

                    if(game.leftTurrets[i].getFrame() == 5) {
                        
                        game.selectedMenu++;
                        game.bonusScore++;
                        
                        if(game.running) {
                            try {
                                game.getMusic.start();
                            } catch (MediaException me) {
                            }
                        }
                    }

                    if(game.leftTurrets[i].getFrame() == 6) {
                        
                        game.enemySpawnRate -= 1;
                        
                        if(game.running) {
                            try {
                                game.bigFireMusic.start();
                            } catch (MediaException me) {
                            }
                        }
                    }
                    
                    game.leftTurrets[i].setFrame(0);
                    game.ammoCounts[i] = 20;
                }
            }
        }
        
        updateScoreDisplay();
    }

    private void setHudPosition() {
        
        int key = game.comboCount * 10 + game.pauseTicks;
        
        switch(key) {
            case 11:
                game.itemSprite3.setRefPixelPosition(game.level - 65, game.lives - 64);
                game.itemSprite4.setRefPixelPosition(game.level - 65, game.lives - 64);
                break;
            case 12:
                game.itemSprite3.setRefPixelPosition(game.level - 22, game.lives - 64);
                game.itemSprite4.setRefPixelPosition(game.level - 22, game.lives - 64);
                break;
            case 13:
                game.itemSprite3.setRefPixelPosition(game.level + 21, game.lives - 64);
                game.itemSprite4.setRefPixelPosition(game.level + 21, game.lives - 64);
                break;
            case 14:
                game.itemSprite3.setRefPixelPosition(game.level + 64, game.lives - 64);
                game.itemSprite4.setRefPixelPosition(game.level + 64, game.lives - 64);
                break;
            case 21:
                game.itemSprite3.setRefPixelPosition(game.level - 65, game.lives + 23);
                game.itemSprite4.setRefPixelPosition(game.level - 65, game.lives + 23);
                break;
            case 22:
                game.itemSprite3.setRefPixelPosition(game.level - 22, game.lives + 23);
                game.itemSprite4.setRefPixelPosition(game.level - 22, game.lives + 23);
                break;
            case 23:
                game.itemSprite3.setRefPixelPosition(game.level + 21, game.lives + 23);
                game.itemSprite4.setRefPixelPosition(game.level + 21, game.lives + 23);
                break;
            case 24:
                game.itemSprite3.setRefPixelPosition(game.level + 64, game.lives + 23);
                game.itemSprite4.setRefPixelPosition(game.level + 64, game.lives + 23);
                break;
            default:
                break;
        }
    }
    
    private void spawnTargets() {
        
        int j;
        int frame;
        
        if(game.stageTimer == 0) {
            
            game.stageTimer = 1;
            
            for(int i = 0; i < 8; i++) {
                
                j = game.random.nextInt(4) + 3;
                game.leftTurrets[i].setVisible(true);
                game.leftTurrets[i].setFrame(j);
                game.rightTurrets[i].setVisible(true);
                game.ammoCounts[i] = 10;
            }
            
            game.itemSprite3.setRefPixelPosition(game.level - 65, game.lives - 64);
            game.itemSprite4.setRefPixelPosition(game.level - 65, game.lives - 64);
            game.leftTurrets[0].setRefPixelPosition(game.level - 65, game.lives - 64);
            game.leftTurrets[1].setRefPixelPosition(game.level - 22, game.lives - 64);
            game.leftTurrets[2].setRefPixelPosition(game.level + 21, game.lives - 64);
            game.leftTurrets[3].setRefPixelPosition(game.level + 64, game.lives - 64);
            game.leftTurrets[4].setRefPixelPosition(game.level - 65, game.lives + 23);
            game.leftTurrets[5].setRefPixelPosition(game.level - 22, game.lives + 23);
            game.leftTurrets[6].setRefPixelPosition(game.level + 21, game.lives + 23);
            game.leftTurrets[7].setRefPixelPosition(game.level + 64, game.lives + 23);
            game.rightTurrets[0].setRefPixelPosition(game.level - 65, game.lives - 64);
            game.rightTurrets[1].setRefPixelPosition(game.level - 22, game.lives - 64);
            game.rightTurrets[2].setRefPixelPosition(game.level + 21, game.lives - 64);
            game.rightTurrets[3].setRefPixelPosition(game.level + 64, game.lives - 64);
            game.rightTurrets[4].setRefPixelPosition(game.level - 65, game.lives + 23);
            game.rightTurrets[5].setRefPixelPosition(game.level - 22, game.lives + 23);
            game.rightTurrets[6].setRefPixelPosition(game.level + 21, game.lives + 23);
            game.rightTurrets[7].setRefPixelPosition(game.level + 64, game.lives + 23);
        }
        
        if(game.stageTimer >= 10) {
            
            /* TOP ROW */
            j = game.random.nextInt(4);
            
            if(game.ammoCounts[j] == 10) {
                
                if(game.rightTurrets[j].getRefPixelY() < game.lives - 64 + 40) {
                    
                    game.rightTurrets[j].move(0, 5);
                }
                else {
                    game.ammoCounts[j] = 11;
                }
            }
            
            if(game.ammoCounts[j] == 20) {
                if(game.rightTurrets[j].getRefPixelY() > game.lives - 64) {
                    
                    game.rightTurrets[j].move(0, -5);
                }
                else {
                    
                    game.ammoCounts[j] = 1;
                    frame = game.random.nextInt(7);
                    game.leftTurrets[j].setFrame(frame);
                }
            }
            
            /* BOTTOM ROW */
            j = game.random.nextInt(4) + 4;
            
            if(game.ammoCounts[j] == 10) {
                if(game.rightTurrets[j].getRefPixelY() > game.lives + 23 - 40) {
                    
                    game.rightTurrets[j].move(0, -5);
                }
                else {
                    game.ammoCounts[j] = 11;
                }
            }
            
            if(game.ammoCounts[j] == 20) {
                if(game.rightTurrets[j].getRefPixelY() < game.lives + 23) {
                    
                    game.rightTurrets[j].move(0, 5);
                }
                else {
                    
                    game.ammoCounts[j] = 1;
                    frame = game.random.nextInt(7);
                    game.leftTurrets[j].setFrame(frame);
                }
            }
            
            /* FRAME DELAY */
            if(game.lastRocketTime - game.frameStart >= 300) {
                
                game.frameStart = System.currentTimeMillis();
                
                for(int i = 0; i < 8; i++) {
                    if(game.ammoCounts[i] > 0) {
                        if(game.ammoCounts[i] < 10) {
                            game.ammoCounts[i]++;
                        }
                    }
                }
            }

            /* DELAY COUNTER */
            if(game.lastRocketTime - game.lastBonusTime >= 100) {
                
                game.lastBonusTime = System.currentTimeMillis();
                for(int i = 0; i < 8; i++) {
                    
                    if(game.ammoCounts[i] > 10) {
                        if(game.ammoCounts[i] < 20) {
                            game.ammoCounts[i]++;
                        }
                    }

                    if(game.ammoCounts[i] == 19) {
                        if(game.leftTurrets[i].getFrame() >= 4) {
                            if(game.leftTurrets[i].getFrame() <= 5) {
                                
                                if(game.running) {
                                    try {
                                        game.bigFireMusic.start();
                                    } catch (MediaException me) {
                                    }
                                }
                                game.enemySpawnRate -= 1;
                                updateScoreDisplay();
                            }
                        }
                    }
                }
            }
        }
    }

    private void updateScoreDisplay() {
        
        int hiScore;
        int loScore;
        int th;
        int h;
        int t;
        int o;
        
        if(game.enemySpawnRate < 0) {
            game.enemySpawnRate = 0;
        }
        
        if(game.fireRate < 0) {
            game.fireRate = 0;
        }
        
        if(game.enemySpawnRate > 99) {
            game.enemySpawnRate = 99;
        }
        
        if(game.fireRate > 99) {
            game.fireRate = 99;
        }
        
        if(game.selectedMenu > 9999) {
            game.selectedMenu = 9999;
        }
        
        hiScore = game.enemySpawnRate / 10;
        loScore = game.enemySpawnRate % 10;
        
        if(hiScore == 0) {
            hiScore = 10;
        }
        
        game.mapLayer1.setCell(0, 0, hiScore);
        
        if(loScore == 0) {
            loScore = 10;
        }
        
        game.mapLayer1.setCell(1, 0, loScore);
        hiScore = game.fireRate / 10;
        loScore = game.fireRate % 10;
        
        if(hiScore == 0) {
            hiScore = 10;
        }
        
        game.mapLayer2.setCell(0, 0, hiScore);
        
        if(loScore == 0) {
            loScore = 10;
        }
        
        game.mapLayer2.setCell(1, 0, loScore);
        
        th = game.selectedMenu / 1000;
        h = (game.selectedMenu - th * 1000) / 100;
        t = (game.selectedMenu - th * 1000 - h * 100) / 10;
        o = game.selectedMenu - th * 1000 - h * 100 - t * 10;
        
        if(th == 0) {
            th = 10;
        }
        
        game.mapLayer3.setCell(0, 0, th);
        
        if(h == 0) {
            h = 10;
        }
        
        game.mapLayer3.setCell(1, 0, h);
        
        if(t == 0) {
            t = 10;
        }
        
        game.mapLayer3.setCell(2, 0, t);
        
        if(o == 0) {
            o = 10;
        }
        
        game.mapLayer3.setCell(3, 0, o);
        
        if(game.fireRate == 0) {
            
            if(game.running) {
                try {
                    game.gameMusic.start();
                } catch (MediaException me) {
                }
            }
            
            game.soundOn = true;
            game.itemSprite3.setVisible(false);
            game.itemSprite4.setVisible(false);
            game.pauseSprite.setVisible(false);
            game.menuSprite.setVisible(true);
        }
        
        if(game.enemySpawnRate == 0) {
            
            if(game.running) {
                try {
                    game.gameMusic.start();
                } catch (MediaException me) {
                }
            }
            
            game.soundOn = true;
            game.itemSprite3.setVisible(false);
            game.itemSprite4.setVisible(false);
            game.pauseSprite.setVisible(false);
            game.menuSprite.setVisible(true);
        }
    }    

    private void initScoreDisplay() throws IOException {

        game.mapLayer1 = new TiledLayer(2, 1, Image.createImage("/number.png"), 10, 11);
        
        for(int i = 0; i < 2; i++) {
            game.mapLayer1.setCell(i, 0, 0);
        }

        game.mapLayer1.setPosition(game.level - 54, game.lives + 69);
        game.mapLayer2 = new TiledLayer(2, 1, Image.createImage("/number.png"), 10, 11);
        
        for(int i = 0; i < 2; i++) {
            game.mapLayer2.setCell(i, 0, 0);
        }
        
        game.mapLayer2.setPosition(game.level - 11, game.lives + 69);
        game.mapLayer3 = new TiledLayer(4, 1, Image.createImage("/number.png"), 10, 11);

        for(int i = 0; i < 4; i++){
            game.mapLayer3.setCell(i, 0, 0);
        }

        game.mapLayer3.setPosition(game.level + 44, game.lives + 69);
        game.mapLayer1.setCell(0, 0, 10);
        game.mapLayer1.setCell(1, 0, 10);
        game.mapLayer1.setVisible(false);
        game.mapLayer2.setCell(0, 0, 10);
        game.mapLayer2.setCell(1, 0, 10);
        game.mapLayer2.setVisible(false);
        game.mapLayer3.setCell(0, 0, 10);
        game.mapLayer3.setCell(1, 0, 10);
        game.mapLayer3.setCell(2, 0, 10);
        game.mapLayer3.setCell(3, 0, 10);
        game.mapLayer3.setVisible(false);
    }    
}
