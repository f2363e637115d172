package com.lorlera.unscramble;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.ags.api.AchievementsClient;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.LeaderboardsClient;
import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.bugsense.trace.BugSenseHandler;
import com.tapjoy.TapjoyConnect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import xmlwise.Plist;

/**
 * The launcher: lists the levels and opens the unlocked ones. It reads the levels, starts the
 * stores and services, and keeps in its statics what the game and the shop read.
 */
@SuppressWarnings("unchecked")
public class CategoriesActivity extends Activity {
	// Parallel: 0-4 hammer packs, 5-9 bomb packs, 10-14 wand packs, then the single items.
	public static String[] inAppSKUs = { "5_hammers", "10_hammers", "25_hammers", "50_hammers", "100_hammers",
			"10_bombs", "20_bombs", "30_bombs", "40_bombs", "50_new_bombs",
			"10_wands", "20_wands", "30_wands", "40_wands", "50_new_wands",
			"unlimited_hammers", "crack_this_level", "unlock_10_levels", "unlock_all_levels" };
	public static String[] inAppSKUPrices = { "$0.99", "$1.99", "$3.99", "$6.99", "$9.99",
			"$0.99", "$1.99", "$2.99", "$3.99", "$4.99",
			"$0.99", "$1.99", "$2.99", "$3.99", "$4.99",
			"$4.99", "$0.99", "$1.99", "$4.99" };
	// Amazon's items by SKU; null until the Amazon store answers, and the shop then uses Google's.
	public static Map<String, Item> inAppItemsInfo;
	public static ArrayList<HashMap<String, Object>> category;
	public static String langCode = "en";
	public static LeaderboardsClient lbClient;
	public static AchievementsClient acClient;
	public static final String GAME_DATA = "gameData";

	static Random random = new Random();
	ListView categoriesList;
	CategoryAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categories_activity);

		TapjoyConnect.requestTapjoyConnect(this, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
		AmazonGamesClient agsClient = AmazonGamesClient.initialize(getApplication());
		lbClient = agsClient.getLeaderboardsClient();
		acClient = agsClient.getAchievementsClient();

		PurchasingManager.registerObserver(new InAppItemsObserver());
		Set<String> skus = new HashSet<String>();
		for (String sku : inAppSKUs)
			skus.add("com.lorlera.unscramble." + sku);
		PurchasingManager.initiateItemDataRequest(skus);

		// The device language when there are levels in it, else English
		langCode = Locale.getDefault().getLanguage();
		try {
			getAssets().open("datasources_" + langCode + "/categories.plist").close();
		} catch (IOException e) {
			langCode = "en";
		}
		readCategories();
		initGameData();

		categoriesList = (ListView) findViewById(R.id.categoriesList);
		adapter = new CategoryAdapter(this, category);
		categoriesList.setAdapter(adapter);
		categoriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				if (getSharedPreferences(GAME_DATA, MODE_PRIVATE).getInt("level", 0) >= pos + 1)
					startGame(pos);
			}
		});

		((ImageButton) findViewById(R.id.leaderboardBtn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				lbClient.showLeaderboardsOverlay(null);
			}
		});
		((ImageButton) findViewById(R.id.achievementsBtn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				acClient.showAchievementsOverlay(null);
			}
		});

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/chalkboard.ttf");
		((TextView) findViewById(R.id.appTitle)).setTypeface(tf, Typeface.BOLD);
		((TextView) findViewById(R.id.leaderboards)).setTypeface(tf);
		((TextView) findViewById(R.id.achievements)).setTypeface(tf);
	}

	// Back from a game the rows are drawn again, with new locks and cups.
	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	// The levels: an array of dicts in the language's categories plist.
	private void readCategories() {
		try {
			StringBuffer fileData = new StringBuffer(10 * 1024);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					getAssets().open("datasources_" + langCode + "/categories.plist")));
			String inputLine;
			while ((inputLine = in.readLine()) != null)
				fileData.append(inputLine);
			in.close();
			category = (ArrayList<HashMap<String, Object>>) Plist.objectFromXml(fileData.toString());
		} catch (Exception e) {
			Log.e("Error", e.getMessage());
			BugSenseHandler.log("CATEGORIES_PLIST_READ", e);
		}
	}

	// First run: level 1 is open, with a few items to start, and the tutorial is due.
	private void initGameData() {
		SharedPreferences gameData = getSharedPreferences(GAME_DATA, MODE_PRIVATE);
		if (!gameData.contains("level")) {
			SharedPreferences.Editor editor = gameData.edit();
			editor.putInt("level", 1);
			editor.putInt("hammers", 3);
			editor.putInt("bombs", 3);
			editor.putInt("wands", 3);
			editor.putBoolean("firstTimeUser", true);
			editor.putBoolean("firstTimeTapJoyUser", true);
			editor.commit();
		}
	}

	private void startGame(int pos) {
		HashMap<String, Object> level = category.get(pos);
		Intent gameViewActivity = new Intent(this, GameViewActivity.class);
		gameViewActivity.putExtra("categoryName", "" + level.get("levelName"));
		gameViewActivity.putExtra("numOfWords", "" + level.get("numOfWords"));
		gameViewActivity.putExtra("time", "" + level.get("time"));
		gameViewActivity.putExtra("goldTime", "" + level.get("time3"));
		gameViewActivity.putExtra("playingLevel", "" + (pos + 1));
		gameViewActivity.putExtra("plistName", "" + level.get("plistName"));
		gameViewActivity.putExtra("dailyFreeMessage", dailyFreeMessage());
		startActivity(gameViewActivity);
	}

	// The first level opened on a calendar day brings a gift: a bomb, a hammer or a wand.
	private String dailyFreeMessage() {
		SharedPreferences gameData = getSharedPreferences(GAME_DATA, MODE_PRIVATE);
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		if (today.equals(gameData.getString("dailyFreeDay", "")))
			return "";
		SharedPreferences.Editor editor = gameData.edit();
		editor.putString("dailyFreeDay", today);
		editor.commit();
		int[] gifts = { R.string.FREE_BOMB, R.string.FREE_HAMMER, R.string.FREE_MAGIC_WAND };
		return getString(R.string.DAILY_FREE) + " " + getString(gifts[random.nextInt(gifts.length)]);
	}

	private class InAppItemsObserver extends BasePurchasingObserver {
		public InAppItemsObserver() {
			super(CategoriesActivity.this);
		}

		// Only a full answer is kept: the shop shows every item and both unlock prices.
		@Override
		public void onItemDataResponse(ItemDataResponse itemDataResponse) {
			Log.v("SKU", "ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
			if (itemDataResponse.getItemDataRequestStatus() == ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL)
				inAppItemsInfo = itemDataResponse.getItemData();
		}
	}
}
