/*
 * Drives the shop from a running level and checks what it lists, what a buy credits and when it
 * closes. The helpers read a list row straight from its adapter and tap rows through the list's
 * shadow. IabHelper.pay and PurchasingManager.pay mark a SKU as paid, so the next tap on that row
 * completes. Counts are checked on the GameViewActivity statics, and on the saved game data after
 * a pause.
 */
package com.lorlera.unscramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.lorlera.unscramble.util.IabHelper;

import org.junit.Test;

public class BuyViewActivityTest extends AppTestBase {

	/**
	 * Builds the row afresh from the adapter, so it works whether or not the list has laid out its
	 * rows; the result is the count and the price joined by a space.
	 */
	static String row(BuyViewActivity shop, int list, int position) {
		ListView items = (ListView) shop.findViewById(list);
		View row = items.getAdapter().getView(position, null, items);
		return ((TextView) row.findViewById(R.id.inAppItemCount)).getText() + " " + ((TextView) row.findViewById(R.id.inAppItemPrice)).getText();
	}

	static void buy(BuyViewActivity shop, int list, int position) {
		shadowOf((ListView) shop.findViewById(list)).performItemClick(position);
		idle();
	}

	BuyViewActivity openShop(GameViewActivity game) {
		click(game, R.id.buyMoreBtn);
		return next(game, BuyViewActivity.class);
	}

	@Test
	public void theShopListsBombsAndWandsAndTheUnlocksWithPricesAndCloses() {
		returningPlayer(1, 3, 3, 3);
		BuyViewActivity shop = openShop(openLevel(0));
		// The bomb rows are the five bomb SKUs, at indexes 5 to 9 of the SKU table, so row 0 is 10
		// bombs at $0.99 and row 4 is 50 at $4.99.
		assertEquals(5, ((ListView) shop.findViewById(R.id.bombShop)).getAdapter().getCount());
		assertEquals("10 $0.99", row(shop, R.id.bombShop, 0));
		assertEquals("50 $4.99", row(shop, R.id.bombShop, 4));
		assertEquals(5, ((ListView) shop.findViewById(R.id.wandShop)).getAdapter().getCount());
		assertEquals("20 $1.99", row(shop, R.id.wandShop, 1));
		assertEquals("Unlock 10 levels - $1.99", ((Button) shop.findViewById(R.id.unlock5Levels)).getText().toString());
		assertEquals("Unlock all levels - $4.99", ((Button) shop.findViewById(R.id.unlockAllLevels)).getText().toString());
		click(shop, R.id.closeBtn);
		assertTrue(shop.isFinishing());
	}

	@Test
	public void aBuyIsIncompleteUnpaidAndWhenPaidCreditsBySkuAndCloses() {
		returningPlayer(1, 3, 3, 3);
		GameViewActivity game = openLevel(0);
		BuyViewActivity shop = openShop(game);
		// Unpaid: the incomplete dialog shows, bombs stay at 3 and the shop stays open.
		buy(shop, R.id.bombShop, 0);
		assertEquals(shop.getString(R.string.PURCHASE_INCOMPLETE), dialogTitle());
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(3, GameViewActivity.bombs);
		assertFalse(shop.isFinishing());

		// Paid: 3 + 10 = 13 bombs, and the shop closes itself.
		IabHelper.pay("10_bombs");
		buy(shop, R.id.bombShop, 0);
		assertEquals(13, GameViewActivity.bombs);
		assertTrue(shop.isFinishing());

		IabHelper.pay("unlimited_hammers");
		click(game, R.id.freeHammerBtn);
		assertTrue(next(game, BuyViewActivity.class).isFinishing());
		assertEquals(1000, GameViewActivity.hammers);

		IabHelper.pay("unlock_10_levels");
		click(game, R.id.unlock10Levels);
		assertTrue(next(game, BuyViewActivity.class).isFinishing());
		// From level 1, ten more levels would make 11, but the levels list holds only 5.
		assertEquals("capped at the level count", 5, GameViewActivity.level);
		// After a pause the saved game data holds the new level and hammers too.
		gameController.pause().resume();
		assertEquals(5, gameData().getInt("level", 0));
		assertEquals(1000, gameData().getInt("hammers", 0));

		// With every level open, both unlock buttons answer with a dialog, whether pressed in the
		// game or in the shop.
		click(game, R.id.unlockAllLevels);
		assertEquals(game.getString(R.string.ALL_LEVELS_UNLOCKED), dialogTitle());
		click(openShop(game), R.id.unlock5Levels);
		assertEquals(game.getString(R.string.ALL_LEVELS_UNLOCKED), dialogTitle());
	}

	@Test
	public void onAmazonsPathTheShopSellsTheAmazonCatalogue() {
		// Set before the launcher starts, so the item data answer fills inAppItemsInfo and the
		// shop takes its prices from it.
		amazonStore();
		returningPlayer(1, 3, 3, 3);
		startLauncher();
		GameViewActivity game = openLevel(0);
		BuyViewActivity shop = openShop(game);
		assertEquals("10 $0.99", row(shop, R.id.wandShop, 0));
		buy(shop, R.id.wandShop, 0);
		assertEquals(shop.getString(R.string.PURCHASE_INCOMPLETE), dialogTitle());
		assertEquals(3, GameViewActivity.wands);

		PurchasingManager.pay("com.lorlera.unscramble.10_wands");
		buy(shop, R.id.wandShop, 0);
		assertEquals(13, GameViewActivity.wands);
		assertTrue(shop.isFinishing());

		// Cracking is offered when the clock runs out: 61 seconds passes the level's 60, and that
		// dialog's neutral button opens the shop for it; once paid, level 2 opens.
		PurchasingManager.pay("com.lorlera.unscramble.crack_this_level");
		click(game, R.id.startBtn);
		wait(61);
		press(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(next(game, BuyViewActivity.class).isFinishing());
		assertEquals(2, GameViewActivity.level);
	}

	@Test
	public void anOwnedPurchaseFoundAtShopStartIsCreditedOnceAndConsumed() {
		returningPlayer(1, 3, 3, 3);
		GameViewActivity game = openLevel(0);
		// A purchase already owned when the shop opens is credited without a tap, 3 + 10 = 13, and
		// the shop closes; the next opening finds nothing to credit and stays open.
		IabHelper.own("10_wands");
		assertTrue(openShop(game).isFinishing());
		assertEquals(13, GameViewActivity.wands);

		assertFalse(openShop(game).isFinishing());
		assertEquals(13, GameViewActivity.wands);
	}
}
