package torlavel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static torlavel.Emulator.CLEAR;
import static torlavel.Emulator.DOWN;
import static torlavel.Emulator.FIRE;
import static torlavel.Emulator.GAME_A;
import static torlavel.Emulator.LEFT;
import static torlavel.Emulator.RIGHT;
import static torlavel.Emulator.UP;
import static torlavel.Emulator.press;
import static torlavel.Emulator.shown;
import static torlavel.Emulator.waitFor;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.MenuCanvas;

public class GameTest {
    /** Seeds the parts of the loading stage: part 14 (gun 3) comes first, then part 24 (gun 4) from the same place in the pool. */
    private static final long PARTS_14_THEN_24 = 131;

    private static Shoot game;

    @BeforeClass
    public static void play() throws Exception {
        game = Emulator.start();
        press(FIRE);
    }

    /** The clear key: back to the game menu with the counters reset, from anywhere once loaded. */
    @Before
    public void toGameMenu() throws Exception {
        waitFor("the game to load", () -> game.state >= 100, 10000);
        press(CLEAR);
        waitFor("the game menu", () -> game.startLevel == 2 && game.tick == game.maxLives, 5000);
    }

    /** Presses a key once the game's key delay has run out. */
    private static void key(final int key) throws InterruptedException {
        waitFor("the key delay", () -> game.tick == game.maxLives, 2000);
        press(key);
    }

    private static void toShootingStage() throws InterruptedException {
        key(UP);
        key(FIRE);
        waitFor("the shooting stage", () -> game.startLevel == 4 && game.speed == 11, 2000);
    }

    /** Waits for a door to stand open, puts this person in it and nobody in the others, then shoots at life 10, ammo 10. */
    private static void shootAt(final int door, final int person) throws InterruptedException {
        waitFor("door " + door + " to open", () -> game.ammoCounts[door] >= 11 && game.ammoCounts[door] <= 16, 8000);
        for (int i = 0; i < 8; i++) game.leftTurrets[i].setFrame(i == door ? person : 0);
        game.ammoCounts[door] = 11;
        game.enemySpawnRate = 10;
        game.fireRate = 10;
        key(FIRE);
    }

    /** Clears the shooting stage and seeds the parts that the loading stage lets fall. */
    private static void toLoadingStage(final long seed) throws InterruptedException {
        toShootingStage();
        game.bonusScore = 20;
        waitFor("the stage cleared", () -> game.soundOn, 2000);
        game.random.setSeed(seed);
        waitFor("the loading stage", () -> game.startLevel == 5 && game.speed == 11, 5000);
    }

    private static void openGate(final int lane) throws InterruptedException {
        while (game.bulletCount < lane) key(RIGHT);
        key(FIRE);
        assertTrue(game.keyHeld[lane - 1]);
    }

    @Test
    public void exitHandsBackToTheWrapperAndPlayLoadsTheGameAgain() throws Exception {
        final LayerManager layers = game.layerManager;
        key(DOWN);
        key(DOWN);
        key(FIRE);
        assertTrue(shown() instanceof MenuCanvas);
        assertTrue(game.paused);
        assertEquals(0, layers.getSize());
        assertEquals(Player.CLOSED, game.mainMusic.getState());

        Emulator.display().keyPressed(FIRE);
        waitFor("Loading ...", () -> shown() instanceof GameView && game.state < 100, 2000);
        final long loading = System.currentTimeMillis();
        Emulator.display().keyReleased(FIRE);
        waitFor("the sprites to load", () -> game.state >= 10, 5000);
        assertTrue("Loading ... counts up every 100 ms", System.currentTimeMillis() - loading >= 700);
        waitFor("the first splash", () -> game.state == 100 && game.playerSprite.isVisible(), 5000);
        assertEquals(Player.STARTED, game.mainMusic.getState());
        waitFor("the second splash", () -> game.state == 101 && game.playerShadow.isVisible() && !game.playerSprite.isVisible(), 5000);
        waitFor("the game menu", () -> game.startLevel == 2 && game.enemySprite.isVisible() && game.bulletSprite.isVisible(), 5000);
    }

    @Test
    public void soundItemTurnsTheMusicOffAndOn() throws Exception {
        key(FIRE);
        assertFalse(game.running);
        assertEquals(1, game.enemyShadow.getFrame());
        assertEquals(Player.PREFETCHED, game.mainMusic.getState());
        key(FIRE);
        assertTrue(game.running);
        assertEquals(0, game.enemyShadow.getFrame());
        assertEquals(Player.STARTED, game.mainMusic.getState());
    }

    @Test
    public void helpPagesTurnWithLeftAndRightAndFireGoesBack() throws Exception {
        key(DOWN);
        key(FIRE);
        assertTrue(game.bulletSprite2.isVisible());
        key(RIGHT);
        assertTrue(game.explosionSprite.isVisible());
        assertFalse(game.bulletSprite2.isVisible());
        key(RIGHT);
        key(RIGHT);
        assertTrue(game.bulletSprite2.isVisible());
        key(LEFT);
        assertTrue(game.shieldSprite.isVisible());
        key(FIRE);
        assertEquals(2, game.startLevel);
        assertFalse(game.shieldSprite.isVisible());
        assertTrue(game.enemySprite.isVisible());
    }

    @Test
    public void shootingAnEnemyScoresAndCostsAShot() throws Exception {
        toShootingStage();
        assertEquals(Player.STARTED, game.gameMusic.getState());
        shootAt(0, 4);
        assertEquals(1, game.selectedMenu);
        assertEquals(1, game.bonusScore);
        assertEquals(10, game.enemySpawnRate);
        assertEquals(9, game.fireRate);
        assertEquals(10, game.mapLayer2.getCell(0, 0));
        assertEquals(9, game.mapLayer2.getCell(1, 0));
        assertEquals(1, game.mapLayer3.getCell(3, 0));
    }

    @Test
    public void personsChangeLifeAndAmmoButAShutDoorStopsTheShot() throws Exception {
        toShootingStage();
        key(RIGHT);
        assertEquals(game.leftTurrets[1].getRefPixelX(), game.itemSprite4.getRefPixelX());
        shootAt(1, 1);
        assertEquals(13, game.enemySpawnRate);
        assertEquals(9, game.fireRate);
        key(RIGHT);
        shootAt(2, 2);
        assertEquals(15, game.fireRate);
        key(RIGHT);
        shootAt(3, 3);
        assertEquals(9, game.enemySpawnRate);

        key(DOWN);
        waitFor("door 7 to be shut", () -> game.ammoCounts[7] >= 1 && game.ammoCounts[7] <= 6, 8000);
        game.leftTurrets[7].setFrame(4);
        key(FIRE);
        assertEquals(0, game.selectedMenu);
        assertEquals(4, game.leftTurrets[7].getFrame());
    }

    @Test
    public void enemyLeftStandingShootsAndNoLifeOrNoAmmoEndsTheGame() throws Exception {
        toShootingStage();
        game.enemySpawnRate = 1;
        waitFor("door 0 to open", () -> game.ammoCounts[0] >= 11 && game.ammoCounts[0] <= 16, 8000);
        game.leftTurrets[0].setFrame(5);
        waitFor("the enemy's shot", () -> game.enemySpawnRate == 0, 3000);
        assertTrue(game.menuSprite.isVisible());
        assertFalse(game.itemSprite4.isVisible());
        key(FIRE);
        assertEquals(20, game.fireRate);

        press(CLEAR);
        waitFor("the game menu", () -> game.startLevel == 2 && game.tick == game.maxLives, 5000);
        toShootingStage();
        game.fireRate = 1;
        key(FIRE);
        assertEquals(0, game.fireRate);
        assertTrue(game.soundOn);
        assertTrue(game.menuSprite.isVisible());
    }

    @Test
    public void twentyEnemiesLeadToTheLoadingStage() throws Exception {
        toShootingStage();
        game.bonusScore = 19;
        shootAt(0, 5);
        assertTrue(game.helpSprite.isVisible());
        waitFor("the loading stage", () -> game.startLevel == 5 && game.speed == 11, 5000);
        assertEquals(9, game.background.getCell(0, 0));
        assertEquals(10, game.background.getCell(1, 0));
        assertEquals(0, game.hudSprite.getFrame());
    }

    @Test
    public void partsLedOutThroughTheirOwnGatesAreCollectedUntilTheGunIsDone() throws Exception {
        toLoadingStage(PARTS_14_THEN_24);
        openGate(3);
        waitFor("part 14 collected", () -> game.shotDone[14], 5000);
        assertEquals(1, game.coinCount);
        assertTrue(game.bulletPool[14 - 11].isVisible());
        key(FIRE);
        game.timerTicks = 6;
        openGate(4);
        waitFor("part 24 collected", () -> game.shotDone[24], 6000);
        for (int i = 0; i < game.hits; i++) assertFalse(game.shotDone[game.shuffleOrder[i]]);
        assertTrue(game.rocketPool[24 - 18].isVisible());
        waitFor("the shooting stage", () -> game.startLevel == 4 && game.speed == 11, 5000);
    }

    @Test
    public void wrongPartExplodesAndCostsFiveFromTheTimer() throws Exception {
        toLoadingStage(PARTS_14_THEN_24);
        game.frameDelay = 60000;
        openGate(2);
        waitFor("the explosion", () -> game.score > 10, 5000);
        assertEquals(2, game.killCount);
        assertTrue(game.livesSprite.isVisible());
        assertEquals(85, game.enemyCount);
        assertFalse(game.shotDone[14]);
    }

    @Test
    public void gateStaysShutWhileAPartIsAtIt() throws Exception {
        toLoadingStage(PARTS_14_THEN_24);
        waitFor("the part at the gate", () -> game.scoreSprite.getRefPixelY() >= 100 && game.scoreSprite.getRefPixelY() <= 120, 3000);
        key(FIRE);
        assertFalse(game.keyHeld[0]);
        assertEquals(0, game.gameOverSprite.getFrame());
    }

    @Test
    public void timerAtZeroEndsTheGameAndLaterRoundsRunFaster() throws Exception {
        game.difficulty = 2;
        toLoadingStage(PARTS_14_THEN_24);
        assertEquals(2000, game.frameDelay);
        game.enemyCount = 1;
        game.frameStart = 0;
        waitFor("the game over", () -> game.soundOn && game.menuSprite.isVisible(), 2000);
        assertEquals(10, game.background.getCell(1, 0));
        final int y = game.scoreSprite.getRefPixelY();
        Thread.sleep(200);
        assertEquals(y, game.scoreSprite.getRefPixelY());
    }

    @Test
    public void gameAPausesAndResumesBothStages() throws Exception {
        toShootingStage();
        key(GAME_A);
        assertTrue(game.pauseSprite.isVisible());
        final int[] doors = game.ammoCounts.clone();
        key(FIRE);
        assertEquals(20, game.fireRate);
        assertArrayEquals(doors, game.ammoCounts);
        key(GAME_A);
        assertFalse(game.pauseSprite.isVisible());
        game.bonusScore = 20;
        waitFor("the loading stage", () -> game.startLevel == 5 && game.speed == 11, 5000);
        key(GAME_A);
        final int y = game.scoreSprite.getRefPixelY();
        Thread.sleep(200);
        assertEquals(y, game.scoreSprite.getRefPixelY());
        key(GAME_A);
        Thread.sleep(200);
        assertNotEquals(y, game.scoreSprite.getRefPixelY());
    }

    @Test
    public void clearKeyGoesBackToTheMenuWithTheCountersReset() throws Exception {
        toLoadingStage(PARTS_14_THEN_24);
        game.selectedMenu = 7;
        game.fireRate = 3;
        game.enemySpawnRate = 4;
        press(CLEAR);
        waitFor("the game menu", () -> game.startLevel == 2, 3000);
        assertEquals(0, game.selectedMenu);
        assertEquals(20, game.fireRate);
        assertEquals(20, game.enemySpawnRate);
        assertEquals(0, game.difficulty);
        assertEquals(3000, game.frameDelay);
        assertFalse(game.bossSprite.isVisible());
        assertTrue(game.enemySprite.isVisible());
    }

    @Test
    public void pauseAppStopsTheLoopTakesTheLayersDownAndClosesThePlayersAndStartAppLoadsThemAgain() throws Exception {
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(game.paused);
        assertEquals(0, game.layerManager.getSize());
        final Player[] players = { game.gameMusic, game.getMusic, game.fireMusic, game.bigFireMusic, game.mainMusic };
        for (Player player : players) assertEquals(Player.CLOSED, player.getState());
        Thread.sleep(100);
        final long lastLoop = game.lastRocketTime;
        Thread.sleep(200);
        assertEquals(lastLoop, game.lastRocketTime);
        MIDletBridge.getMIDletAccess().startApp();
        waitFor("the game menu again", () -> game.startLevel == 2 && game.layerManager.getSize() > 0 && game.enemySprite.isVisible(), 10000);
        assertEquals(Player.STARTED, game.mainMusic.getState());
    }
}
