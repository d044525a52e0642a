/*
 * Drives the shooting game through its screens with key presses in the headless emulator, and
 * reads and writes the game's fields directly to set up and check each case. All tests in the
 * class share one running game. play starts it once, and toGameMenu runs before each test to bring
 * it back to the game menu with reset counters, whatever the last test left. The helpers build on
 * each other: key waits out the key delay, toShootingStage reaches screen 4, and toLoadingStage
 * clears that stage and reseeds the game's random source before screen 5. shootAt and openGate
 * then act within a stage.
 */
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

    /**
     * Static so every test acts on the same game: JUnit makes a new GameTest for each test method,
     * but the emulator runs once per JVM.
     */
    private static Shoot game;

    @BeforeClass
    public static void play() throws Exception {
        // start launches the emulator only when the current MIDlet is not already a Shoot, so
        // other test classes in the same JVM share this game.
        game = Emulator.start();
        // Fire on the wrapper's first menu entry starts loading the game, the same press that
        // reloads it in the exit test.
        press(FIRE);
    }

    /** The clear key: back to the game menu with the counters reset, from anywhere once loaded. */
    @Before
    public void toGameMenu() throws Exception {
        // A state below 100 is the Loading count, so the clear key is held back until loading
        // ends; every test needs this because the exit test loads the game again.
        waitFor("the game to load", () -> game.state >= 100, 10000);
        press(CLEAR);
        // Waiting for the tick to reach the key delay as well as for screen 2 means the test's
        // first key is not pressed while the delay is still running.
        waitFor("the game menu", () -> game.screen == 2 && game.tick == game.keyDelay, 5000);
    }

    /** Presses a key once the game's key delay has run out. */
    private static void key(final int key) throws InterruptedException {
        // The wait is bounded, so a game loop that has stopped fails the test with a message
        // instead of hanging it.
        waitFor("the key delay", () -> game.tick == game.keyDelay, 2000);
        press(key);
    }

    private static void toShootingStage() throws InterruptedException {
        // The pointer starts on the sound item (Fire there toggles sound), and Up from it reaches
        // the item that starts play.
        key(UP);
        key(FIRE);
        // Screen 4 with menuChoice 11 is the running shooting stage, as screen 5 with 11 is the
        // running loading stage.
        waitFor("the shooting stage", () -> game.screen == 4 && game.menuChoice == 11, 2000);
    }

    /** Waits for a door to stand open, puts this person in it and nobody in the others, then shoots at life 10, ammo 10. */
    private static void shootAt(final int door, final int person) throws InterruptedException {
        // Door states 11 to 16 are open and 1 to 6 shut; doors cycle on their own, so waiting up
        // to 8 s lets door 0 or 7 come round.
        waitFor("door " + door + " to open", () -> game.doorStates[door] >= 11 && game.doorStates[door] <= 16, 8000);
        // Frame 0 means nobody, so the chosen person is the only one a shot can hit.
        for (int i = 0; i < 8; i++) game.persons[i].setFrame(i == door ? person : 0);
        // Resetting to 11, the bottom of the open range, keeps the door from shutting between the
        // wait and the shot.
        game.doorStates[door] = 11;
        game.life = 10;
        // Fixed values let callers check exact changes, e.g. an enemy shot leaves life 10 and ammo
        // 9.
        game.ammo = 10;
        key(FIRE);
    }

    /** Clears the shooting stage and seeds the parts that the loading stage lets fall. */
    private static void toLoadingStage(final long seed) throws InterruptedException {
        toShootingStage();
        // Twenty hits clear the stage, as twentyEnemiesLeadToTheLoadingStage shows with 19 plus
        // one shot.
        game.enemiesHit = 20;
        waitFor("the stage cleared", () -> game.stageOver, 2000);
        // Reseeding after the stage is over but before screen 5 appears means the parts chosen for
        // the loading stage come from this seed.
        game.random.setSeed(seed);
        waitFor("the loading stage", () -> game.screen == 5 && game.menuChoice == 11, 5000);
    }

    private static void openGate(final int lane) throws InterruptedException {
        while (game.lane < lane) key(RIGHT);
        key(FIRE);
        assertTrue(game.gateOpen[lane - 1]);
    }

    @Test
    public void exitHandsBackToTheWrapperAndPlayLoadsTheGameAgain() throws Exception {
        // Kept before exit so the check applies to the same LayerManager the game played with.
        final LayerManager layers = game.layerManager;
        // Two Downs move the pointer from the sound item to exit.
        key(DOWN);
        key(DOWN);
        key(FIRE);
        assertTrue(shown() instanceof MenuCanvas);
        assertTrue(game.paused);
        assertEquals(0, layers.getSize());
        assertEquals(Player.CLOSED, game.mainMusic.getState());

        // The key is held through the display rather than with press, so the Loading screen can be
        // caught before release.
        Emulator.display().keyPressed(FIRE);
        waitFor("Loading ...", () -> shown() instanceof GameView && game.state < 100, 2000);
        final long loading = System.currentTimeMillis();
        Emulator.display().keyReleased(FIRE);
        waitFor("the sprites to load", () -> game.state >= 10, 5000);
        // The 700 ms lower bound shows the count is paced by time, not run through at once.
        assertTrue("Loading ... counts up every 100 ms", System.currentTimeMillis() - loading >= 700);
        waitFor("the first splash", () -> game.state == 100 && game.firstSplash.isVisible(), 5000);
        assertEquals(Player.STARTED, game.mainMusic.getState());
        // State 101 shows the second splash in place of the first, and then the game menu follows
        // on its own.
        waitFor("the second splash", () -> game.state == 101 && game.secondSplash.isVisible() && !game.firstSplash.isVisible(), 5000);
        waitFor("the game menu", () -> game.screen == 2 && game.menuSprite.isVisible() && game.pointerSprite.isVisible(), 5000);
    }

    @Test
    public void soundItemTurnsTheMusicOffAndOn() throws Exception {
        key(FIRE);
        assertFalse(game.soundOn);
        assertEquals(1, game.soundSprite.getFrame());
        // Sound off stops the music to PREFETCHED instead of closing it, so turning sound on can
        // start the same player again.
        assertEquals(Player.PREFETCHED, game.mainMusic.getState());
        key(FIRE);
        assertTrue(game.soundOn);
        assertEquals(0, game.soundSprite.getFrame());
        assertEquals(Player.STARTED, game.mainMusic.getState());
    }

    @Test
    public void helpPagesTurnWithLeftAndRightAndFireGoesBack() throws Exception {
        key(DOWN);
        key(FIRE);
        assertTrue(game.page1Sprite.isVisible());
        key(RIGHT);
        assertTrue(game.page2Sprite.isVisible());
        assertFalse(game.page1Sprite.isVisible());
        // Right from page 3 wraps to page 1 and Left from page 1 wraps to page 3, so the help has
        // three pages.
        key(RIGHT);
        key(RIGHT);
        assertTrue(game.page1Sprite.isVisible());
        key(LEFT);
        assertTrue(game.page3Sprite.isVisible());
        key(FIRE);
        assertEquals(2, game.screen);
        assertFalse(game.page3Sprite.isVisible());
        assertTrue(game.menuSprite.isVisible());
    }

    @Test
    public void shootingAnEnemyScoresAndCostsAShot() throws Exception {
        toShootingStage();
        assertEquals(Player.STARTED, game.gameMusic.getState());
        // Frame 4 is an enemy: the hit adds 1 to score and enemiesHit and costs one shot but no
        // life.
        shootAt(0, 4);
        assertEquals(1, game.score);
        assertEquals(1, game.enemiesHit);
        assertEquals(10, game.life);
        assertEquals(9, game.ammo);
        // Ammo 9 is drawn as tile 10 in cell 0 and tile 9 in cell 1, and score 1 puts tile 1 in
        // cell 3.
        assertEquals(10, game.ammoLayer.getCell(0, 0));
        assertEquals(9, game.ammoLayer.getCell(1, 0));
        assertEquals(1, game.scoreLayer.getCell(3, 0));
    }

    @Test
    public void personsChangeLifeAndAmmoButAShutDoorStopsTheShot() throws Exception {
        toShootingStage();
        // Right moves the mark from door 0 to door 1, as the matching x positions show.
        key(RIGHT);
        assertEquals(game.persons[1].getRefPixelX(), game.markPoint.getRefPixelX());
        shootAt(1, 1);
        // Frame 1 raises life from 10 to 13 and still costs a shot; frame 2 raises ammo from 10 to
        // 15; frame 3 lowers life from 10 to 9.
        assertEquals(13, game.life);
        assertEquals(9, game.ammo);
        key(RIGHT);
        shootAt(2, 2);
        assertEquals(15, game.ammo);
        key(RIGHT);
        shootAt(3, 3);
        assertEquals(9, game.life);

        // Down from door 3 moves the mark to door 7.
        key(DOWN);
        waitFor("door 7 to be shut", () -> game.doorStates[7] >= 1 && game.doorStates[7] <= 6, 8000);
        game.persons[7].setFrame(4);
        key(FIRE);
        // No score and no change of frame: a person behind a shut door is not hit.
        assertEquals(0, game.score);
        assertEquals(4, game.persons[7].getFrame());
    }

    @Test
    public void enemyLeftStandingShootsAndNoLifeOrNoAmmoEndsTheGame() throws Exception {
        toShootingStage();
        // With life 1, the enemy's single shot ends the game.
        game.life = 1;
        waitFor("door 0 to open", () -> game.doorStates[0] >= 11 && game.doorStates[0] <= 16, 8000);
        game.persons[0].setFrame(5);
        waitFor("the enemy's shot", () -> game.life == 0, 3000);
        assertTrue(game.gameOverSprite.isVisible());
        assertFalse(game.markPoint.isVisible());
        key(FIRE);
        // Ammo stays at the reset 20: once the game is over, Fire spends no shot.
        assertEquals(20, game.ammo);

        // The same clear step as toGameMenu, repeated here because @Before runs only once per
        // test.
        press(CLEAR);
        waitFor("the game menu", () -> game.screen == 2 && game.tick == game.keyDelay, 5000);
        toShootingStage();
        // Firing the last shot also ends the game.
        game.ammo = 1;
        key(FIRE);
        assertEquals(0, game.ammo);
        assertTrue(game.stageOver);
        assertTrue(game.gameOverSprite.isVisible());
    }

    @Test
    public void twentyEnemiesLeadToTheLoadingStage() throws Exception {
        toShootingStage();
        // 19 makes the hit in shootAt the twentieth.
        game.enemiesHit = 19;
        shootAt(0, 5);
        assertTrue(game.readySprite.isVisible());
        waitFor("the loading stage", () -> game.screen == 5 && game.menuChoice == 11, 5000);
        // The loading stage opens with the timer drawn as tiles 9 and 10 and the lane number at
        // frame 0.
        assertEquals(9, game.timerLayer.getCell(0, 0));
        assertEquals(10, game.timerLayer.getCell(1, 0));
        assertEquals(0, game.laneNumber.getFrame());
    }

    @Test
    public void partsLedOutThroughTheirOwnGatesAreCollectedUntilTheGunIsDone() throws Exception {
        toLoadingStage(PARTS_14_THEN_24);
        // Gun 3 parts count from 11 and gun 4 parts from 18, so part 14 is gun3Parts[3] and part
        // 24 is gun4Parts[6].
        openGate(3);
        waitFor("part 14 collected", () -> game.collected[14], 5000);
        assertEquals(1, game.gun3Count);
        assertTrue(game.gun3Parts[14 - 11].isVisible());
        key(FIRE);
        // Set so that part 24 finishes gun 4; the final wait checks that a finished gun leads back
        // to the shooting stage.
        game.gun4Count = 6;
        openGate(4);
        waitFor("part 24 collected", () -> game.collected[24], 6000);
        // The first partsLeft entries of the pool must all be uncollected, so a collected part is
        // taken out of the pool.
        for (int i = 0; i < game.partsLeft; i++) assertFalse(game.collected[game.partPool[i]]);
        assertTrue(game.gun4Parts[24 - 18].isVisible());
        waitFor("the shooting stage", () -> game.screen == 4 && game.menuChoice == 11, 5000);
    }

    @Test
    public void wrongPartExplodesAndCostsFiveFromTheTimer() throws Exception {
        toLoadingStage(PARTS_14_THEN_24);
        // A 60 s delay stops the timer from counting down during the test, so 85 is exactly 90
        // minus the 5 for the explosion.
        game.timerDelay = 60000;
        // Part 14 belongs to gate 3, so letting it out through gate 2 makes it explode in lane 2.
        openGate(2);
        waitFor("the explosion", () -> game.partState > 10, 5000);
        assertEquals(2, game.bangLane);
        assertTrue(game.bangSprite.isVisible());
        assertEquals(85, game.timer);
        assertFalse(game.collected[14]);
    }

    @Test
    public void gateStaysShutWhileAPartIsAtIt() throws Exception {
        toLoadingStage(PARTS_14_THEN_24);
        // A part with y between 100 and 120 is at the gate, and Fire then leaves gate 1 shut with
        // its sprite at frame 0.
        waitFor("the part at the gate", () -> game.partSprite.getRefPixelY() >= 100 && game.partSprite.getRefPixelY() <= 120, 3000);
        key(FIRE);
        assertFalse(game.gateOpen[0]);
        assertEquals(0, game.gateSprite.getFrame());
    }

    @Test
    public void timerAtZeroEndsTheGameAndLaterRoundsRunFaster() throws Exception {
        // Set before the stage starts, because the timer delay is chosen from the round: 3000 at
        // round 0, 2000 here.
        game.round = 2;
        toLoadingStage(PARTS_14_THEN_24);
        assertEquals(2000, game.timerDelay);
        game.timer = 1;
        // frameStart 0 makes the time since the last timer step larger than any delay, so the
        // timer reaches 0 on the next loop pass.
        game.frameStart = 0;
        waitFor("the game over", () -> game.stageOver && game.gameOverSprite.isVisible(), 2000);
        assertEquals(10, game.timerLayer.getCell(1, 0));
        // The part does not move after game over.
        final int y = game.partSprite.getRefPixelY();
        Thread.sleep(200);
        assertEquals(y, game.partSprite.getRefPixelY());
    }

    @Test
    public void gameAPausesAndResumesBothStages() throws Exception {
        toShootingStage();
        key(GAME_A);
        assertTrue(game.pauseSprite.isVisible());
        // Copied so the check below can show the doors did not move while paused.
        final int[] doors = game.doorStates.clone();
        key(FIRE);
        // Fire while paused spends no shot, so ammo stays at the reset 20.
        assertEquals(20, game.ammo);
        assertArrayEquals(doors, game.doorStates);
        key(GAME_A);
        assertFalse(game.pauseSprite.isVisible());
        game.enemiesHit = 20;
        waitFor("the loading stage", () -> game.screen == 5 && game.menuChoice == 11, 5000);
        // The same key pauses the loading stage: the part stays put over 200 ms and moves again
        // within 200 ms after a second press.
        key(GAME_A);
        final int y = game.partSprite.getRefPixelY();
        Thread.sleep(200);
        assertEquals(y, game.partSprite.getRefPixelY());
        key(GAME_A);
        Thread.sleep(200);
        assertNotEquals(y, game.partSprite.getRefPixelY());
    }

    @Test
    public void clearKeyGoesBackToTheMenuWithTheCountersReset() throws Exception {
        toLoadingStage(PARTS_14_THEN_24);
        // Values that differ from the defaults, so each assertion below shows that clear reset it.
        game.score = 7;
        game.ammo = 3;
        game.life = 4;
        press(CLEAR);
        waitFor("the game menu", () -> game.screen == 2, 3000);
        assertEquals(0, game.score);
        assertEquals(20, game.ammo);
        assertEquals(20, game.life);
        assertEquals(0, game.round);
        assertEquals(3000, game.timerDelay);
        assertFalse(game.loadingBack.isVisible());
        assertTrue(game.menuSprite.isVisible());
    }

    @Test
    public void pauseAppStopsTheLoopTakesTheLayersDownAndClosesThePlayersAndStartAppLoadsThemAgain() throws Exception {
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(game.paused);
        assertEquals(0, game.layerManager.getSize());
        // All five players must be closed, not only the menu music.
        final Player[] players = { game.gameMusic, game.getMusic, game.fireMusic, game.bigFireMusic, game.mainMusic };
        for (Player player : players) assertEquals(Player.CLOSED, player.getState());
        // The first sleep lets a loop pass already running finish, so an unchanged now over the
        // next 200 ms shows that the loop has stopped.
        Thread.sleep(100);
        final long lastLoop = game.now;
        Thread.sleep(200);
        assertEquals(lastLoop, game.now);
        MIDletBridge.getMIDletAccess().startApp();
        waitFor("the game menu again", () -> game.screen == 2 && game.layerManager.getSize() > 0 && game.menuSprite.isVisible(), 10000);
        assertEquals(Player.STARTED, game.mainMusic.getState());
    }
}
