/*
 * Plays levels through the game screen's controls and clock: cracking every word, running out of
 * time, bombs, wands, hammers, the tutorial, sound, the back button, the Tapjoy balance and the
 * link to the other game. wait(n) advances the main looper's clock by n seconds, so timeouts need
 * no real waiting. Dialogs are read and pressed through the latest alert dialog. Items are checked
 * on the saved game data or on the GameViewActivity statics.
 */
package com.lorlera.unscramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jirbo.adcolony.AdColony;
import com.lorlera.unscramble.views.DraggableGridView;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.util.ArrayList;
import java.util.List;

public class GameViewActivityTest extends AppTestBase {

	static int tapjoyBalance() {
		// A one-element array lets the callback write the total; -1 stays if no answer arrives,
		// and the idle delivers the answer.
		final int[] balance = { -1 };
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier() {
			public void getUpdatePoints(String currencyName, int pointTotal) {
				balance[0] = pointTotal;
			}

			public void getUpdatePointsFailed(String error) {
			}
		});
		idle();
		return balance[0];
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	static int visibility(GameViewActivity game, int id) {
		return game.findViewById(id).getVisibility();
	}

	@Test
	public void crackingTheNewestLevelUnlocksTheNextStoresTheTimeAndReportsIt() {
		returningPlayer(1, 3, 3, 3);
		GameViewActivity game = openLevel(0);
		click(game, R.id.startBtn);
		wait(5);
		DraggableGridView grid = (DraggableGridView) game.findViewById(R.id.vgv);
		for (int i = 0; i < 3; i++) {
			spell(game, grid);
			click(game, R.id.lockBtn);
		}
		int left = game.secsRemaining;

		assertEquals(game.getString(R.string.CRACKED), dialogTitle());
		assertEquals(2, gameData().getInt("level", 0));
		// Each word cracked at the first try gives 20, and the seconds left are added, for 3 * 20
		// + left; the stored time is the 60 seconds less those left.
		assertEquals(60 - left, game.getSharedPreferences("levelTimes", Context.MODE_PRIVATE).getInt("1", 0));
		assertEquals(3 * 20 + left, gameData().getInt("points", 0));
		press(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(game.isFinishing());

		// Resuming the launcher redraws its rows from the newly saved level.
		listController.pause().resume();
		ListView levels = (ListView) list.findViewById(R.id.categoriesList);
		assertEquals(View.INVISIBLE, levels.getAdapter().getView(1, null, levels).findViewById(R.id.lockImg).getVisibility());
		View cracked = levels.getAdapter().getView(0, null, levels);
		// Cracked in about 5 seconds, well under the 30-second gold time, so all three cups are
		// drawn opaque.
		for (int cup : new int[] { R.id.bronzeImg, R.id.silverImg, R.id.goldImg })
			assertEquals(255, ((ImageView) cracked.findViewById(cup)).getImageAlpha());

		ShadowLog.clear();
		// The overlays are checked through what they log under the GameCircle tag: one level
		// cracked, the points, three words and full progress on the first level's achievement.
		click(list, R.id.leaderboardBtn);
		click(list, R.id.achievementsBtn);
		String shown = ShadowLog.getLogsForTag("GameCircle").toString();
		assertTrue(shown, shown.contains("levels_cracked=1") && shown.contains("most_points=" + (60 + left)) && shown.contains("most_words_cracked=3"));
		assertTrue(shown, shown.contains("l_1=100.0"));
	}

	@Test
	public void runningOutOfTimeCostsAHammerAndATapjoyPointAndOffersCrackingOnlyOnTheNewestLevel() {
		returningPlayer(2, 3, 3, 3);
		GameViewActivity older = openLevel(0);
		// Hammers and the Tapjoy balance start equal at 3, and a timeout takes one of each.
		assertEquals(3, tapjoyBalance());
		click(older, R.id.startBtn);
		wait(61);
		assertEquals(older.getString(R.string.FAILED), dialogTitle());
		assertEquals(2, gameData().getInt("hammers", 0));
		assertEquals(2, tapjoyBalance());
		// Level 2 has been reached, so level 1 is not the newest and its failure offers no
		// cracking.
		assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(older.isFinishing());

		GameViewActivity newest = openLevel(1);
		click(newest, R.id.startBtn);
		// This wait runs past this level's clock, which the retry below shows is over 60 seconds.
		wait(71);
		assertEquals(1, GameViewActivity.hammers);
		assertEquals(1, tapjoyBalance());
		assertEquals(newest.getString(R.string.CRACK_THIS_LEVEL), dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		assertEquals(newest.getString(R.string.RETRY), dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Retry starts a new round at once and hides the start button.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.INVISIBLE, visibility(newest, R.id.startBtn));
		assertTrue("a new round", newest.secsRemaining > 60);
	}

	@Test
	public void aBombSwapsTheWordAndWithNoneLeftAVideoGivesABomb() {
		returningPlayer(1, 3, 1, 3);
		GameViewActivity game = openLevel(0);
		click(game, R.id.startBtn);
		String word = game.word;
		// The bomb swaps the word without counting it: still 1 word played, and bombs go from 1 to
		// 0.
		click(game, R.id.bombBtn);
		assertNotEquals(word, game.word);
		assertEquals(0, gameData().getInt("bombs", -1));
		assertEquals(1, game.wordsPlayedForThisLevel);

		click(game, R.id.bombBtn);
		// With no bombs left, the positive button plays a video, and OK on the dialog that follows
		// grants one bomb.
		assertEquals(game.getString(R.string.NO_MORE_BOMBS), message());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1 " + game.getString(R.string.FREE) + " " + game.getString(R.string.BOMB), dialogTitle());
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(1, gameData().getInt("bombs", -1));
		int left = game.secsRemaining;
		// The clock kept running through the dialogs: two seconds take two off.
		wait(2);
		assertEquals("the round goes on", left - 2, game.secsRemaining);
	}

	@Test
	public void aWandSolvesTheWordOnceAndWithNoneLeftAVideoGivesAWand() {
		returningPlayer(1, 3, 3, 1);
		GameViewActivity game = openLevel(0);
		click(game, R.id.startBtn);
		click(game, R.id.wandBtn);
		// The wand lays the tiles out in the word's order, one tile per letter.
		assertEquals(game.word, String.join("", game.tileLetters));
		assertEquals(game.word.length(), ((DraggableGridView) game.findViewById(R.id.vgv)).getChildCount());
		assertEquals(0, gameData().getInt("wands", -1));

		// A second wand on a solved word is refused and the count stays 0; the lock then scores
		// the word as a first try, 20.
		click(game, R.id.wandBtn);
		assertEquals(game.getString(R.string.ALREADY_CRACKED), message());
		press(DialogInterface.BUTTON_NEUTRAL);
		click(game, R.id.lockBtn);
		assertEquals(20, GameViewActivity.points);

		click(game, R.id.wandBtn);
		assertEquals(game.getString(R.string.NO_MORE_WANDS), message());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1 " + game.getString(R.string.FREE) + " " + game.getString(R.string.WAND), dialogTitle());
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(1, gameData().getInt("wands", -1));
	}

	@Test
	public void withoutHammersStartOffersHammersAndAVideoGivesOne() {
		// With no hammers, start refuses and stays visible, and the neutral button opens the shop
		// for unlimited hammers.
		returningPlayer(1, 0, 3, 3);
		GameViewActivity game = openLevel(0);
		click(game, R.id.startBtn);
		assertEquals(game.getString(R.string.NO_HAMMERS), dialogTitle());
		assertEquals(View.VISIBLE, visibility(game, R.id.startBtn));
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("unlimited_hammers", shadowOf(game).getNextStartedActivity().getStringExtra("buy"));

		click(game, R.id.watchVideoBtn);
		assertEquals("1 " + game.getString(R.string.FREE) + " " + game.getString(R.string.HAMMER), dialogTitle());
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(1, gameData().getInt("hammers", -1));

		// With no video available, the button answers with a no-videos dialog.
		AdColony.setVideoAvailable(false);
		click(game, R.id.watchVideoBtn);
		assertEquals(game.getString(R.string.NO_VIDEOS), dialogTitle());
	}

	@Test
	public void theTutorialShowsOnTheFirstGameAndFromInfoAndItsLockChecks1234() {
		// There is no returningPlayer here, so this is a first run with firstTimeUser set, and the
		// tutorial shows after a second.
		GameViewActivity game = openLevel(0);
		wait(1);
		assertEquals(View.VISIBLE, visibility(game, R.id.instrLayout));
		click(game, R.id.lockInstrBtn);
		assertEquals(game.getString(R.string.NOPE), dialogTitle());
		press(DialogInterface.BUTTON_NEUTRAL);
		// The tutorial's own grid is spelled the same way, and its lock then ends the tutorial.
		spell(game, (DraggableGridView) game.findViewById(R.id.instrGridView));
		click(game, R.id.lockInstrBtn);
		assertEquals(game.getString(R.string.START_INSTR), message());
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(View.GONE, visibility(game, R.id.instrLayout));
		game.finish();

		// The second game skips the tutorial, but the info button still opens it.
		game = openLevel(0);
		wait(1);
		assertEquals(View.GONE, visibility(game, R.id.instrLayout));
		click(game, R.id.infoBtn);
		assertEquals(View.VISIBLE, visibility(game, R.id.instrLayout));
		click(game, R.id.closeBtn);
		assertEquals(View.GONE, visibility(game, R.id.instrLayout));
	}

	@Test
	public void theSoundSettingIsKeptAcrossScreens() {
		returningPlayer(1, 3, 3, 3);
		GameViewActivity game = openLevel(0);
		click(game, R.id.soundBtn);
		game.finish();
		// The toggle is in the saved game data after finishing, and the next game reads it.
		assertFalse(gameData().getBoolean("sound", true));
		assertFalse(openLevel(0).sound);
	}

	@Test
	public void eachSoundPlaysOnItsOwnPlayerAndReleasesItWhenDone() throws InterruptedException {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Each sound lasts 500 ms with no preparation delay, and every player created is recorded.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		returningPlayer(1, 3, 3, 3);
		GameViewActivity game = openLevel(0);
		click(game, R.id.startBtn);
		click(game, R.id.bombBtn);
		// One player is created for the start sound and one for the bomb.
		assertEquals(2, players.size());
		// Each player is polled in 10 ms steps, for up to a second, until it reaches STARTED.
		for (MediaPlayer player : players)
			for (int i = 0; i < 100 && shadowOf(player).getState() != State.STARTED; i++)
				Thread.sleep(10);
		// A second of clock passes each 500 ms sound, after which every player has been released.
		wait(1);
		for (MediaPlayer player : players)
			assertEquals(State.END, shadowOf(player).getState());
	}

	@Test
	public void backMidRoundAsksAndCostsAHammerAndBetweenRoundsCloses() {
		returningPlayer(1, 3, 3, 3);
		GameViewActivity game = openLevel(0);
		click(game, R.id.startBtn);
		// Mid-round, back asks first: No keeps the game, and Yes, also reached through the system
		// back, finishes it at the cost of a hammer, 3 to 2.
		click(game, R.id.backBtn);
		assertEquals(game.getString(R.string.GO_BACK_SURE), message());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		game.onBackPressed();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		assertEquals(2, gameData().getInt("hammers", -1));

		game = openLevel(0);
		// Between rounds, back closes at once and costs nothing.
		click(game, R.id.backBtn);
		assertTrue(game.isFinishing());
		assertEquals(2, gameData().getInt("hammers", -1));
	}

	@Test
	public void theGameKeepsHammersAndTheTapjoyBalanceEqual() {
		returningPlayer(1, 3, 3, 3);
		GameViewActivity game = openLevel(0);
		assertEquals("topped up to the hammers", 3, tapjoyBalance());

		// Five points awarded outside the game show up on resume as five free hammers: 3 + 5 = 8.
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(5, game);
		gameController.pause().resume();
		idle();
		assertEquals("5 " + game.getString(R.string.FREE) + " " + game.getString(R.string.HAMMER), dialogTitle());
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(8, gameData().getInt("hammers", -1));
	}

	@Test
	public void alsoPlayOpensTheOtherGamesPageInTheStoreInUse() {
		returningPlayer(1, 3, 3, 3);
		// By default the link opens the other game's page in the Google store.
		click(openLevel(0), R.id.showApp);
		Intent page = shadowOf(gameController.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("market://details?id=com.lorlera.mastermind", page.getDataString());

		// With the Amazon catalogue and a fresh launcher, the link uses Amazon's scheme instead.
		amazonStore();
		startLauncher();
		click(openLevel(0), R.id.showApp);
		assertEquals("amzn://apps/android?p=com.lorlera.mastermind", shadowOf(gameController.get()).getNextStartedActivity().getDataString());
	}
}
