/*
 * Holds all of the game's state as package-visible fields of a MIDlet and manages its lifecycle.
 * initGame creates the fixed-size sprite, flag and pool arrays, sets the starting counters and
 * builds the GameView runner. It must therefore run before startApp, which starts a thread on that
 * runner and shows it. It must also run before pauseApp or destroyApp, which index those arrays.
 * loadMusic builds five MIDI players from bundled resources, and pauseApp and destroyApp both
 * detach every non-null sprite and tiled layer from layerManager, set paused, and close whichever
 * players exist.
 */
package torlavel;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class Shoot extends MIDlet {
	public ShootRandom random;
	private GameView runner;
	LayerManager layerManager;
	/**
	 * Created by loadMusic; any of these stays null if loading stopped before reaching it, which
	 * is why the teardown methods test each one for null before closing it.
	 */
	Player gameMusic, fireMusic, bigFireMusic, getMusic, mainMusic;
	int scrollX, scrollY;
	int centerX, centerY;
	boolean paused, soundOn;
	long startTime, loadingTime, lastStepTime, now,
			lastKeyTime, lastBlinkTime, lastMoveTime, frameStart;
	int menuChoice, helpPage;
	int screen,   keyDelay, splashTicks;
	Sprite firstSplash, secondSplash, menuSprite, soundSprite, pointerSprite,
			page1Sprite, page2Sprite, page3Sprite, arrowSprite;
	boolean stagePaused, stageOver;
	Sprite loadingBack, startSprite, outSprite, buttonSprite, gateSprite;
	/**
	 * Array lengths are fixed in initGame (4, 5, 6, 7 and 7) and the teardown loops in pauseApp
	 * and destroyApp use the same bounds, so resizing an array means changing those loops too.
	 */
	Sprite[] lanePatterns, gun1Parts, gun2Parts, gun3Parts, gun4Parts;
	TiledLayer timerLayer;
	Sprite laneNumber, partSprite, bangSprite, pauseSprite, gameOverSprite,
			readySprite;
	Sprite wallSprite, shootingBack, markSprite, markPoint;
	TiledLayer lifeLayer, ammoLayer, scoreLayer;
	/**
	 * persons, doors and doorStates each hold 8 entries, and the teardown loop walks indices 0 to
	 * 7 over the first two together.
	 */
	Sprite[] persons, doors;
	int[] doorStates;
	int life, ammo, startDelay, markColumn, markRow,
			enemiesHit;
	int timer;
	int lane;

	int partState;
	int partsLeft;
	int gun1Count;
	int gun2Count;
	int gun3Count;
	int gun4Count;
	int roundEndTicks;
	int bangLane;
	/**
	 * partPool starts as the values 0 through 24, and collected has one flag for each of those 25
	 * values.
	 */
	int[] partPool;
	boolean[] gateOpen;
	boolean[] collected;

	public final void initGame() {

		random = new ShootRandom(this);
		soundOn = true;
		screen = 1;
		keyDelay = 3;
		splashTicks = 15;
		// Each call replaces these arrays with fresh null, false or zero entries, so calling
		// initGame again resets the game state held in these fields.
		lanePatterns = new Sprite[] { null, null, null, null};
		gun1Parts = new Sprite[] { null, null, null, null, null };
		gun2Parts = new Sprite[] { null, null, null, null, null, null };
		gun3Parts = new Sprite[] { null, null, null, null, null, null, null };
		gun4Parts = new Sprite[] { null, null, null, null, null, null, null };
		partPool = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
				13, 14, 15,16,17,18,19,20,21,22,23,24};
		gateOpen = new boolean[] { false, false, false, false };
		collected = new boolean[] { false, false, false, false, false, false,
				false, false, false, false, false, false, false, false, false,
				false, false, false, false, false, false,  false, false, false, false};
		persons = new Sprite[] { null, null, null, null, null, null, null,
				null };
		doors = new Sprite[] { null, null, null, null, null, null, null,
				null };
		doorStates = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		// A new game starts with score and round at 0 and life and ammo at 20.
		score = 0;
		life = 20;
		ammo = 20;
		round = 0;
		timerDelay = 3000;
		state = 0;
		// The runner is built last, so the GameView constructor receives an instance whose fields
		// are already set; a new call replaces any previous runner.
		runner = new GameView(this);
	}

	/**
	 * Each player is created from a MIDI resource and set to play once (loop count 1), except the
	 * main theme, whose -1 makes it loop without end. Each is then prefetched and realized.
	 * Everything sits in one try block, so the first failure, such as a missing resource or an
	 * unsupported format, skips all later players and only prints the message, leaving those
	 * fields null.
	 */
	final void loadMusic() {
		try {
			InputStream iStreamGame = this.getClass().getResourceAsStream(
					"/game.mid");
			gameMusic = Manager.createPlayer(iStreamGame, "audio/midi");
			gameMusic.setLoopCount(1);
			gameMusic.prefetch();
			gameMusic.realize();
			InputStream iStreamGet = this.getClass().getResourceAsStream(
					"/get.mid");
			getMusic = Manager.createPlayer(iStreamGet, "audio/midi");
			getMusic.setLoopCount(1);
			getMusic.prefetch();
			getMusic.realize();
			InputStream iStreamFire = this.getClass().getResourceAsStream(
					"/fire.mid");
			fireMusic = Manager.createPlayer(iStreamFire, "audio/midi");
			fireMusic.setLoopCount(1);
			fireMusic.prefetch();
			fireMusic.realize();
			InputStream iStreamBigFire = this.getClass().getResourceAsStream(
					"/bfire.mid");
			bigFireMusic = Manager.createPlayer(iStreamBigFire, "audio/midi");
			bigFireMusic.setLoopCount(1);
			bigFireMusic.prefetch();
			bigFireMusic.realize();
			InputStream iStreamMain = this.getClass().getResourceAsStream(
					"/main.mid");
			mainMusic = Manager.createPlayer(iStreamMain, "audio/midi");
			mainMusic.setLoopCount(-1);
			mainMusic.prefetch();
			mainMusic.realize();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Starts a new thread running runner on every call, so each resume starts another thread on
	 * the same runner; runner must already exist, which initGame ensures. The scroll offsets are
	 * reset after the thread has been started.
	 */
	public void startApp() {
		Display display = Display.getDisplay(this);
		this.paused = false;
		new Thread(runner).start();
		display.setCurrent(runner);
		this.scrollX = 0;
		this.scrollY = 0;
	}

	/**
	 * Detaches every sprite and layer that has been created from layerManager, then closes the
	 * players. A closed MIDP player cannot be restarted, so loadMusic has to run again before
	 * sound can play after resuming. The array loops assume initGame already ran, while
	 * layerManager is dereferenced only when some sprite or layer is non-null.
	 */
	public void pauseApp() {
		if (firstSplash != null)
			layerManager.remove(firstSplash);
		if (secondSplash != null)
			layerManager.remove(secondSplash);
		if (menuSprite != null)
			layerManager.remove(menuSprite);
		if (soundSprite != null)
			layerManager.remove(soundSprite);
		if (pointerSprite != null)
			layerManager.remove(pointerSprite);
		if (page1Sprite != null)
			layerManager.remove(page1Sprite);
		if (page2Sprite != null)
			layerManager.remove(page2Sprite);
		if (page3Sprite != null)
			layerManager.remove(page3Sprite);
		if (arrowSprite != null)
			layerManager.remove(arrowSprite);
		if (loadingBack != null)
			layerManager.remove(loadingBack);
		if (startSprite != null)
			layerManager.remove(startSprite);
		if (outSprite != null)
			layerManager.remove(outSprite);
		if (buttonSprite != null)
			layerManager.remove(buttonSprite);
		for (int i = 0; i < 4; i++) {
			if (lanePatterns[i] != null)
				layerManager.remove(lanePatterns[i]);
		}
		for (int i = 0; i < 5; i++) {
			if (gun1Parts[i] != null)
				layerManager.remove(gun1Parts[i]);
		}
		for (int i = 0; i < 6; i++) {
			if (gun2Parts[i] != null)
				layerManager.remove(gun2Parts[i]);
		}
		for (int i = 0; i < 7; i++) {
			if (gun3Parts[i] != null)
				layerManager.remove(gun3Parts[i]);
		}
		for (int i = 0; i < 7; i++) {
			if (gun4Parts[i] != null)
				layerManager.remove(gun4Parts[i]);
		}
		if (gateSprite != null)
			layerManager.remove(gateSprite);
		if (laneNumber != null)
			layerManager.remove(laneNumber);
		if (timerLayer != null)
			layerManager.remove(timerLayer);
		if (partSprite != null)
			layerManager.remove(partSprite);
		if (bangSprite != null)
			layerManager.remove(bangSprite);
		if (pauseSprite != null)
			layerManager.remove(pauseSprite);
		if (gameOverSprite != null)
			layerManager.remove(gameOverSprite);
		if (readySprite != null)
			layerManager.remove(readySprite);
		if (wallSprite != null)
			layerManager.remove(wallSprite);
		if (shootingBack != null)
			layerManager.remove(shootingBack);
		if (markSprite != null)
			layerManager.remove(markSprite);
		if (markPoint != null)
			layerManager.remove(markPoint);
		if (lifeLayer != null)
			layerManager.remove(lifeLayer);
		if (ammoLayer != null)
			layerManager.remove(ammoLayer);
		if (scoreLayer != null)
			layerManager.remove(scoreLayer);
		for (int i = 0; i < 8; i++) {
			if (persons[i] != null)
				layerManager.remove(persons[i]);
			if (doors[i] != null)
				layerManager.remove(doors[i]);
		}
		this.paused = true;
		if (gameMusic != null)
			this.gameMusic.close();
		if (getMusic != null)
			this.getMusic.close();
		if (fireMusic != null)
			this.fireMusic.close();
		if (bigFireMusic != null)
			this.bigFireMusic.close();
		if (mainMusic != null)
			this.mainMusic.close();
	}

	/**
	 * Performs the same teardown as pauseApp and ignores the unconditional flag, so a destroyed
	 * instance ends with paused true and every existing player closed.
	 */
	public void destroyApp(boolean unconditional) {
		if (firstSplash != null)
			layerManager.remove(firstSplash);
		if (secondSplash != null)
			layerManager.remove(secondSplash);
		if (menuSprite != null)
			layerManager.remove(menuSprite);
		if (soundSprite != null)
			layerManager.remove(soundSprite);
		if (pointerSprite != null)
			layerManager.remove(pointerSprite);
		if (page1Sprite != null)
			layerManager.remove(page1Sprite);
		if (page2Sprite != null)
			layerManager.remove(page2Sprite);
		if (page3Sprite != null)
			layerManager.remove(page3Sprite);
		if (arrowSprite != null)
			layerManager.remove(arrowSprite);
		if (loadingBack != null)
			layerManager.remove(loadingBack);
		if (startSprite != null)
			layerManager.remove(startSprite);
		if (outSprite != null)
			layerManager.remove(outSprite);
		if (buttonSprite != null)
			layerManager.remove(buttonSprite);
		for (int i = 0; i < 4; i++) {
			if (lanePatterns[i] != null)
				layerManager.remove(lanePatterns[i]);
		}
		for (int i = 0; i < 5; i++) {
			if (gun1Parts[i] != null)
				layerManager.remove(gun1Parts[i]);
		}
		for (int i = 0; i < 6; i++) {
			if (gun2Parts[i] != null)
				layerManager.remove(gun2Parts[i]);
		}
		for (int i = 0; i < 7; i++) {
			if (gun3Parts[i] != null)
				layerManager.remove(gun3Parts[i]);
		}
		for (int i = 0; i < 7; i++) {
			if (gun4Parts[i] != null)
				layerManager.remove(gun4Parts[i]);
		}
		if (gateSprite != null)
			layerManager.remove(gateSprite);
		if (laneNumber != null)
			layerManager.remove(laneNumber);
		if (timerLayer != null)
			layerManager.remove(timerLayer);
		if (partSprite != null)
			layerManager.remove(partSprite);
		if (bangSprite != null)
			layerManager.remove(bangSprite);
		if (pauseSprite != null)
			layerManager.remove(pauseSprite);
		if (gameOverSprite != null)
			layerManager.remove(gameOverSprite);
		if (readySprite != null)
			layerManager.remove(readySprite);
		if (wallSprite != null)
			layerManager.remove(wallSprite);
		if (shootingBack != null)
			layerManager.remove(shootingBack);
		if (markSprite != null)
			layerManager.remove(markSprite);
		if (markPoint != null)
			layerManager.remove(markPoint);
		if (lifeLayer != null)
			layerManager.remove(lifeLayer);
		if (ammoLayer != null)
			layerManager.remove(ammoLayer);
		if (scoreLayer != null)
			layerManager.remove(scoreLayer);
		for (int i = 0; i < 8; i++) {
			if (persons[i] != null)
				layerManager.remove(persons[i]);
			if (doors[i] != null)
				layerManager.remove(doors[i]);
		}
		this.paused = true;
		if (gameMusic != null)
			this.gameMusic.close();
		if (getMusic != null)
			this.getMusic.close();
		if (fireMusic != null)
			this.fireMusic.close();
		if (bigFireMusic != null)
			this.bigFireMusic.close();
		if (mainMusic != null)
			this.mainMusic.close();
	}
	/**
	 * Declared after the methods but set in initGame like the fields above: round 0, timerDelay
	 * 3000, score 0 and state 0; tick keeps its default of 0.
	 */
	int round;
	int timerDelay;
	int score;
	int state, tick;
}
