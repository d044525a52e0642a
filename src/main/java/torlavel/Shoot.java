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
	Player gameMusic, fireMusic, bigFireMusic, getMusic, mainMusic;
	int scrollX, scrollY;
	int level, lives;
	boolean paused, running;
	long lastFireTime, lastEnemyTime, lastBonusTime, lastRocketTime,
			lastShieldTime, lastPowerTime, pauseStart, frameStart;
	int speed, spawnDelay;
	int startLevel,   maxLives, maxAmmo;
	Sprite playerSprite, playerShadow, enemySprite, enemyShadow, bulletSprite,
			bulletSprite2, explosionSprite, shieldSprite, powerupSprite;
	boolean gameOver, soundOn;
	Sprite bossSprite, bossShadow, bossBullet, bossExplosion, gameOverSprite;
	Sprite[] smallEnemies, mediumEnemies, largeEnemies, bulletPool, rocketPool;
	TiledLayer background;
	Sprite hudSprite, scoreSprite, livesSprite, pauseSprite, menuSprite,
			helpSprite;
	Sprite itemSprite1, itemSprite2, itemSprite3, itemSprite4;
	TiledLayer mapLayer1, mapLayer2, mapLayer3;
	Sprite[] leftTurrets, rightTurrets;
	int[] ammoCounts;
	int enemySpawnRate, fireRate, stageTimer, pauseTicks, comboCount,
			bonusScore;
	int enemyCount;
	int bulletCount;

	int score;
	int hits;
	int shots;
	int bombCount;
	int coinCount;
	int timerTicks;
	int frameCount;
	int killCount;
	int[] shuffleOrder;
	boolean[] keyHeld;
	boolean[] shotDone;

	public final void initGame() {

		random = new ShootRandom(this);
		running = true;
		startLevel = 1;
		maxLives = 3;
		maxAmmo = 15;
		smallEnemies = new Sprite[] { null, null, null, null};
		mediumEnemies = new Sprite[] { null, null, null, null, null };
		largeEnemies = new Sprite[] { null, null, null, null, null, null };
		bulletPool = new Sprite[] { null, null, null, null, null, null, null };
		rocketPool = new Sprite[] { null, null, null, null, null, null, null };
		shuffleOrder = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
				13, 14, 15,16,17,18,19,20,21,22,23,24};
		keyHeld = new boolean[] { false, false, false, false };
		shotDone = new boolean[] { false, false, false, false, false, false,
				false, false, false, false, false, false, false, false, false,
				false, false, false, false, false, false,  false, false, false, false};
		leftTurrets = new Sprite[] { null, null, null, null, null, null, null,
				null };
		rightTurrets = new Sprite[] { null, null, null, null, null, null, null,
				null };
		ammoCounts = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		selectedMenu = 0;
		enemySpawnRate = 20;
		fireRate = 20;
		difficulty = 0;
		frameDelay = 0xbb8;
		state = 0;
		runner = new GameView(this);
	}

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

	public void startApp() {
		Display display = Display.getDisplay(this);
		this.paused = false;
		new Thread(runner).start();
		display.setCurrent(runner);
		this.scrollX = 0;
		this.scrollY = 0;
	}

	public void pauseApp() {
		if (playerSprite != null)
			layerManager.remove(playerSprite);
		if (playerShadow != null)
			layerManager.remove(playerShadow);
		if (enemySprite != null)
			layerManager.remove(enemySprite);
		if (enemyShadow != null)
			layerManager.remove(enemyShadow);
		if (bulletSprite != null)
			layerManager.remove(bulletSprite);
		if (bulletSprite2 != null)
			layerManager.remove(bulletSprite2);
		if (explosionSprite != null)
			layerManager.remove(explosionSprite);
		if (shieldSprite != null)
			layerManager.remove(shieldSprite);
		if (powerupSprite != null)
			layerManager.remove(powerupSprite);
		if (bossSprite != null)
			layerManager.remove(bossSprite);
		if (bossShadow != null)
			layerManager.remove(bossShadow);
		if (bossBullet != null)
			layerManager.remove(bossBullet);
		if (bossExplosion != null)
			layerManager.remove(bossExplosion);
		for (int i = 0; i < 4; i++) {
			if (smallEnemies[i] != null)
				layerManager.remove(smallEnemies[i]);
		}
		for (int i = 0; i < 5; i++) {
			if (mediumEnemies[i] != null)
				layerManager.remove(mediumEnemies[i]);
		}
		for (int i = 0; i < 6; i++) {
			if (largeEnemies[i] != null)
				layerManager.remove(largeEnemies[i]);
		}
		for (int i = 0; i < 7; i++) {
			if (bulletPool[i] != null)
				layerManager.remove(bulletPool[i]);
		}
		for (int i = 0; i < 7; i++) {
			if (rocketPool[i] != null)
				layerManager.remove(rocketPool[i]);
		}
		if (gameOverSprite != null)
			layerManager.remove(gameOverSprite);
		if (hudSprite != null)
			layerManager.remove(hudSprite);
		if (background != null)
			layerManager.remove(background);
		if (scoreSprite != null)
			layerManager.remove(scoreSprite);
		if (livesSprite != null)
			layerManager.remove(livesSprite);
		if (pauseSprite != null)
			layerManager.remove(pauseSprite);
		if (menuSprite != null)
			layerManager.remove(menuSprite);
		if (helpSprite != null)
			layerManager.remove(helpSprite);
		if (itemSprite1 != null)
			layerManager.remove(itemSprite1);
		if (itemSprite2 != null)
			layerManager.remove(itemSprite2);
		if (itemSprite3 != null)
			layerManager.remove(itemSprite3);
		if (itemSprite4 != null)
			layerManager.remove(itemSprite4);
		if (mapLayer1 != null)
			layerManager.remove(mapLayer1);
		if (mapLayer2 != null)
			layerManager.remove(mapLayer2);
		if (mapLayer3 != null)
			layerManager.remove(mapLayer3);
		for (int i = 0; i < 8; i++) {
			if (leftTurrets[i] != null)
				layerManager.remove(leftTurrets[i]);
			if (rightTurrets[i] != null)
				layerManager.remove(rightTurrets[i]);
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

	public void destroyApp(boolean unconditional) {
		if (playerSprite != null)
			layerManager.remove(playerSprite);
		if (playerShadow != null)
			layerManager.remove(playerShadow);
		if (enemySprite != null)
			layerManager.remove(enemySprite);
		if (enemyShadow != null)
			layerManager.remove(enemyShadow);
		if (bulletSprite != null)
			layerManager.remove(bulletSprite);
		if (bulletSprite2 != null)
			layerManager.remove(bulletSprite2);
		if (explosionSprite != null)
			layerManager.remove(explosionSprite);
		if (shieldSprite != null)
			layerManager.remove(shieldSprite);
		if (powerupSprite != null)
			layerManager.remove(powerupSprite);
		if (bossSprite != null)
			layerManager.remove(bossSprite);
		if (bossShadow != null)
			layerManager.remove(bossShadow);
		if (bossBullet != null)
			layerManager.remove(bossBullet);
		if (bossExplosion != null)
			layerManager.remove(bossExplosion);
		for (int i = 0; i < 4; i++) {
			if (smallEnemies[i] != null)
				layerManager.remove(smallEnemies[i]);
		}
		for (int i = 0; i < 5; i++) {
			if (mediumEnemies[i] != null)
				layerManager.remove(mediumEnemies[i]);
		}
		for (int i = 0; i < 6; i++) {
			if (largeEnemies[i] != null)
				layerManager.remove(largeEnemies[i]);
		}
		for (int i = 0; i < 7; i++) {
			if (bulletPool[i] != null)
				layerManager.remove(bulletPool[i]);
		}
		for (int i = 0; i < 7; i++) {
			if (rocketPool[i] != null)
				layerManager.remove(rocketPool[i]);
		}
		if (gameOverSprite != null)
			layerManager.remove(gameOverSprite);
		if (hudSprite != null)
			layerManager.remove(hudSprite);
		if (background != null)
			layerManager.remove(background);
		if (scoreSprite != null)
			layerManager.remove(scoreSprite);
		if (livesSprite != null)
			layerManager.remove(livesSprite);
		if (pauseSprite != null)
			layerManager.remove(pauseSprite);
		if (menuSprite != null)
			layerManager.remove(menuSprite);
		if (helpSprite != null)
			layerManager.remove(helpSprite);
		if (itemSprite1 != null)
			layerManager.remove(itemSprite1);
		if (itemSprite2 != null)
			layerManager.remove(itemSprite2);
		if (itemSprite3 != null)
			layerManager.remove(itemSprite3);
		if (itemSprite4 != null)
			layerManager.remove(itemSprite4);
		if (mapLayer1 != null)
			layerManager.remove(mapLayer1);
		if (mapLayer2 != null)
			layerManager.remove(mapLayer2);
		if (mapLayer3 != null)
			layerManager.remove(mapLayer3);
		for (int i = 0; i < 8; i++) {
			if (leftTurrets[i] != null)
				layerManager.remove(leftTurrets[i]);
			if (rightTurrets[i] != null)
				layerManager.remove(rightTurrets[i]);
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
	int difficulty;
	int frameDelay;
	int selectedMenu;
	int state, tick;
}
