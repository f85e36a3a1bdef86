/*
 * Keeps two enemy lists for a battle. The main list is pruned, advanced and refilled by
 * updateEnemies, with single enemies or three-enemy formations. The pending list is seeded by
 * resetEnemies with four type-11 enemies, and updatePending drifts them and recycles each one once
 * it dies. draw and drawPending render only living members. startBoss opens a 15-tick window in
 * which updateEnemies spawns nothing while draw blinks a boss banner, and spawnBoss replaces every
 * enemy with one boss-type enemy.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EnemySpawner {

	private GameCanvas game;

	public Vector enemies;
	private Vector pendingEnemies;

	private Image bossImage;

	private boolean bossActive = false;
	private int bossTimer = 0;

	public EnemySpawner(GameCanvas game) {
		this.game = game;
		enemies = new Vector();
		pendingEnemies = new Vector();
	}

	public void resetEnemies() {
		Enemy.loadImages(game);

		enemies.removeAllElements();
		pendingEnemies.removeAllElements();

		for (int i = 0; i < 4; ++i) {
			addPendingEnemy();
		}
	}

	private void addPendingEnemy() {
		Enemy enemy = new Enemy();
		enemy.setup(11, 0, getSpawnY(), 1);
		pendingEnemies.addElement(enemy);
	}

	/**
	 * Kills each living, on-screen enemy whose type is not 8, 9, 10 or 11, adding an explosion 7
	 * pixels right of and 20 pixels below its position; the exempt types are left untouched.
	 */
	public void triggerEnemyEffects() {
		for (int i = 0; i < enemies.size(); ++i) {
			Enemy enemy = (Enemy) enemies.elementAt(i);

			if ((enemy.alive) && (enemy.type != 11) && (enemy.isOnScreen())) {
				if ((enemy.type != 8) && (enemy.type != 9)
						&& (enemy.type != 10)) {
					enemy.alive = false;
					game.effects.addExplosion(enemy.x + 7, enemy.y + 20);
				}
			}
		}
	}

	public void draw(Graphics g) {
		for (int j = 0; j < enemies.size(); ++j) {
			Enemy enemy = (Enemy) enemies.elementAt(j);
			if (enemy.alive) {
				enemy.draw(g);
			}
		}

		// The banner is hidden when bossTimer is a multiple of 4; otherwise bossTimer % 2 picks
		// which half of the image shows: timer 1 shows the lower half, 2 the upper, 3 the lower.
		// Nulling the image on hidden ticks forces a reload on the next visible one.
		if (bossActive && (bossTimer % 4) > 0) {
			if (bossImage == null) {
				bossImage = UiHelper.loadImage("/images/bossInfo.png");
			}
			int bossFrame = bossTimer % 2;
			UiHelper.drawImageClipped(g, bossImage, game.screenWidth / 2 - bossImage.getWidth() / 2, game.screenHeight / 2 - 10, 0, bossFrame * bossImage.getHeight() / 2, bossImage.getWidth(), bossImage.getHeight() / 2);
		}
		else {
			bossImage = null;
		}
	}

	public void drawPending(Graphics g) {
		for (int j = 0; j < pendingEnemies.size(); ++j) {
			Enemy enemy = (Enemy) pendingEnemies.elementAt(j);
			if (enemy.alive) {
				enemy.draw(g);
			}
		}
	}

	public void updatePending() {
		for (int i = 0; i < pendingEnemies.size(); ++i) {
			Enemy enemy = (Enemy) pendingEnemies.elementAt(i);
			if (enemy.alive) {
				enemy.drift();
			}
			else {
				// Stages 2 to 5 always reuse the slot as type 11, while other stages pick 11, 12
				// or 13 at random.
				int enemyType = UiHelper.randomInt(11, 13);
				switch (game.stage) {
					case 2 :
					case 3 :
					case 4 :
					case 5 :
						enemyType = 11;
				}
				enemy.setup(enemyType, randomSpawnX(), getSpawnY(), 1);
			}
		}
	}

	/**
	 * Only living enemies above the top edge count, because the search starts at 0, so a topmost
	 * one at -100 yields -350 to -400. The dead slot being reset by updatePending is not counted.
	 */
	private int getSpawnY() {
		int y = 0;

		for (int j = 0; j < pendingEnemies.size(); ++j) {
			Enemy enemy = (Enemy) pendingEnemies.elementAt(j);
			if ((y > enemy.y) && (enemy.alive)) {
				y = enemy.y;
			}
		}

		y = y - 250 - UiHelper.randomInt(0, 50);

		if (y > 0) {
			y = 0;
		}

		return y;
	}

	public void updateEnemies() {
		int i = 0;

		// i advances only when nothing was removed, because removeElementAt shifts the next enemy
		// into slot i.
		while (i < enemies.size()) {
			Enemy enemy = (Enemy) enemies.elementAt(i);
			if (!enemy.alive) {
				enemies.removeElementAt(i);
			} else {
				enemy.update();
				i++;
			}
		}

		if (!game.intro.spawnPaused && !bossActive) {
			// Only one spawn happens per call, so a formation can lift the count from 4 to 7.
			if (enemies.size() < 5) {
				int enemyType = Enemy.randomType();

				if (enemyType == 3) {
					Enemy enemy = new Enemy();
					enemy.setup(enemyType, randomSpawnX(), getTopY(), 1);
					enemies.addElement(enemy);
				} else {
					spawnEnemy(enemyType);
				}
			}
		}
		else if (bossActive) {
			bossTimer++;

			if (bossTimer >= 15) {
				bossActive = false;
			}
		}
	}

	public void spawnBoss() {
		bossActive = false;

		enemies.removeAllElements();

		Enemy enemy = new Enemy();
		enemy.setup(Enemy.bossType(), randomSpawnX(), getTopY(), 1);
		enemies.addElement(enemy);
	}

	public void startBoss() {
		// Repeated calls during a running window do not restart the 15-tick count.
		if (!bossActive) {
			bossActive = true;
			bossTimer = 0;
		}
	}

	private int randomSpawnX() {
		return UiHelper.randomInt(20, game.screenWidth - 90);
	}

	/**
	 * An empty list gives -50. Otherwise the result is 40 to 50 pixels above the highest enemy, or
	 * above the top edge if every enemy is on screen: a topmost enemy at -30 gives -80 to -70.
	 */
	private int getTopY() {
		int y;

		if (enemies.size() == 0) {
			y = -50;
		} else {
			y = 0;

			for (int i = 0; i < enemies.size(); ++i) {
				Enemy enemy = (Enemy) enemies.elementAt(i);
				if (y > enemy.y) {
					y = enemy.y;
				}
			}

			if (y > 0) {
				y = 0;
			}

			y = y - 50 + UiHelper.randomInt(0, 10);
		}

		return y;
	}

	private void spawnEnemy(int enemyType) {
		Enemy enemy = new Enemy();
		Enemy followerOne = new Enemy();
		Enemy followerTwo = new Enemy();

		int formation = UiHelper.randomInt(1, 3);

		int spawnX;
		int spawnY;

		if (formation == 1) {
			spawnX = game.screenWidth;
			spawnY = UiHelper.randomInt(10, game.screenHeight / 3);
		}
		else if (formation == 2) {
			spawnX = 0;
			spawnY = UiHelper.randomInt(10, game.screenHeight / 3);
		}
		else {
			spawnX = randomSpawnX();
			spawnY = getTopY();
		}

		// Sets the leader up once so its width and height can size the spacing below; each branch
		// then sets it up again.
		enemy.setup(enemyType, spawnX, spawnY, formation);

		int spread;

		if (formation == 2) {
			spread = enemy.width / 3;
			// The leader starts two steps left of the edge so that the third enemy lands at x 0:
			// width 30 and spread 10 give -80, -40 and 0.
			spawnX = 0 - (enemy.width + spread) * 2;
			enemy.setup(enemyType, spawnX, spawnY, formation);
			followerOne.setup(enemyType, spawnX + enemy.width + spread, spawnY, formation);
			followerTwo.setup(enemyType, spawnX + (enemy.width + spread) * 2, spawnY, formation);
		}
		else {
			if (formation == 1) {
				spawnX = game.screenWidth;
				spread = enemy.width / 3;
				enemy.setup(enemyType, spawnX, spawnY, formation);
				followerOne.setup(enemyType, spawnX + enemy.width + spread, spawnY, formation);
				followerTwo.setup(enemyType, spawnX + (enemy.width + spread) * 2, spawnY, formation);
			} else {
				spread = 5;
				enemy.setup(enemyType, spawnX, spawnY - enemy.height - 5, formation);
				followerOne.setup(enemyType, spawnX + enemy.width + spread, spawnY - enemy.height - 5, formation);
				followerTwo.setup(enemyType, spawnX + (enemy.width + spread) / 2, spawnY, formation);
			}
		}

		enemies.addElement(enemy);
		enemies.addElement(followerOne);
		enemies.addElement(followerTwo);
	}
}
