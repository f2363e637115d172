package com.lorlera.unscramble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.lorlera.unscramble.views.DraggableGridView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Runs the app as a player does: from the launcher's list into a level, the shop and back. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	ActivityController<CategoriesActivity> listController;
	CategoriesActivity list;
	ActivityController<GameViewActivity> gameController;

	@Before
	public void noAmazonStore() {
		CategoriesActivity.inAppItemsInfo = null;
		PurchasingManager.setCatalogue(null);
	}

	static SharedPreferences gameData() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(CategoriesActivity.GAME_DATA, Context.MODE_PRIVATE);
	}

	/** A player past the first run and today's gift: the given level reached and items held. */
	static void returningPlayer(int level, int hammers, int bombs, int wands) {
		gameData().edit().putInt("level", level).putInt("hammers", hammers).putInt("bombs", bombs)
				.putInt("wands", wands).putString("dailyFreeDay", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())).commit();
	}

	/** The Amazon store with every SKU of the game. */
	static void amazonStore() {
		Map<String, Item> items = new HashMap<String, Item>();
		for (int i = 0; i < CategoriesActivity.inAppSKUs.length; i++) {
			String sku = "com.lorlera.unscramble." + CategoriesActivity.inAppSKUs[i];
			items.put(sku, new Item(sku, CategoriesActivity.inAppSKUPrices[i], sku, sku));
		}
		PurchasingManager.setCatalogue(items);
	}

	CategoriesActivity startLauncher() {
		listController = Robolectric.buildActivity(CategoriesActivity.class).setup();
		list = listController.get();
		idle();
		return list;
	}

	/** Taps a row of the list; the game it opened, or null. */
	GameViewActivity openLevel(int row) {
		if (list == null)
			startLauncher();
		shadowOf((ListView) list.findViewById(R.id.categoriesList)).performItemClick(row);
		Intent next = shadowOf(list).getNextStartedActivity();
		if (next == null)
			return null;
		gameController = Robolectric.buildActivity(GameViewActivity.class, next).setup();
		idle();
		return gameController.get();
	}

	/** The screen that an activity started last, built and shown. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		T started = Robolectric.buildActivity(type, next).setup().get();
		idle();
		return started;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void wait(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static String dialogTitle() {
		return shadowOf(dialog()).getTitle().toString();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	/** Drags tile from onto the slot of tile to, as a finger does. */
	static void drag(DraggableGridView grid, int from, int to) {
		View a = grid.getChildAt(from), b = grid.getChildAt(to);
		touch(grid, MotionEvent.ACTION_DOWN, a);
		touch(grid, MotionEvent.ACTION_MOVE, b);
		touch(grid, MotionEvent.ACTION_UP, b);
		idle();
	}

	static void touch(DraggableGridView grid, int action, View at) {
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (at.getLeft() + at.getRight()) / 2f,
				(at.getTop() + at.getBottom()) / 2f, 0));
	}

	/** Drags the game's tiles, one by one, into the order of its word. */
	static void spell(GameViewActivity game, DraggableGridView grid) {
		for (int i = 0; i < game.word.length(); i++) {
			int j = game.tileLetters.subList(i, game.tileLetters.size()).indexOf("" + game.word.charAt(i)) + i;
			if (j != i)
				drag(grid, j, i);
		}
	}
}
