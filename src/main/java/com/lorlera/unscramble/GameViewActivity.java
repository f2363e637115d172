/*
 * Runs one timed level of an unscramble game. It reads the level's word list from a plist asset
 * and shows each word as shuffled letter tiles in a DraggableGridView, and the lock button checks
 * the player's arrangement. Level settings arrive as string extras on the launching Intent.
 * Points, hammers, bombs, wands, level and counters live in static fields that syncGameData writes
 * to the gameData preferences, mostly through displayGameData after each change. startGame needs a
 * hammer, resets the per-level count and starts a CountDownTimer; getNewWord, jumble and getThumb
 * then build tiles, while the rearrange listeners keep tileLetters in step with the grid. Running
 * out of time or leaving mid-round costs a hammer, and videos, Tapjoy points and a daily message
 * add items; isPaused lets onResume restart a frozen round instead of resetting the board.
 */
package com.lorlera.unscramble;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.lorlera.unscramble.views.DraggableGridView;
import com.lorlera.unscramble.views.OnRearrangeListener;
import xmlwise.Plist;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.jirbo.adcolony.AdColonyVideoListener;
import com.millennialmedia.android.MMAdView;
import com.tapjoy.TJCVirtualGoods;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyDisplayAdNotifier;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import com.tapjoy.TapjoyFeaturedAppObject;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class GameViewActivity extends Activity implements AdColonyVideoListener, MMAdView.MMAdListener, TapjoyNotifier, TapjoyFeaturedAppNotifier, TapjoyDisplayAdNotifier, TapjoyAwardPointsNotifier, TapjoySpendPointsNotifier{
	// Wrong lock presses on the current word. getNewWord sets it back to 0, and the lock handler
	// turns it into 20, 10 or 5 points.
	int attempts;
	Drawable purpleBg;
	// Player totals shared through static fields. onCreate loads them from the gameData
	// preferences and syncGameData writes them back, so a change reaches storage on the next
	// displayGameData call.
	public static int points, level, hammers, bombs, wands, wordsPlayed, wordsCracked;
	// Level settings parsed from the Intent (time, goldTime, numOfWords, playingLevel) plus round
	// state. secsRemaining drops by one per timer tick, and 0 means no round is running, which
	// many button handlers test before acting.
	int playingLevel, time, goldTime, wordsPlayedForThisLevel, numOfWords, secsRemaining, minutes, seconds;
	DraggableGridView dgv;
	Button startBtn;
	// word is the upper-cased answer and jumbledWord is the shuffled copy made by jumble.
	// alertIndicator records which out-of-stock dialog led to a video, so rewardUser can hand out
	// that item.
	String jumbledWord,word,plistName,categoryName,alertIndicator="";
	// Words already dealt this round, used only as keys. startGame replaces it with an empty map,
	// so a word can come back only in a later round.
	HashMap generatedWords;
	Properties properties;
	// tileLetters holds the tiles' letters in on-screen order, one per entry.
	ArrayList<String> wordsList,tileLetters=new ArrayList() ;
	ImageButton lockBtn,bombBtn,wandBtn,watchVideoBtn, buyMoreBtn, backBtn, soundBtn, infoBtn, closeBtn, lockInstrBtn,unlock10Levels, unlockAllLevels;
	LinearLayout gameProgress,adSpace,gameLayout;
	TextView bonus;

	ImageButton buyBombBtn, buyWandBtn, buy50BombBtn, buy50WandBtn, freeHammerBtn, showApp;
	TextView unlimitedHammerLbl;
	
	static Random random = new Random();
	AdColonyVideoAd ad;
	// sound gates playAudio, and info makes startGame hide the tutorial. firstTimeUser opens the
	// tutorial on launch, and firstTimeTapJoyUser forces the explanation dialog before the offer
	// wall.
	boolean sound, info ,firstTimeUser;
	CountDownTimer countDownTimer;
	MediaPlayer mp;
	DraggableGridView instrGridView;
	private AdView adView; // Google ad view
	private MMAdView mmAdView;
	private String currentUser;
	// isPaused marks a round whose timer was cancelled for another screen or dialog. onResume and
	// several dialog OK handlers test it and restart the timer from the saved secsRemaining.
	boolean isPaused, firstTimeTapJoyUser;
	// Names of two SharedPreferences files. LEVEL_TIMES maps a level number, stored as a string
	// key, to the seconds used to finish it. GAME_DATA holds the player totals and flags.
	public static final String
    LEVEL_TIMES = "levelTimes",
    GAME_DATA = "gameData";

	//AdColony video ads
	static final String APP_ID = "YOUR_ADCOLONY_APP_ID";
	static final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

	// Millennial media ads
	private static final String MYAPPID = "YOUR_MILLENNIAL_APP_ID";  //Millennial ads
	private static final String TAG = "MMAdListener"; //Millennial ads

	// For Tapjoy offers
	View TJAdView;
	// isMMAdDisplayed is set just before a Millennial video is shown, so the next onResume grants
	// the reward instead of resetting the board.
	boolean isMMAdDisplayed = false,update_display_ad = false;
	boolean show_featured_ad_on_resume = false;
	public static int tileMargin, tileWidth, tileHeight;
	public static String dailyFreeMessage;
	// Title for the hammer award dialog, filled in by getUpdatePoints. While it is empty,
	// updateResultsInUi shows nothing.
	String tapJoyAwardMessage = "";
	
	// Create runnable for posting
	final Handler mHandler = new Handler();
	final Runnable mUpdateResults = new Runnable() {
	    public void run() {
	        updateResultsInUi();
	    }
	};
	
	// Reads the level settings and saved totals, loads the word list, binds views, loads a banner
	// ad and wires the listeners. The numeric extras must be present as digit strings, because
	// Integer.parseInt throws on null or other text.
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameview_activity);
		AdColony.configure( this, "1.0", APP_ID, ZONE_ID );

		Intent intent=getIntent();
		categoryName = intent.getStringExtra("categoryName");
		numOfWords = Integer.parseInt(intent.getStringExtra("numOfWords"));
		time = Integer.parseInt(intent.getStringExtra("time"));
		goldTime = Integer.parseInt(intent.getStringExtra("goldTime"));
		playingLevel = Integer.parseInt(intent.getStringExtra("playingLevel"));
		plistName = intent.getStringExtra("plistName");
		dailyFreeMessage = intent.getStringExtra("dailyFreeMessage");

		// Missing keys fall back to the given defaults. A fresh install therefore starts with 0 of
		// every item, sound on and both first-time flags off.
		SharedPreferences gameData = getSharedPreferences(GAME_DATA, MODE_PRIVATE);
		hammers=gameData.getInt("hammers", 0);
		bombs=gameData.getInt("bombs", 0);
		wands=gameData.getInt("wands", 0);
		points=gameData.getInt("points", 0);
		level=gameData.getInt("level", 0);
		wordsCracked=gameData.getInt("wordsCracked", 0);
		wordsPlayed=gameData.getInt("wordsPlayed", 0);
		sound = gameData.getBoolean("sound", true);
		firstTimeUser = gameData.getBoolean("firstTimeUser", false);
		firstTimeTapJoyUser = gameData.getBoolean("firstTimeTapJoyUser", false);
		
		((TextView) findViewById(R.id.gameInstr)).setText(getString(R.string.CRACK) + " " + numOfWords + " " + getString(R.string.WORDS_IN) + " " + time + " " + getString(R.string.SECONDS));
		((TextView) findViewById(R.id.gameCategory)).setText(getString(R.string.CATEGORY) +" : "+ categoryName);
		((TextView) findViewById(R.id.playingLevel)).setText(""+playingLevel);

		if(sound){
			((ImageButton)findViewById(R.id.soundBtn)).setImageDrawable(getResources().getDrawable(R.drawable.sound_on));
		}else{
			((ImageButton)findViewById(R.id.soundBtn)).setImageDrawable(getResources().getDrawable(R.drawable.sound_off));
		}

		setFont();
		
		//Read Plist
		try{	
			// The asset path joins CategoriesActivity.langCode with the plist name. For example,
			// langCode en and plistName animals open datasources_en/animals.plist. Lines are
			// appended without their line breaks before parsing.
			StringBuffer fileData = new StringBuffer(10 * 1024);
			AssetManager assetManager = getAssets();
			BufferedReader in = new BufferedReader(
	                new InputStreamReader(assetManager.open("datasources_" + CategoriesActivity.langCode + "/" + plistName +".plist")));
			String inputLine;
			while ((inputLine = in.readLine()) != null)
				fileData.append(inputLine);
			in.close();
			
			// The plist root must be a dictionary whose words entry is an array of strings. If
			// reading or parsing fails, or the entry is missing, the error is logged, wordsList
			// stays null and displayGameData is skipped here.
			HashMap dataMap = (HashMap) Plist.objectFromXml(fileData.toString());
			wordsList = (ArrayList<String>) dataMap.get("words");
			Log.i("Plist","wordsList - "+wordsList.size());
			displayGameData();
		} catch (Exception e) {
			Log.e("Error", e.getMessage());
			BugSenseHandler.log("DATASOURCES_PLIST_READ", e);
		}

		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
			
		dgv = (DraggableGridView) this.findViewById(R.id.vgv);		

		instrGridView = (DraggableGridView) findViewById(R.id.instrGridView);

        startBtn = (Button) findViewById(R.id.startBtn);
        lockBtn = (ImageButton) findViewById(R.id.lockBtn);
        bombBtn = (ImageButton) findViewById(R.id.bombBtn);
        wandBtn = (ImageButton) findViewById(R.id.wandBtn);
        
        buyBombBtn = (ImageButton) findViewById(R.id.buy10Bombs);
        buyWandBtn = (ImageButton) findViewById(R.id.buy10Wands);
        buy50BombBtn = (ImageButton) findViewById(R.id.buy50Bombs);
        buy50WandBtn = (ImageButton) findViewById(R.id.buy50Wands);
        watchVideoBtn = (ImageButton) findViewById(R.id.watchVideoBtn);
        freeHammerBtn = (ImageButton) findViewById(R.id.freeHammerBtn);
        buyMoreBtn = (ImageButton) findViewById(R.id.buyMoreBtn);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        infoBtn = (ImageButton) findViewById(R.id.infoBtn);
        soundBtn = (ImageButton) findViewById(R.id.soundBtn);
        closeBtn = (ImageButton) findViewById(R.id.closeBtn);
        unlock10Levels = (ImageButton) findViewById(R.id.unlock10Levels);
        unlockAllLevels = (ImageButton) findViewById(R.id.unlockAllLevels);
        showApp = (ImageButton) findViewById(R.id.showApp);
        
        lockInstrBtn = (ImageButton) findViewById(R.id.lockInstrBtn);
        
        gameProgress = (LinearLayout) findViewById(R.id.gameProgress);
        adSpace = (LinearLayout) findViewById(R.id.adSpace);
        gameLayout = (LinearLayout) findViewById(R.id.gameLayout);
        bonus = (TextView) findViewById(R.id.bonus);
        
        unlimitedHammerLbl = (TextView) findViewById(R.id.freeHammer1);
        
        purpleBg = gameLayout.getBackground();

        // Screens narrower than 1024 pixels get the standard banner; wider ones get the
        // leaderboard size.
        if (metrics.widthPixels < 1024)
            adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        else
            adView = new AdView(this, AdSize.IAB_LEADERBOARD, "YOUR_ADMOB_PUBLISHER_ID");

        adSpace.addView(adView);
        
        AdRequest request = new AdRequest();
        // Only enabled providers are queried. The list is walked from the end, and the first
        // cached fix found is attached to the ad request; without one, the request is sent with no
        // location.
        LocationManager lm = (LocationManager)getSystemService(LOCATION_SERVICE);
        List<String> providers = lm.getProviders(true);
        
        /* Loop over the providers backwards and use the first known location */
        Location loc = null;
        for (int i = providers.size()-1; i >= 0; i--){
            loc = lm.getLastKnownLocation(providers.get(i));
            if (loc != null)
            	break;
        }
        
        if (loc != null) {
        	Log.i("Location","Location - "+loc.getLatitude()+" , "+loc.getLongitude());
            request.setLocation(loc);            
        }
        adView.loadAd(request);
        
        // Sets the progress lights for numOfWords before any round starts, so the player sees how
        // many words the level needs.
        setGameProgress();
        setListeners();
        
        // Phones are locked to landscape, while devices that AdColony reports as tablets keep
        // their orientation.
        if (AdColony.isTablet() == false)
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        // The Millennial view is built once, with this activity as its listener. It is used only
        // through check, display and fetch in showVideo.
        if (mmAdView == null) {
	        // Create the Millennial ad view and assign it an id
	        mmAdView = new MMAdView(this, MYAPPID, "MMFullScreenAdTransition", true, null);
	        mmAdView.setId(1897808289);
	        
	        mmAdView.setListener(this);
        }
        
        // A non-empty dailyFreeMessage from the launching screen opens the daily reward dialog,
        // and its OK button grants the item.
        if ((dailyFreeMessage != null) && (dailyFreeMessage.length() > 0))
    		rewardDailyFree();
        
        // The flag is cleared and saved before the tutorial opens, so it opens only once. The
        // tutorial itself appears 500 ms later through a posted runnable.
        if (firstTimeUser == true){
        	firstTimeUser = false;
        	syncGameData();
        	Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showHideInstr();
				}
			}, 500);        	
        }
	}
	
	// Attaches every click and rearrange handler. The game grid and the tutorial grid share
	// tileLetters; each rebuild clears the list before filling one grid, so it always describes
	// the grid just dealt.
	private void setListeners() {
		dgv.setOnRearrangeListener(new OnRearrangeListener() {
			@Override
			public void onRearrange(int oldIndex, int newIndex) {
				// tileLetters mirrors the tile order as one-letter strings. A move in the grid is
				// replayed on it, so joining tileLetters spells what the player sees. The item is
				// reinserted at newIndex of the list left after the removal.
				if (tileLetters.size() == 0)
					return;				
				String letter = tileLetters.remove(oldIndex);
				tileLetters.add(newIndex, letter);
			}
		});
		// Taps on tiles do nothing; only drags change the order.
		dgv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		// The tutorial grid keeps tileLetters in step the same way as the game grid, so
		// lockInstrBtn can check it.
		instrGridView.setOnRearrangeListener(new OnRearrangeListener() {
			@Override
			public void onRearrange(int oldIndex, int newIndex) {
				if (tileLetters.size() == 0)
					return;				
				String letter = tileLetters.remove(oldIndex);
				tileLetters.add(newIndex, letter);
			}
		});
		instrGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});

		startBtn.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				startGame();
			}
		});
		// A bomb skips the current word without it counting toward the level.
		// wordsPlayedForThisLevel is lowered first because getNewWord raises it again, so the
		// level still needs numOfWords cracks, while the lifetime wordsPlayed still grows.
		bombBtn.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				// Ignored between rounds, when secsRemaining is 0.
				if (secsRemaining == 0)
					return;
				if (bombs>0){
					playAudio("bomb");
					bombs--;
					wordsPlayedForThisLevel--;
					displayGameData();
					getNewWord();
				} else{
					AlertDialog.Builder adb=new AlertDialog.Builder(GameViewActivity.this);
					adb.setTitle("");
					adb.setMessage(getString(R.string.NO_MORE_BOMBS));
					adb.setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertIndicator = "bombs";
							isPaused = true;
							// The cancelled timer leaves secsRemaining as it was, so a later
							// startTimer resumes from the time that was left.
							countDownTimer.cancel();
							showVideo();
							dialog.cancel();
						}
					});
					adb.setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					AlertDialog ad=adb.create();
					ad.show();
				}
			}
		});	
		// The wand reveals the answer. If the tiles already spell word, a dialog says so and no
		// wand is spent. Otherwise one wand is spent and the grid is redrawn in solved order, and
		// scoring still waits for a lock press.
		wandBtn.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				if (secsRemaining == 0)
					return;
				// Joining the one-letter strings gives the arrangement on screen; for example,
				// tiles T, A, C give TAC.
				String arrangedWord="";
				for(String s:tileLetters){
					arrangedWord=arrangedWord+s;
				}
				if (arrangedWord.equals(word)){
					AlertDialog.Builder adb=new AlertDialog.Builder(GameViewActivity.this);
					adb.setTitle(getString(R.string.CRACKED));
					adb.setMessage(getString(R.string.ALREADY_CRACKED));
					adb.setNeutralButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {							
							dialog.cancel();
						}
					});
					AlertDialog ad=adb.create();
					ad.show();
				} else {
					if (wands>0){
						playAudio("wand");
						wands--;
						displayGameData();
						
						// Lays the tiles out in solved order and rebuilds tileLetters to match.
						dgv.removeAllViews();
						tileLetters.clear();
						
						for(int i=0;i < word.length(); i++){
							ImageView imgView=new ImageView(GameViewActivity.this);
							imgView.setImageBitmap(getThumb(""+word.charAt(i)));
							dgv.addView(imgView);
							tileLetters.add(""+word.charAt(i));
						}
						
					}else{						
						AlertDialog.Builder adb=new AlertDialog.Builder(GameViewActivity.this);
						adb.setTitle("");
						adb.setMessage(getString(R.string.NO_MORE_WANDS));
						adb.setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								alertIndicator = "wands";
								isPaused = true;
								countDownTimer.cancel();
								showVideo();
								dialog.cancel();
							}
						});
						adb.setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						AlertDialog ad=adb.create();
						ad.show();
					}
				}
			}
		});
		// The lock checks the arrangement. A crack scores and either deals the next word or
		// finishes the level; a wrong arrangement raises attempts.
		lockBtn.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				if (secsRemaining == 0)
					return;
				String arrangedWord="";
				for(String s:tileLetters){
					arrangedWord=arrangedWord+s;
				}
				if (arrangedWord.equals(word)){
					playAudio("correct");
					int pointsAwarded;
					
					// The score falls with wrong presses on this word: 0 misses give 20, 1 gives
					// 10, and 2 or more give 5.
					if (attempts == 0)
						pointsAwarded = 20;
					else if (attempts == 1)
						pointsAwarded = 10;
					else
						pointsAwarded = 5;
					
					points = points + pointsAwarded;
					((TextView)findViewById(R.id.bonus)).setText("+"+pointsAwarded);
					moveBonus();
					wordsCracked = wordsCracked + 1;		
					displayGameData();
					displayProgress();
					
					// wordsPlayedForThisLevel counts words dealt, including the one just cracked.
					// With numOfWords 5, the fifth crack finds 5 < 5 false and ends the level.
					if(wordsPlayedForThisLevel<numOfWords){
						getNewWord();
					} else{
						// Only clearing the highest unlocked level submits it to the
						// levels_cracked board and raises level, capped at the category count;
						// replaying an older level leaves level unchanged.
						if(level == playingLevel){
							CategoriesActivity.lbClient.submitScore("levels_cracked", level, null);
							level = level + 1;
							if (level >= CategoriesActivity.category.size())
								level = CategoriesActivity.category.size();
						}
						
						// Saves the seconds used under the level number. For example, time 60 with
						// 18 seconds left stores 42 under key 7 for level 7; each clear overwrites
						// the earlier entry.
						SharedPreferences gameData = getSharedPreferences(LEVEL_TIMES, MODE_PRIVATE);
						SharedPreferences.Editor editor = gameData.edit();
						editor.putInt(""+playingLevel, time-secsRemaining);
						editor.commit();
						
						if (countDownTimer != null)
							countDownTimer.cancel();
						
						// Leftover seconds become bonus points, so 18 seconds left add 18 points
						// on top of the word score.
						points = points + secsRemaining;
						((TextView)findViewById(R.id.bonus)).setText("Bonus +"+secsRemaining);
						Map<String,String> parameters = new HashMap<String,String>();
						parameters.put("time", ""+(time-secsRemaining));
						parameters.put("lang", ""+Locale.getDefault().getDisplayLanguage());
						FlurryAgent.logEvent("Android Level "+playingLevel, parameters);
						
						displayGameData();
						
						//Update game center
						reportToGC();
						// Finishing in fewer than goldTime seconds marks the l_ achievement for
						// this level as complete. Finishing in exactly goldTime seconds does not
						// count.
						if (time-secsRemaining < goldTime){
							CategoriesActivity.acClient.updateProgress("l_" + playingLevel, 100.0f, null);
						}
						
						playAudio("cracked");
						// The level closes only when the player dismisses the dialog: OK calls
						// endGame, which saves and finishes the activity.
						AlertDialog.Builder adb=new AlertDialog.Builder(GameViewActivity.this);
						adb.setTitle(getString(R.string.CRACKED));
						adb.setMessage(getString(R.string.YOU_CRACKED_THIS_LEVEL));
						adb.setNeutralButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								endGame();
								dialog.cancel();
							}
						});
						AlertDialog ad=adb.create();
						ad.show();						
					}
				}else{
					// A wrong arrangement costs no time, but the next correct lock on this word
					// scores less because attempts has grown.
					playAudio("wrong");
					attempts = attempts+1;
					AlertDialog.Builder adb=new AlertDialog.Builder(GameViewActivity.this);
					adb.setTitle(getString(R.string.NOPE));
					adb.setMessage(getString(R.string.UNSCRAMBLED_ANAGRAM));
					adb.setNeutralButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					AlertDialog ad=adb.create();
					ad.show();
				}
			}
		});
		// Tutorial version of the lock. It compares against the fixed word set by showHideInstr,
		// and on success its OK button closes the tutorial; there is no scoring and no timer.
		lockInstrBtn.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				String arrangedWord="";
				for(String s:tileLetters){
					arrangedWord=arrangedWord+s;
				}
				Log.i("arrangedWord","arrangedWord - "+arrangedWord);
				if (arrangedWord.equals(word)){
					playAudio("correct");
					AlertDialog.Builder adb=new AlertDialog.Builder(GameViewActivity.this);
					adb.setTitle(getString(R.string.CRACKED));
					adb.setMessage(getString(R.string.START_INSTR));
					adb.setNeutralButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showHideInstr();
							dialog.cancel();
						}
					});
					AlertDialog ad=adb.create();
					ad.show();
				}else{
					playAudio("wrong");
					AlertDialog.Builder adb=new AlertDialog.Builder(GameViewActivity.this);
					adb.setTitle(getString(R.string.NOPE));
					adb.setMessage(getString(R.string.UNSCRAMBLED_ANAGRAM));
					adb.setNeutralButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					AlertDialog ad=adb.create();
					ad.show();
				}
			}
		});
		watchVideoBtn.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				showVideo();
			}
		});
		// Each purchase button freezes a running round, then opens the store screen with a product
		// key in the buy extra. Because isPaused is set, onResume restarts the timer on return.
		buyBombBtn.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				if (secsRemaining != 0){
					isPaused = true;
					countDownTimer.cancel();
				}
				Intent buyViewActivity = new Intent(GameViewActivity.this, BuyViewActivity.class);
				buyViewActivity.putExtra("buy", "buy_10_bombs");
				startActivity(buyViewActivity);
			}
		});
		buyWandBtn.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				if (secsRemaining != 0){
					isPaused = true;
					countDownTimer.cancel();
				}
				Intent buyViewActivity = new Intent(GameViewActivity.this, BuyViewActivity.class);
				buyViewActivity.putExtra("buy", "buy_10_wands");
				startActivity(buyViewActivity);
			}
		});
		buy50BombBtn.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				if (secsRemaining != 0){
					isPaused = true;
					countDownTimer.cancel();
				}
				Intent buyViewActivity = new Intent(GameViewActivity.this, BuyViewActivity.class);
				buyViewActivity.putExtra("buy", "buy_50_bombs");
				startActivity(buyViewActivity);
			}
		});
		buy50WandBtn.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				if (secsRemaining != 0){
					isPaused = true;
					countDownTimer.cancel();
				}
				Intent buyViewActivity = new Intent(GameViewActivity.this, BuyViewActivity.class);
				buyViewActivity.putExtra("buy", "buy_50_wands");
				startActivity(buyViewActivity);
			}
		});
		
		freeHammerBtn.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				if (secsRemaining != 0){
					isPaused = true;
					countDownTimer.cancel();
				}
				Intent buyViewActivity = new Intent(GameViewActivity.this, BuyViewActivity.class);
				buyViewActivity.putExtra("buy", "unlimited_hammers");
				startActivity(buyViewActivity);
			}
		});
		
		unlock10Levels.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				// Once level has reached the category count there is nothing left to unlock, so a
				// dialog is shown instead of the store.
				if (level >= CategoriesActivity.category.size()){
					AlertDialog.Builder adb=new AlertDialog.Builder(GameViewActivity.this);
					adb.setTitle(getString(R.string.ALL_LEVELS_UNLOCKED));
					adb.setMessage("");
					adb.setNeutralButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					AlertDialog ad=adb.create();
					ad.show();
				} else{
					if (secsRemaining != 0){
						isPaused = true;
						countDownTimer.cancel();
					}
					Intent buyViewActivity = new Intent(GameViewActivity.this, BuyViewActivity.class);
					buyViewActivity.putExtra("buy", "unlock_10_levels");
					startActivity(buyViewActivity);
				}
			}
		});
		
		unlockAllLevels.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				if (level >= CategoriesActivity.category.size()){
					AlertDialog.Builder adb=new AlertDialog.Builder(GameViewActivity.this);
					adb.setTitle(getString(R.string.ALL_LEVELS_UNLOCKED));
					adb.setMessage("");
					adb.setNeutralButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					AlertDialog ad=adb.create();
					ad.show();
				} else{
					if (secsRemaining != 0){
						isPaused = true;
						countDownTimer.cancel();
					}
					Intent buyViewActivity = new Intent(GameViewActivity.this, BuyViewActivity.class);
					buyViewActivity.putExtra("buy", "unlock_all_levels");
					startActivity(buyViewActivity);
				}
			}
		});
		
		showApp.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				// The amzn scheme link is used unless CategoriesActivity.inAppItemsInfo is null,
				// in which case the market scheme link is opened.
				String myUrl = "amzn://apps/android?p=com.lorlera.mastermind";
				if (CategoriesActivity.inAppItemsInfo == null)
					myUrl = "market://details?id=com.lorlera.mastermind";
				startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse(myUrl)));
			}
		});
		
		backBtn.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				goBack();
			}
		});
		// Pauses a running round the same way as the single-item buttons, then opens the store
		// with an empty buy extra.
		buyMoreBtn.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
	            if (secsRemaining != 0){
					isPaused = true;
					countDownTimer.cancel();
				}
	            showBuyViewActivity();
			}
		});
		// Flips sound, swaps the icon and saves right away, so the choice is kept even if nothing
		// else changes before leaving.
		soundBtn.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				if(sound){
					sound = false;
					((ImageButton)findViewById(R.id.soundBtn)).setImageDrawable(getResources().getDrawable(R.drawable.sound_off));
				}else{
					sound = true;
					((ImageButton)findViewById(R.id.soundBtn)).setImageDrawable(getResources().getDrawable(R.drawable.sound_on));
				}
				syncGameData();
			}
		});
		infoBtn.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				if (secsRemaining == 0)
					showHideInstr();
			}
		});
		closeBtn.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				showHideInstr();
			}
		});		
	}

	// The tutorial shares word and tileLetters with the game, so the info button opens it only between
	// rounds. Its fixed word 1234 is jumbled like a real one.
	public void showHideInstr() {
		if(((LinearLayout)findViewById(R.id.instrLayout)).getVisibility() == View.VISIBLE){
			((LinearLayout)findViewById(R.id.instrLayout)).setVisibility(View.GONE);
		}else{
			((LinearLayout)findViewById(R.id.instrLayout)).setVisibility(View.VISIBLE);

			// Both the grid and tileLetters are emptied before dealing, so the list index of each
			// letter matches its tile.
			instrGridView.removeAllViews();
			tileLetters.clear();
			
			word = "1234";
			// jumble makes the first tile differ from the word's first character, so the tutorial
			// never opens already solved.
			jumble(word);
			
			for(int i=0;i < word.length(); i++){
				ImageView imgView=new ImageView(GameViewActivity.this);
				imgView.setImageBitmap(getThumb(""+jumbledWord.charAt(i)));
				instrGridView.addView(imgView);
				tileLetters.add(""+jumbledWord.charAt(i));
			}
		}		
	}

	// The timer is cancelled on every pause, including ones the player did not choose; whether it
	// restarts depends on the flags tested in onResume.
	@Override
	protected void onPause(){
		super.onPause();
		Log.i("Pause","onPause Called");
		if (countDownTimer != null)
			countDownTimer.cancel();
		AdColony.pause();
	}
	
	// First asks Tapjoy for the point total, which arrives later in getUpdatePoints. Then one of
	// three paths runs: grant a pending Millennial reward, resume a round paused with isPaused, or
	// reset to the pre-round state. A round interrupted without isPaused set is dropped by that
	// reset.
	@Override
	protected void onResume(){
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
		super.onResume();
		Log.i("Resume","onResume Called");
		displayGameData();
		
		if(isMMAdDisplayed){
			isMMAdDisplayed = false;
			rewardUser();
		} else if(isPaused){
			isPaused = false;
			startTimer();
		}else{
			displayGameData();
			// Zero marks no round running, so the round-only handlers ignore taps until Start is
			// pressed.
			secsRemaining = 0;
	        ((Button) findViewById(R.id.startBtn)).setVisibility(View.VISIBLE);
	        dgv.removeAllViews();
	        tileLetters.clear();
	        // The light ids prog1 to prog8 are looked up by name; all eight are switched off.
	        for(int i=1;i <=8; i++){
	        	int resID = getResources().getIdentifier("prog"+i , "id", getPackageName());
	        	((ImageView)findViewById(resID)).setImageDrawable(getResources().getDrawable(R.drawable.green_light_off));
	        }
		}
		AdColony.resume( this );
	}
	
    // Draws one tile bitmap: a yellow rounded square with the text centred in bold black. The size
    // depends on screen width: 72 px tiles with 40 px text at 1024 px or wider, 66 px with 36 px
    // text below 1024, and 40 px with 24 px text and 5 px corners at 480 or less.
    private Bitmap getThumb(String s) {
    	DisplayMetrics metrics = getResources().getDisplayMetrics();
    	int tileWidth = 72;
		int tileHeight=72;
		int fontSize = 40;
		float roundPx = 12;
		
		if (metrics.widthPixels < 1024){
			tileWidth = 66;
			tileHeight = 66;
			fontSize = 36;
		}	
		// Both tests run in order, so a 480-pixel screen first takes the 66 values and then the 40
		// ones.
		if (metrics.widthPixels <= 480){
			tileWidth = 40;
			tileHeight = 40;
			fontSize = 24;
			roundPx = 5;
		}	
		
		Bitmap bmp=Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas= new Canvas(bmp);
		Paint paint = new Paint();    
		paint.setTextSize(fontSize);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		// The bitmap starts fully transparent, so the corners outside the rounded rectangle stay
		// clear.
		canvas.drawARGB(0,0,0,0);
		paint.setColor(Color.YELLOW);
		RectF rectF = new RectF(new Rect(0, 0, tileWidth, tileHeight));
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// Align.CENTER makes tileWidth/2 the horizontal centre. The y value is the text baseline
		// at 72% of the width; for a 66 px tile, 66 * 0.72 = 47.52 is truncated to 47.
		canvas.drawText(s,tileWidth/2,(int)(tileWidth*0.72),paint);
		return bmp;
    }
    
    // Deals a word not yet used this round. It picks random entries until one is missing from
    // generatedWords, records that word, then fills the grid and tileLetters in jumbled order. It
    // needs startGame to have created generatedWords and needs wordsList to be loaded.
    private void getNewWord() {
    	dgv.removeAllViews();
    	tileLetters.clear();

		// floor(random * size) gives an index from 0 to size - 1. Words are upper-cased before the
		// duplicate test, so one word in two different cases counts once.
		word = wordsList.get((int)Math.floor(Math.random()*wordsList.size())).toUpperCase();
		while(generatedWords.containsKey(word)){
			word = wordsList.get((int)Math.floor(Math.random()*wordsList.size())).toUpperCase();
		}
		generatedWords.put(word, "set");
		
		jumble(word);		
		for(int i=0;i < word.length(); i++){
			ImageView imgView=new ImageView(GameViewActivity.this);
			imgView.setImageBitmap(getThumb(""+jumbledWord.charAt(i)));
			dgv.addView(imgView);
			tileLetters.add(""+jumbledWord.charAt(i));
		}
		// The counters change after the tiles are dealt: attempts restarts for the new word, and
		// both the lifetime count and the per-level word count grow by one.
		attempts=0;
		wordsPlayed = wordsPlayed + 1;
		wordsPlayedForThisLevel = wordsPlayedForThisLevel + 1;
    }

    // Shuffles the letters into jumbledWord. It reshuffles, by calling itself, until the result
    // differs from the input and starts with a different letter; for example, CAT may become TCA,
    // but never CTA or CAT.
    private void jumble(String inputWord){
        // Create an ArrayList to store the random characters.
        ArrayList<Character> letters = new ArrayList<Character>(inputWord.length());

        // Add the characters to the ArrayList.
        for(char c : inputWord.toCharArray()) letters.add(c);

        // Shuffle the letters.
        Collections.shuffle(letters);

        // Create a new character array.
        char[] chars = new char[letters.size()];

        // Now copy the contents of the ArrayList to the character array.
        for(int i = 0; i<chars.length; i++){
            chars[i] = letters.get(i);
        }

        // Convert the character array to a String.
        jumbledWord = new String(chars);
        if(jumbledWord.equals(inputWord) || jumbledWord.charAt(0)==inputWord.charAt(0))
            jumble(inputWord);
    }
	
	// With no hammers, offers a free hammer through the offer wall, the unlimited hammers product,
	// or Cancel, and starts nothing. Otherwise it hides the tutorial if info is set, resets the
	// per-level count, fills the timer, turns the lights off, starts the timer and deals the first
	// word.
	private void startGame() {
		if (hammers == 0){
			AlertDialog.Builder adb=new AlertDialog.Builder(GameViewActivity.this);
			adb.setTitle(getString(R.string.NO_HAMMERS));
			adb.setMessage(getString(R.string.WHAT_WOULD_YOU_LIKE_TO_DO));
			adb.setPositiveButton(getString(R.string.FREE)+" "+getString(R.string.HAMMER), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (secsRemaining != 0){
						isPaused = true;
						countDownTimer.cancel();
					}
					showTapJoyOffers();
					dialog.cancel();
				}
			});
			adb.setNeutralButton(getString(R.string.UNLIMITED_HAMMERS), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent buyViewActivity = new Intent(GameViewActivity.this, BuyViewActivity.class);
					buyViewActivity.putExtra("buy", "unlimited_hammers");
					startActivity(buyViewActivity);
					dialog.cancel();
				}
			});
			adb.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			AlertDialog ad=adb.create();
			ad.show();
		} else{
			if(info){
				((LinearLayout)findViewById(R.id.instrLayout)).setVisibility(View.INVISIBLE);
				info = false;
			}
			playAudio("start");
			wordsPlayedForThisLevel = 0;
			 ((Button) findViewById(R.id.startBtn)).setVisibility(View.INVISIBLE);
			 displayGameData();
			 
			 // secsRemaining must be set before startTimer, which builds the timer from it.
			 secsRemaining = time;
			 setGameProgress();
			 startTimer();
			 
			 generatedWords = new HashMap();
			 getNewWord();			
		}
	}

	// Refreshes the points, hammers, bombs and wands labels, then saves everything. Callers use it
	// both to redraw and to save.
	private void displayGameData() {
		((TextView)findViewById(R.id.points)).setText(getString(R.string.POINTS) + " : " +points);
		
		((TextView)findViewById(R.id.hammers)).setText(""+hammers);
		// Counts above 100 are shown as a single symbol instead of the number.
		if (hammers > 100){
			((TextView)findViewById(R.id.hammers)).setText(Character.toString((char)8734));
		}
		((TextView)findViewById(R.id.bombs)).setText(""+bombs);
		((TextView)findViewById(R.id.wands)).setText(""+wands);
		syncGameData();
	}

	// Writes every saved total and flag in one commit, which returns after the write completes.
	// The keys match the ones read in onCreate.
	private void syncGameData() {
		SharedPreferences gameData = getSharedPreferences(GAME_DATA, MODE_PRIVATE);
		SharedPreferences.Editor editor = gameData.edit();
		editor.putInt("points", points);
		editor.putInt("hammers", hammers);
		editor.putInt("bombs", bombs);
		editor.putInt("wands", wands);
		editor.putInt("level", level);
		editor.putInt("wordsCracked", wordsCracked);
		editor.putInt("wordsPlayed", wordsPlayed);
		editor.putBoolean("sound", sound);
		editor.putBoolean("firstTimeUser", firstTimeUser);
		editor.putBoolean("firstTimeTapJoyUser", firstTimeTapJoyUser);
		
		editor.commit();
	}
	
	// Saving comes before finish, so totals changed by the last dialog are stored before the
	// activity closes.
	private void endGame() {
		syncGameData();
		finish();
	}

	// Switches all eight lights off, hides the ones past numOfWords, and shifts the row by a left
	// margin. For example, numOfWords 5 hides prog6 to prog8, and offset 8 - 5 - 1 = 2 gives a
	// margin of two light widths.
	private void setGameProgress(){
		for(int i=1;i <=8; i++){
			int resID = getResources().getIdentifier("prog"+i , "id", getPackageName());
			((ImageView)findViewById(resID)).setImageDrawable(getResources().getDrawable(R.drawable.green_light_off));
		}
		for(int i=numOfWords+1;i <=8; i++){
			int resID = getResources().getIdentifier("prog"+i , "id", getPackageName());
			((ImageView)findViewById(resID)).setVisibility(View.INVISIBLE);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	int resID = getResources().getIdentifier("prog1" , "id", getPackageName());
    	
    	int offset = 8-numOfWords-1;
		lp.setMargins(((ImageView)findViewById(resID)).getLayoutParams().width * offset, 0, 0, 0);
		gameProgress.setLayoutParams(lp);
	}

	// Lights the lamp whose number equals wordsPlayedForThisLevel, so it has to run after a crack
	// and before getNewWord raises the count; cracking the third word lights prog3.
	private void displayProgress() {
		int resID = getResources().getIdentifier("prog"+wordsPlayedForThisLevel , "id", getPackageName());
		((ImageView)findViewById(resID)).setImageDrawable(getResources().getDrawable(R.drawable.green_light_on));
	}

	// Builds a new timer for secsRemaining seconds. The timer keeps its own count by lowering
	// secsRemaining once per tick rather than reading millisUntilFinished, so a resumed round
	// continues from the saved value.
	private void startTimer() {
		countDownTimer=new CountDownTimer(secsRemaining*1000, 1000) {
			
			public void onTick(long millisUntilFinished) {
				secsRemaining = secsRemaining -1;
				// Formats the display as m:ss; for example, 75 seconds gives 1:15 and 65 gives
				// 1:05.
				minutes = (secsRemaining % 3600) / 60;
			    seconds = secsRemaining % 3600 % 60;
			    String pad = "";
				if (seconds < 10)
					pad = "0";
			    ((TextView)findViewById(R.id.timer)).setText(minutes+":"+pad+seconds);
			}
			
			// Time ran out. If any hammers remain, one is spent both locally and in the Tapjoy
			// balance. The board returns to the no-round state, totals are reported, and the
			// player can retry, buy this level (offered only on the highest unlocked level) or go
			// back.
			public void onFinish() {
				((TextView)findViewById(R.id.timer)).setText("0:00");
				if (hammers > 0){
					hammers--;
					spendTapPoints();
				}
				
				displayGameData();
				secsRemaining = 0;
				((Button) findViewById(R.id.startBtn)).setVisibility(View.VISIBLE);
				reportToGC();
				playAudio("failed");
				AlertDialog.Builder adb=new AlertDialog.Builder(GameViewActivity.this);
				adb.setTitle(getString(R.string.FAILED));
				adb.setMessage(getString(R.string.WHAT_WOULD_YOU_LIKE_TO_DO));
				adb.setPositiveButton(getString(R.string.RETRY), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						startGame();
						dialog.cancel();
					}
				});
				if (level == playingLevel){
					adb.setNeutralButton(getString(R.string.CRACK_THIS_LEVEL), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent buyViewActivity = new Intent(GameViewActivity.this, BuyViewActivity.class);
							buyViewActivity.putExtra("buy", "crack_this_level");
							startActivity(buyViewActivity);
							dialog.cancel();
						}
					});
				}
				adb.setNegativeButton(getString(R.string.GO_BACK), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						endGame();
						dialog.cancel();
					}
				});
				AlertDialog ad=adb.create();
				ad.show();
			}
		};

		countDownTimer.start();
	}
	
	// First-time users always, and others when (int)(random * 3) is 0, roughly one time in three,
	// see an explanation dialog before the offer wall. The first-time flag is saved at once, so
	// the forced dialog appears only once.
	private void showTapJoyOffers(){
		if((firstTimeTapJoyUser == true) || (((int)(Math.random() * 3)) == 0)){
			firstTimeTapJoyUser = false;
			syncGameData();
			AlertDialog.Builder adb=new AlertDialog.Builder(GameViewActivity.this);
			adb.setTitle(getString(R.string.TAPJOY_INSTR));
			adb.setMessage("");
			adb.setNeutralButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					TapjoyConnect.getTapjoyConnectInstance().showOffers();
					dialog.cancel();
				}
			});
			AlertDialog ad=adb.create();
			ad.show();
		} else{
			TapjoyConnect.getTapjoyConnectInstance().showOffers();
		}
	}
	
	// Tries a cached Millennial video first. If none is ready, it requests one for next time and
	// tries an AdColony video; if that is also unavailable, a no-videos dialog appears, whose OK
	// resumes the round. Each path pauses a running round first.
	private void showVideo(){
		//Check if millennial ad video is ready
		if(mmAdView.check()){
			if (secsRemaining != 0){
				isPaused = true;
				countDownTimer.cancel();
			}
			// The flag is set before display, so the onResume that follows the video grants the
			// reward.
			isMMAdDisplayed = true;
			mmAdView.display();
			// A new video is requested right away, so one may be ready for the next call.
			mmAdView.fetch();
		}else{
			mmAdView.fetch();
			//Check if adcolony ad video is ready
			ad = new AdColonyVideoAd();
			if( ad.getV4VCAvailable()){
				if (secsRemaining != 0){
					isPaused = true;
					countDownTimer.cancel();
				}
				ad.show( this );
			} else {
				if (secsRemaining != 0){
					isPaused = true;
					countDownTimer.cancel();
				}
		        AlertDialog.Builder adb=new AlertDialog.Builder(GameViewActivity.this);
				adb.setTitle(getString(R.string.NO_VIDEOS));
				adb.setMessage("");
				adb.setNeutralButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(isPaused){
							isPaused = false;
							startTimer();
						}
						dialog.cancel();
					}
				});
				AlertDialog ad=adb.create();
				ad.show();
			}
		}
	}

	// A finished AdColony video grants its reward directly, without going through onResume.
	@Override
	public void onAdColonyVideoFinished(){
		rewardUser();
	}
	
	// Picks which item a watched video grants, then shows it in a dialog whose OK resumes a paused
	// round. Later checks override earlier ones: a random 0, 1 or 2, then a hammer when there are
	// none, then the item named by alertIndicator. For example, with 0 hammers and alertIndicator
	// set to bombs, the result is a bomb.
	public void rewardUser(){
		int freeAward = (int)(Math.random() * 3);
		
		if (hammers == 0)
			freeAward = 1;
		
		if (alertIndicator.equals("bombs"))
			freeAward = 0;
		
		if (alertIndicator.equals("wands"))
			freeAward = 2;
		
		// Above 100 hammers no hammer is granted; a coin flip picks a wand or a bomb, overriding
		// alertIndicator.
		if (hammers > 100){
			int j = (int)(Math.random() * 2);
			if (j == 0)
				freeAward = 2;
			else
				freeAward = 0;
		}
		// Cleared so that a later video, started from another button, gets a random item again.
		alertIndicator = "";
		String freeMessage;
		int rewardImage;
		switch(freeAward){
			case 0:
				bombs = bombs + 1;
				freeMessage = getString(R.string.BOMB);
				rewardImage = R.drawable.bomb_single;
				break;
			case 1:
				hammers = hammers + 1;
				freeMessage = getString(R.string.HAMMER);
				rewardImage = R.drawable.hammer_single;
				break;
			case 2:
				wands = wands + 1;
				freeMessage = getString(R.string.WAND);
				rewardImage = R.drawable.magic_wand_single;
				break;
			default:
				bombs = bombs + 1;
				freeMessage = getString(R.string.BOMB);
				rewardImage = R.drawable.bomb_single;
				break;
		}
		
		AlertDialog.Builder adb=new AlertDialog.Builder(GameViewActivity.this);
    	adb.setTitle("1 "+getString(R.string.FREE)+" "+freeMessage);
    	adb.setIcon(rewardImage);
    	adb.setMessage("");
    	adb.setNeutralButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The round resumes only after the player dismisses the reward, so watching and
				// reading cost no play time.
				if(isPaused){
					isPaused = false;
					startTimer();
				}
				displayGameData();
				dialog.cancel();
			}
		});
    	AlertDialog ad=adb.create();
    	ad.show();		
	}
	
	@Override
	public void onAdColonyVideoStarted() { }
	
	// The banner is destroyed before the activity goes away.
	@Override
	public void onDestroy() {
		if (adView != null)
			adView.destroy();
		
		super.onDestroy();
	}
	
	// Sends the three lifetime totals to the leaderboard client held by CategoriesActivity, then
	// reports achievements. It runs on each level clear and each time-out.
	public void reportToGC() {
		CategoriesActivity.lbClient.submitScore("most_points", points, null);
		CategoriesActivity.lbClient.submitScore("most_words_cracked", wordsCracked, null);
		CategoriesActivity.lbClient.submitScore("most_words_played", wordsPlayed, null);		
		reportAchievement();
	}
	
	// Marks the achievement for the band a total falls in, using strict comparisons on both sides.
	// For example, 30 cracked words lie between 25 and 50 and report wc_25, and 600 points report
	// p_500.
	public void reportAchievement() {
		int[] wordAchievements = {10,25,50,100,500,1000,5000,10000,50000,100000};
		int[] pointAchievements = {100,250,500,1000,5000,10000,50000,100000,500000,1000000};
		
		// The loop stops one short so that i + 1 stays inside the array; totals above the last
		// threshold are handled after it.
		for (int i=0; i<wordAchievements.length-1; i++){
			if (wordsCracked > wordAchievements[i] && wordsCracked < wordAchievements[i+1])
				CategoriesActivity.acClient.updateProgress("wc_" + wordAchievements[i], 100.0f, null);
			if (points > pointAchievements[i] && points < pointAchievements[i+1])
				CategoriesActivity.acClient.updateProgress("p_" + pointAchievements[i], 100.0f, null);
		}
		if (wordsCracked > wordAchievements[wordAchievements.length-1])
			CategoriesActivity.acClient.updateProgress("wc_" + wordAchievements[wordAchievements.length-1], 100.0f, null);
		if (points > pointAchievements[pointAchievements.length-1])
			CategoriesActivity.acClient.updateProgress("p_" + pointAchievements[pointAchievements.length-1], 100.0f, null);
	}
	
	// Loads the chalkboard font from assets once and applies it to every label, the Start button
	// and the tutorial texts.
	private void setFont() {
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/chalkboard.ttf");
		((TextView)findViewById(R.id.points)).setTypeface(tf);
		((TextView)findViewById(R.id.bonus)).setTypeface(tf);
		((TextView)findViewById(R.id.gameInstr)).setTypeface(tf);
		((TextView)findViewById(R.id.gameCategory)).setTypeface(tf);
		((TextView)findViewById(R.id.levelTxt)).setTypeface(tf, Typeface.BOLD);
		((TextView)findViewById(R.id.playingLevel)).setTypeface(tf, Typeface.BOLD);
		((TextView)findViewById(R.id.hammers)).setTypeface(tf, Typeface.BOLD);
		((TextView)findViewById(R.id.bombs)).setTypeface(tf, Typeface.BOLD);
		((TextView)findViewById(R.id.wands)).setTypeface(tf, Typeface.BOLD);
		((TextView)findViewById(R.id.watchVideo)).setTypeface(tf, Typeface.BOLD);
		((TextView)findViewById(R.id.free)).setTypeface(tf, Typeface.BOLD);
		((TextView)findViewById(R.id.freeHammer1)).setTypeface(tf, Typeface.BOLD);
		((TextView)findViewById(R.id.unlock10LevelsTxt)).setTypeface(tf, Typeface.BOLD);
		((TextView)findViewById(R.id.unlockAllLevelsTxt)).setTypeface(tf, Typeface.BOLD);
		((TextView)findViewById(R.id.alsoPlay)).setTypeface(tf, Typeface.BOLD);
		((TextView)findViewById(R.id.get)).setTypeface(tf, Typeface.BOLD);
		((TextView)findViewById(R.id.more)).setTypeface(tf, Typeface.BOLD);
		((Button)findViewById(R.id.startBtn)).setTypeface(tf, Typeface.BOLD);
		
		((TextView)findViewById(R.id.titleInstr)).setTypeface(tf, Typeface.BOLD);
		((TextView)findViewById(R.id.hammerInstr)).setTypeface(tf, Typeface.BOLD);
		((TextView)findViewById(R.id.lockInstr)).setTypeface(tf, Typeface.BOLD);
		((TextView)findViewById(R.id.bombInstr)).setTypeface(tf, Typeface.BOLD);
		((TextView)findViewById(R.id.wandInstr)).setTypeface(tf, Typeface.BOLD);
		((TextView)findViewById(R.id.wordInstr)).setTypeface(tf, Typeface.BOLD);
		((TextView)findViewById(R.id.videoInstr)).setTypeface(tf, Typeface.BOLD);
		((TextView)findViewById(R.id.getMoreInstr)).setTypeface(tf, Typeface.BOLD);
	}
	
	// Maps a sound name to a raw resource and plays it when sound is on. An exception from lookup
	// or creation is logged to BugSense and nothing is played.
	private void playAudio(final String audio){
		try{
			if(sound){
				int i = 0;
				if (audio.equals("start"))
					i = R.raw.game_start_new;
				else if (audio.equals("bomb"))
					i = R.raw.bomb;
				else if (audio.equals("wand"))
					i = R.raw.magic_wand;
				else if (audio.equals("lock"))
					i = R.raw.lock;
				else if (audio.equals("cracked"))
					i = R.raw.cracked;
				else if (audio.equals("failed"))
					i = R.raw.failed;
				else if (audio.equals("correct"))
					i = R.raw.correct_word;
				else if (audio.equals("wrong"))
					i = R.raw.not_this_word;
				
				// Each call starts its own player on a new thread; the player is released once it
				// has played. mp keeps the latest.
				final MediaPlayer player = mp = MediaPlayer.create(this, i);
				if (player != null)
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer done) {
							done.release();
						}
					});
				Thread thread = new Thread()
				{
					public void run()
					{
					    if (player != null)
							player.start();							
					}
				};
				thread.start();
			}			
		} catch (Exception e) {
			BugSenseHandler.log("MEDIAPLAYER", e);
		}
	}
	
	// Opens the tutorial if firstTimeUser is set, then clears that flag, and saves in either case.
	private void firstTimeUserInfoDisplay() {
		if(firstTimeUser){
			showHideInstr();
			firstTimeUser = false;
		}
		syncGameData();				
	}
	
	// During a round, leaving asks for confirmation and costs a hammer; the message differs above
	// 100 hammers. Between rounds, it saves and finishes at once.
	public void goBack(){
		if (secsRemaining != 0){
			String sureTxt = getString(R.string.GO_BACK_SURE);
			if (hammers > 100)
				sureTxt = getString(R.string.GO_BACK_SURE_MAC);
			
			AlertDialog.Builder adb=new AlertDialog.Builder(GameViewActivity.this);
			adb.setTitle(getString(R.string.GO_BACK));
			adb.setMessage(sureTxt);
			adb.setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					if (hammers > 0){
						hammers--;
						spendTapPoints();
					}
					
					displayGameData();
					endGame();
					// These lines run after endGame, which only asks the activity to finish, so
					// the timer is still stopped before the activity closes.
					isPaused = true;
					countDownTimer.cancel();
					dialog.cancel();
				}
			});
			adb.setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			AlertDialog ad=adb.create();
			ad.show();
		} else {
			endGame();
		}
	}
	
	// The back key takes the same path as the on-screen back button, including the hammer cost
	// during a round.
	@Override
	public void onBackPressed() {
		Log.d("CDA", "onBackPressed Called");		    
	    goBack();
	}

	// Slides the bonus label 60 px up over one second and holds it there with setFillAfter. Each
	// call starts again from its layout position.
	public void moveBonus() {
		TranslateAnimation moveUp = new TranslateAnimation(0,0,0,-60);
		moveUp.setDuration(1000);
		moveUp.setFillAfter(true);
		bonus.startAnimation(moveUp);
	}
	
	// An empty buy extra opens the store without a preselected product.
	public void showBuyViewActivity(){
		Intent buyViewActivity = new Intent(this, BuyViewActivity.class);
		buyViewActivity.putExtra("buy", "");
		startActivity(buyViewActivity);
	}


    // All of the MMAdListener methods shown here will be called in response to various events.
	
	/**
     * Called when an ad request fails
     * @param adview Millennial Ad View
     */
	@Override
	public void MMAdFailed(MMAdView adview) {
			// Logged only; a failed ad leaves showVideo to try AdColony next time.
			Log.i(TAG, "Millennial Ad View ("+adview.getId()+") Failed");
	}
	
	/**
     * Called when an ad is returned
     * @param adview Millennial Ad View
     */
	@Override
	public void MMAdReturned(MMAdView adview) {
			Log.i(TAG, "Millennial Ad View ("+adview.getId()+") Success");
	}
	
	/**
     * Called when a user clicks the ad and a new browser is launched 
     * @param adview Millennial Ad View
     */
	public void MMAdClickedToNewBrowser(MMAdView adview) {
		Log.i(TAG, "Millennial Ad (" + adview.getId() + ") clicked, new browser launched");
	}
	
	/**
     * Called when a user clicks an ad to overlay
     * @param adview Millennial Ad View
     */
	@Override
	public void MMAdClickedToOverlay(MMAdView adview) {
		Log.i(TAG, "Millennial Ad (" + adview.getId() + ") Clicked to overlay");
	}
	
	/**
     * Called when a user overlay has been launched
     * @param adview Millennial Ad View
     */
	@Override
	public void MMAdOverlayLaunched(MMAdView adview) {
		Log.i(TAG, "Millennial Ad (" + adview.getId() + ") Overlay Launched");
	}
	
	/**
	 * 
	 * The ad will begin caching
	 * @param adview
	 *            a reference to the MMAdView where caching is starting
	 */
	@Override
	public void MMAdRequestIsCaching(MMAdView adview) {
		Log.i(TAG, "Millennial Ad (" + adview.getId() + ") caching request");
	}
	
	/**
	 * 
	 * The ad has completed caching
	 * 
	 * @param adview
	 *            a reference to the MMAdView when caching completed
	 * @param success
	 *            whether the ad was successfully cached on the device
	 */
	@Override
	public void MMAdCachingCompleted(MMAdView adview, boolean success) {
		Log.i(TAG, "Millennial Ad (" + adview.getId() + ") caching completed successfully: " + success);
	}

	// Only logs. requestCode 0 with a cancelled result logs a second line. Video rewards arrive
	// through onResume or onAdColonyVideoFinished, not here.
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    	Log.i(TAG, "Millennial Ad View Done");
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_CANCELED) {
				Log.i(TAG, "Millennial Ad View Done");
			}
			break;
		}
	}
	
	// Reconciles the Tapjoy point balance with the local hammer count. If local is ahead, Tapjoy
	// gets the difference; if Tapjoy is ahead, hammers takes its value. For example, 5 hammers
	// with 3 points award 2 points, while 8 points with 5 hammers set hammers to 8 with a message
	// for 3.
	@Override
		public void getUpdatePoints(String currencyName, int pointTotal) {
			Log.i("EASY_APP","TapCurrencyName: " + currencyName);
			Log.i("EASY_APP","TapPoints: " + pointTotal + " Hammers: " + hammers);
			
			if (pointTotal < hammers){
				tapJoyAwardMessage = "";
				TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(hammers - pointTotal, this);
			} else if (pointTotal > hammers){
				tapJoyAwardMessage = "";
				// Gains of 100 or more are applied without a message.
				if (pointTotal - hammers < 100)
					tapJoyAwardMessage = (pointTotal - hammers) + " " + getString(R.string.FREE) + " " + getString(R.string.HAMMER);
				hammers = pointTotal;
		    	
		    	// The dialog is built through the Handler created with the activity, so it runs on
		    	// that thread whichever thread delivered this callback.
		    	mHandler.post(mUpdateResults);
			}
		}

		@Override
		public void getUpdatePointsFailed(String error) {
			Log.i("EASY_APP","getTapPoints error: " + error);
		}
		
		// Takes one point from the Tapjoy balance to match a hammer spent here, so the next
		// getUpdatePoints finds the counts equal.
		public void spendTapPoints(){
			TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(1, this);
		}

		@Override
		public void getFeaturedAppResponse(
				TapjoyFeaturedAppObject featuredAppObject) {
			// The full-screen ad is shown only while this window has focus.
			if (hasWindowFocus()) {
				Log.i("EASY_APP","Displaying Full Screen Ad..");
				TapjoyConnect.getTapjoyConnectInstance().showFeaturedAppFullScreenAd();
			}
		}

		@Override
		public void getFeaturedAppResponseFailed(String error) {
			Log.i("EASY_APP","No Full Screen Ad to display: " + error);
		}
	
		// Sizes the banner area to the display ad's aspect ratio, never wider than the ad. For
		// example, a 320 x 50 ad in a 480-wide layout keeps 320 x 50, and in a 300-wide layout it
		// becomes 300 x 46 by integer division.
		@Override
		public void getDisplayAdResponse(View view) {
			TJAdView = view;
			int ad_width = TJAdView.getLayoutParams().width;
			int ad_height = TJAdView.getLayoutParams().height;
			Log.i("EASY_APP", "adView dimensions: " + ad_width + "x" + ad_height);
			LinearLayout adLinearLayout = (LinearLayout) findViewById(R.id.adSpace);
			int desired_width = adLinearLayout.getMeasuredWidth();
			if(desired_width > ad_width){
				// Don't upscale the ad when it is smaller than the layout,
				// just infer the height from the ad width and height.
				desired_width = ad_width;
			}
			ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
					desired_width, /* width */
					desired_width * ad_height / ad_width /* height */); /* maintain same aspect as actual ad */
			adView.setLayoutParams(layout);
			Log.i("EASY_APP", "adLinearLayout dimensions: " + adLinearLayout.getMeasuredWidth() + "x" + adLinearLayout.getMeasuredHeight());
		}

		@Override
		public void getDisplayAdResponseFailed(String error) {
		}
		
		// Logs focus changes reported through TJCVirtualGoods; nothing else happens on these
		// events.
		public class ExtendedFocusListener implements TJCVirtualGoods.FocusListener
		{
			   @Override
			   public void onFocusLost()
			   {
			      Log.i("EASYAPP", "onFocusLost");
			   }

			   @Override
			   public void onFocusGain()
			   {
			      Log.i("EASYAPP", "onFocusGain");
			   }
		}

		// Logs only; the local hammer count is not changed here, because getUpdatePoints already
		// matched the balance.
		@Override
		public void getAwardPointsResponse(String currencyName, int pointTotal) {
			Log.i("EASY_APP","currencyNameAwarded: " + currencyName);
			Log.i("EASY_APP","TapPointsAfterAward: " + pointTotal + " Hammers: " + hammers);
		}

		@Override
		public void getAwardPointsResponseFailed(String error) {
			Log.i("EASY_APP","getAwardPointsResponseFailed error: " + error);
		}

		// Logs only; the local hammer was already taken before spendTapPoints was called.
		@Override
		public void getSpendPointsResponse(String currencyName, int pointTotal) {
			Log.i("EASY_APP","currencyNameAwarded: " + currencyName);
			Log.i("EASY_APP","TapPointsAfterSpend: " + pointTotal + " Hammers: " + hammers);
		}

		@Override
		public void getSpendPointsResponseFailed(String error) {
			Log.i("EASY_APP","getAwardPointsResponseFailed error: " + error);
		}
		
		// Shows the Tapjoy hammer award message
	    private void updateResultsInUi() {
	    	
	    	if (tapJoyAwardMessage.length() > 0){
	    		AlertDialog.Builder adb=new AlertDialog.Builder(GameViewActivity.this);
	        	adb.setTitle(tapJoyAwardMessage);
	        	adb.setIcon(R.drawable.hammer_single);
	        	adb.setMessage("");
	        	adb.setNeutralButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				displayGameData();
	    				tapJoyAwardMessage = "";
	    				dialog.cancel();
	    			}
	    		});
	        	AlertDialog ad=adb.create();
	        	ad.show();
	    	}
	    }
	    
	    // Shows the daily message as a dialog title, and only its OK button grants the item, so
	    // closing the activity first grants nothing.
	    private void rewardDailyFree(){
	    	if ((dailyFreeMessage != null) && (dailyFreeMessage.length() > 0)){
	    		
	    		AlertDialog.Builder adb=new AlertDialog.Builder(GameViewActivity.this);
	    		adb.setTitle(dailyFreeMessage);
	    		adb.setMessage("");
	    		adb.setNeutralButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				dailyReward();
	    				dialog.cancel();
	    			}
	    		});
	    		AlertDialog ad=adb.create();
	    		ad.show();
	    	}
	    }
	    
	    // Picks the item by searching the message for each localized item name: bomb first, then
	    // hammer, then wand. A message naming several gets only the first match, and one naming
	    // none grants nothing but still saves.
	    private void dailyReward(){
	    	if (dailyFreeMessage.contains(getString(R.string.BOMB)))
				bombs = bombs + 1;
			else if (dailyFreeMessage.contains(getString(R.string.HAMMER)))
				hammers = hammers + 1;
			else if (dailyFreeMessage.contains(getString(R.string.WAND)))
				wands = wands + 1;
			displayGameData();
	    }
}
