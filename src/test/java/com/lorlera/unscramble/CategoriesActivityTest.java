/*
 * Starts the launcher on a fresh install and checks the level list, the first-run data, what a row
 * tap hands to the game, the daily gift and the Amazon item data. Rows are built straight from the
 * list's adapter rather than read from the screen.
 */
package com.lorlera.unscramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

public class CategoriesActivityTest extends AppTestBase {

	View row(int position) {
		ListView levels = (ListView) list.findViewById(R.id.categoriesList);
		return levels.getAdapter().getView(position, null, levels);
	}

	@Test
	public void firstStartShowsTheLevelsWithLevelOneOpenAndStartingItems() {
		startLauncher();

		// The levels plist has five entries, and only row 0 is unlocked because initGameData saved
		// level 1.
		assertEquals(5, ((ListView) list.findViewById(R.id.categoriesList)).getAdapter().getCount());
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.lockImg).getVisibility());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.lockImg).getVisibility());
		assertEquals(1, gameData().getInt("level", 0));
		assertEquals(3, gameData().getInt("hammers", 0));
		assertEquals(3, gameData().getInt("bombs", 0));
		assertEquals(3, gameData().getInt("wands", 0));
		assertTrue(gameData().getBoolean("firstTimeUser", false));
		// The base class's @Before empties the catalogue, so no item data answer fills the map and
		// it stays null.
		assertNull("no Amazon store: Google's billing", CategoriesActivity.inAppItemsInfo);
	}

	@Test
	public void anUnlockedRowOpensTheGameWithItsLevelAndALockedOneNothing() {
		startLauncher();
		// Row 1 needs level 2: the click handler compares the saved level 1 with pos + 1 = 2 and
		// starts nothing.
		shadowOf((ListView) list.findViewById(R.id.categoriesList)).performItemClick(1);
		assertNull(shadowOf(list).getNextStartedActivity());

		shadowOf((ListView) list.findViewById(R.id.categoriesList)).performItemClick(0);
		Intent game = shadowOf(list).getNextStartedActivity();
		assertEquals(GameViewActivity.class.getName(), game.getComponent().getClassName());
		// Every extra is a string, since startGame prefixes each plist value with an empty string.
		assertEquals("Animals", game.getStringExtra("categoryName"));
		assertEquals("3", game.getStringExtra("numOfWords"));
		assertEquals("60", game.getStringExtra("time"));
		assertEquals("30", game.getStringExtra("goldTime"));
		assertEquals("1", game.getStringExtra("playingLevel"));
		assertEquals("animals", game.getStringExtra("plistName"));
	}

	@Test
	public void theFirstLevelOpenedInADayBringsAGiftThatOkGrants() {
		startLauncher();
		GameViewActivity game = openLevel(0);
		String gift = GameViewActivity.dailyFreeMessage;
		assertTrue(gift.startsWith(list.getString(R.string.DAILY_FREE)));
		assertEquals(gift, dialogTitle());
		// On a first run each item starts at 3, so OK on the gift raises the total by one and the
		// gifted kind to 4.
		int items = GameViewActivity.hammers + GameViewActivity.bombs + GameViewActivity.wands;
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(items + 1, GameViewActivity.hammers + GameViewActivity.bombs + GameViewActivity.wands);
		if (gift.contains(list.getString(R.string.BOMB)))
			assertEquals(4, gameData().getInt("bombs", 0));
		else if (gift.contains(list.getString(R.string.HAMMER)))
			assertEquals(4, gameData().getInt("hammers", 0));
		else
			assertEquals(4, gameData().getInt("wands", 0));

		game.finish();
		openLevel(0);
		// Same day: dailyFreeDay already holds today, so this opening brings no gift.
		assertEquals("", GameViewActivity.dailyFreeMessage);

		// With an earlier day stored, the next opening counts as a new day and brings a gift
		// again.
		gameData().edit().putString("dailyFreeDay", "2000-01-01").commit();
		openLevel(0);
		assertNotEquals("", GameViewActivity.dailyFreeMessage);
	}

	@Test
	public void theAmazonStoresItemDataFillsTheCatalogue() {
		amazonStore();
		startLauncher();

		// There is one item per entry in inAppSKUs, keyed by the prefixed SKU.
		assertEquals(19, CategoriesActivity.inAppItemsInfo.size());
		assertEquals("$4.99", CategoriesActivity.inAppItemsInfo.get("com.lorlera.unscramble.unlock_all_levels").getPrice());
	}
}
