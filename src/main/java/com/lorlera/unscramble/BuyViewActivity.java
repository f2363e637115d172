/*
 * Runs the in-game shop screen, which sells bombs, wands, hammers and level unlocks through one of
 * two billing paths. CategoriesActivity.inAppItemsInfo picks the path. When it holds catalog data,
 * purchases go through PurchasingManager with fully qualified SKUs and are answered by
 * InAppPurchaseObserver. When it is null, purchases go through IabHelper with bare SKUs, local
 * prices and request codes, are answered by mPurchaseFinishedListener, and are then consumed.
 * Successful purchases raise the shared static counters in GameViewActivity by parsing the SKU,
 * then close the activity, either directly or once consumption succeeds. An optional "buy" intent
 * extra names one item to buy as soon as the screen can start a purchase.
 */
package com.lorlera.unscramble;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.lorlera.unscramble.util.IabHelper;
import com.lorlera.unscramble.util.IabResult;
import com.lorlera.unscramble.util.Inventory;
import com.lorlera.unscramble.util.Purchase;

import java.util.ArrayList;
import java.util.Map;

public class BuyViewActivity extends Activity{
	
	private Context mContext;
	public static String productId;
	public final static String LEVEL_TIMES = "levelTimes";
	public final static String GAME_DATA = "gameData";
	
	/**
	 * Each row tap in these two lists buys the item at the tapped position of bombList or
	 * wandList.
	 */
	ListView bombShop;
	ListView wandShop;
	ImageButton closeBtn;
	Button unlock5Levels;
	Button unlockAllLevels;
	
	Button unlimitedHammers;
	
	/**
	 * Reassigned for the wand list after the bomb list has taken its own adapter, so after
	 * onCreate this field refers to the wand adapter only; each ListView keeps the adapter it was
	 * given.
	 */
	InAppRowAdapter adapter;
	
	public static String productName;
	public static String productCost;
	public static String productIdMask;
	private static final String TAG = "BillingService";
	private static final int request = 1;
	
	public static String resultTitle;
    public static String resultInfo;
    public static String resultExtra;
    
    boolean mIsPremium = false;
    
	/**
	 * onCreate fills these lists by the last underscore-separated word of each SKU, and a SKU
	 * ending in none of hammers, bombs or wands joins no list. The element type depends on the
	 * billing path: Item from the catalog map, or InAppItem built from the local SKU and price
	 * arrays.
	 */
	ArrayList<Object> hammerList;
	ArrayList<Object> bombList;
	ArrayList<Object> wandList;

    static final String SKU_10_BOMBS = "10_bombs";
    static final String SKU_10_WANDS = "10_wands";

    static final int RC_REQUEST = 10001;
	
	// The helper object
    IabHelper mHelper;
    
    /**
     * The helper is built before anything else because the setup call, the tap listeners and the
     * purchase methods all use it. The rest of the work splits on whether catalog data exists,
     * which decides the element type stored in the three lists and where the unlock buttons get
     * their prices.
     */
    @Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_activity);
		
		// public key used to verify purchase signatures
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        
        // debug logging is off
        mHelper.enableDebugLogging(false);
		
		mContext = this;
		
		// These lookups need the layout set just above; without setContentView first they would
		// not find the views.
		bombShop = (ListView)findViewById(R.id.bombShop);
		wandShop = (ListView)findViewById(R.id.wandShop);
		closeBtn = (ImageButton)findViewById(R.id.closeBtn);
		unlock5Levels = (Button)findViewById(R.id.unlock5Levels);
		unlockAllLevels = (Button)findViewById(R.id.unlockAllLevels);
		
		setFont();
		
		hammerList = new ArrayList<Object>();
	   	bombList = new ArrayList<Object>();
	   	wandList = new ArrayList<Object>(); 	
		
		if(CategoriesActivity.inAppItemsInfo != null) {
			
			for(int i = 0; i < CategoriesActivity.inAppSKUs.length; i++) {
				// Catalog path: each local SKU is looked up with the package-style prefix, e.g.
				// "10_bombs" as "com.lorlera.unscramble.10_bombs".
				Item item = CategoriesActivity.inAppItemsInfo.get("com.lorlera.unscramble." + 
		    			CategoriesActivity.inAppSKUs[i]);
				
				// Sorting goes by the last word only: "50_new_bombs" splits into [50, new, bombs]
				// and joins bombList, and "unlimited_hammers" joins hammerList.
				String [] skuParts = CategoriesActivity.inAppSKUs[i].split("_");
				if(skuParts[skuParts.length - 1].equals("hammers")) {
					hammerList.add(item);
				} else if(skuParts[skuParts.length - 1].equals("bombs")){
					bombList.add(item);
				} else if(skuParts[skuParts.length - 1].equals("wands")){
					wandList.add(item);
				} 
				
				
			}
			
			// Button labels take their prices from the catalog entries for unlock_10_levels and
			// unlock_all_levels.
			unlock5Levels.setText(getString(R.string.UNLOCK_5_LEVELS) + " - " + CategoriesActivity.inAppItemsInfo.get("com.lorlera.unscramble.unlock_10_levels").getPrice());
	     	unlockAllLevels.setText(getString(R.string.UNLOCK_ALL_LEVELS) + " - " + CategoriesActivity.inAppItemsInfo.get("com.lorlera.unscramble.unlock_all_levels").getPrice());    	
	     	
	     	// There is no setup step to wait for on this path, so a purchase requested by the
	     	// "buy" extra starts at once.
	     	intentCheck();
		} else {
			
			// Fallback path: rows are built from the parallel arrays inAppSKUs and inAppSKUPrices,
			// so the two must share the same order and the price array must be at least as long as
			// the SKU array.
			for(int i = 0; i < CategoriesActivity.inAppSKUs.length; i++) {
				
				InAppItem item = new InAppItem();
				item.cost = CategoriesActivity.inAppSKUPrices[i];
				item.prodId = CategoriesActivity.inAppSKUs[i];
				
				String [] skuParts = CategoriesActivity.inAppSKUs[i].split("_");
				if(skuParts[skuParts.length - 1].equals("hammers")) {
					hammerList.add(item);
				} else if(skuParts[skuParts.length - 1].equals("bombs")){
					bombList.add(item);
				} else if(skuParts[skuParts.length - 1].equals("wands")){
					wandList.add(item);
				}    	
			}
			
			// Indices 17 and 18 of the price array line up with the SKUs that unlock10Levels and
			// unlockAllLevels buy at the same indices of inAppSKUs.
			unlock5Levels.setText(getString(R.string.UNLOCK_5_LEVELS) + " - " + CategoriesActivity.inAppSKUPrices[17]);
	     	unlockAllLevels.setText(getString(R.string.UNLOCK_ALL_LEVELS) + " - " + CategoriesActivity.inAppSKUPrices[18]);
	     	
	     	// Start setup. This is asynchronous and the specified listener
	        // will be called once setup completes.
	        Log.d(TAG, "Starting setup.");
	        // Setup finishes asynchronously, and this path starts neither the requested purchase
	        // nor the inventory query until the listener reports success.
	        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	            public void onIabSetupFinished(IabResult result) {
	                Log.d(TAG, "Setup finished.");

	                if (!result.isSuccess()) {
	                    // Oh noes, there was a problem.
	                    Log.i("InApp", "InApp Problem setting up in-app billing: " + result);
	                    return;
	                }
	                
	                // IAB is fully set up. Either start the requested purchase or get an inventory of stuff we own.
	                Log.d(TAG, "Setup successful. Querying inventory.");
	                // A non-empty "buy" extra means the caller asked for one item, so that
	                // purchase starts instead of the inventory query.
	                if(getIntent().getStringExtra("buy").length() > 0){
	        			
	        			intentCheck();
	        			
	        		} else {
	        			// With no item requested, owned items are fetched so that any not yet
	        			// credited can be applied and consumed.
	        			mHelper.queryInventoryAsync(mGotInventoryListener);
	        		}
	                
	                
	            }
	        });
		}
		
		// The same shop font as the titles, applied here to the two unlock buttons without bold.
		Typeface tf = Typeface.createFromAsset(getAssets(),
 				"fonts/chalkboard.ttf");
 		 unlock5Levels.setTypeface(tf);
 		 unlockAllLevels.setTypeface(tf);
 		 
 		 adapter = new InAppRowAdapter(BuyViewActivity.this, bombList);
 		 bombShop.setAdapter(adapter);
 		 
 		 adapter = new InAppRowAdapter(BuyViewActivity.this, wandList);
 		 wandShop.setAdapter(adapter);
	   	
	   	// Each tap checks inAppItemsInfo again, so the cast to Item or InAppItem matches what
	   	// onCreate stored. On the fallback path the request code is 1006 plus the row position;
	   	// for example, the third row (pos 2) uses 1008.
	   	bombShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
	    		
	    		if(CategoriesActivity.inAppItemsInfo != null) {    			
	    			PurchasingManager.initiatePurchaseRequest(((Item)bombList.get(pos)).getSku());
	    		} else {
	    			mHelper.launchPurchaseFlow(BuyViewActivity.this, ((InAppItem)bombList.get(pos)).getProdId(), 1006 + pos, mPurchaseFinishedListener);	    
	    		}
	    	}
	    });
	   	
	   	// Works like the bomb list, but request codes start at 1011, so the first wand row uses
	   	// 1011 and the second uses 1012.
	   	wandShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
	    		
	    		if(CategoriesActivity.inAppItemsInfo != null) {    		
	    			PurchasingManager.initiatePurchaseRequest(((Item)wandList.get(pos)).getSku());
	    		} else {
	    			mHelper.launchPurchaseFlow(BuyViewActivity.this, ((InAppItem)wandList.get(pos)).getProdId(), 1011 + pos, mPurchaseFinishedListener);	    
	    		}
	    	}
	    });
	   	
	   	// Closing buys nothing, and counters already credited stay as they are.
	   	closeBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				BuyViewActivity.this.finish();
			}
	   		
	   	});
	   	
	   	// Both unlock buttons call the same methods that intentCheck uses, so the
	   	// all-levels-unlocked dialog applies to button taps and intent requests alike.
	   	unlock5Levels.setOnClickListener(new View.OnClickListener(){

	   	
			@Override
			public void onClick(View arg0) {
				unlock10Levels();
			}
	   		
	   	});
	   	
	   	unlockAllLevels.setOnClickListener(new View.OnClickListener(){

	   	
			@Override
			public void onClick(View arg0) {
				unlockAllLevels();
			}
	   		
	   	});
		
	}
    
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Walks every local SKU; for each one the inventory reports as owned, it credits the
        // player and then starts that item's consumption. A failed query returns before anything
        // is credited.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
            	Log.i("InApp", "InApp Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            
            for(int i = 0; i < CategoriesActivity.inAppSKUs.length; i++) {
	
	            // Any owned item is credited to the player and then consumed
	            if (inventory.hasPurchase(CategoriesActivity.inAppSKUs[i])) {
	                
	                // Uses the same crediting rules as mPurchaseFinishedListener. The first chain
	                // handles count-first SKUs such as "10_hammers" (adds 10), and the second
	                // handles named SKUs. "unlimited_hammers" is kept out of the first branch by
	                // the unlimited check and sets hammers to 1000 further down.
	                String [] skuParts = CategoriesActivity.inAppSKUs[i].split("_");
   					
   					if(skuParts[1].equals("hammers") && !skuParts[0].equals("unlimited")) {
   						GameViewActivity.hammers += Integer.parseInt(skuParts[0]);
   					} else if(skuParts[1].equals("bombs")) {
   						GameViewActivity.bombs += Integer.parseInt(skuParts[0]);
   					}
   					
   					if(skuParts[1].equals("wands")) {
   						GameViewActivity.wands += Integer.parseInt(skuParts[0]);
   					} else if(CategoriesActivity.inAppSKUs[i].equals("unlock_10_levels")) {
   						GameViewActivity.level += 10;
   						// Caps level at the category count: with 100 categories and level 95,
   						// adding 10 gives 105, which is cut back to 100.
   						if(GameViewActivity.level >= CategoriesActivity.category.size()) GameViewActivity.level = CategoriesActivity.category.size();
   					} else if(CategoriesActivity.inAppSKUs[i].equals("crack_this_level")) {
   						GameViewActivity.level ++;
   						if(GameViewActivity.level >= CategoriesActivity.category.size()) GameViewActivity.level = CategoriesActivity.category.size();
   					} else if(CategoriesActivity.inAppSKUs[i].equals("unlock_all_levels")) {
   						GameViewActivity.level = CategoriesActivity.category.size();
   					} else if(CategoriesActivity.inAppSKUs[i].equals("unlimited_hammers")) {
   						GameViewActivity.hammers = 1000;
   					} else if(CategoriesActivity.inAppSKUs[i].equals("50_new_bombs")) {
   						GameViewActivity.bombs += 50;
   					} else if(CategoriesActivity.inAppSKUs[i].equals("50_new_wands")) {
   						GameViewActivity.wands += 50;
   					} 		
   					
	                // Consumption starts once per owned item, and each successful consumption
	                // closes the activity through mConsumeFinishedListener.
	                mHelper.consumeAsync(inventory.getPurchase(CategoriesActivity.inAppSKUs[i]), mConsumeFinishedListener);
	            }
            }
            
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };
    
    // Called when a consumption finishes; closes the shop on success
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
        new IabHelper.OnConsumeFinishedListener() {
            // By the time this runs the caller has already credited the item, so success only
            // closes the shop; on failure the screen stays open and the error is only logged.
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

                if (result.isSuccess()) {
                	Log.d(TAG, "Consumption successful. Provisioning.");
			    	BuyViewActivity.this.finish();
                }
                else {
                	Log.i("InApp", "InApp Error while consuming: " + result);
                }
                
                Log.d(TAG, "End consumption flow.");
            }
        };
    
    /**
     * Single-item purchases use a request code of 1001 plus the SKU's index in inAppSKUs; here
     * index 16 goes with 1017.
     */
    public void crackThisLevel(){
    	if(CategoriesActivity.inAppItemsInfo != null) {    		
    		PurchasingManager.initiatePurchaseRequest("com.lorlera.unscramble.crack_this_level");
    	} else {
    		mHelper.launchPurchaseFlow(BuyViewActivity.this, CategoriesActivity.inAppSKUs[16], 1017, mPurchaseFinishedListener);	    
    	}
 	}
    
    /**
     * Compares the "buy" extra against fixed names. These names can differ from the SKUs that get
     * bought; for example, "buy_10_bombs" calls buy10Bombs, which buys "10_bombs". An extra that
     * matches none of the names starts nothing.
     */
    public void intentCheck(){
    	Intent intent = getIntent();
		
		if(intent.getStringExtra("buy").equals("crack_this_level")){
			
			crackThisLevel();
			
		} else if(intent.getStringExtra("buy").equals("unlimited_hammers")){
			
			unlimitedHammers();
			
		}else if(intent.getStringExtra("buy").equals("unlock_10_levels")){
			
			unlock10Levels();
			
		}else if(intent.getStringExtra("buy").equals("unlock_all_levels")){
			
			unlockAllLevels();
			
		}else if(intent.getStringExtra("buy").equals("buy_10_bombs")){
			
			buy10Bombs();
			
		}else if(intent.getStringExtra("buy").equals("buy_10_wands")){
			
			buy10Wands();
			
		}  else if(intent.getStringExtra("buy").equals("buy_50_bombs")){
			
			buy50Bombs();
			
		}else if(intent.getStringExtra("buy").equals("buy_50_wands")){
			
			buy50Wands();
			
		} 
    }
    
    /**
     * Index 15 goes with request code 1016.
     */
    public void unlimitedHammers(){
    	if(CategoriesActivity.inAppItemsInfo != null) {    		
    		PurchasingManager.initiatePurchaseRequest("com.lorlera.unscramble.unlimited_hammers");
    	} else {
    		mHelper.launchPurchaseFlow(BuyViewActivity.this, CategoriesActivity.inAppSKUs[15], 1016, mPurchaseFinishedListener);	    
    	}
 	}
    
    /**
     * Index 5 goes with code 1006, the same code the first bomb row uses.
     */
    public void buy10Bombs(){
    	if(CategoriesActivity.inAppItemsInfo != null) {    		
    		PurchasingManager.initiatePurchaseRequest("com.lorlera.unscramble.10_bombs");
    	} else {
    		mHelper.launchPurchaseFlow(BuyViewActivity.this, CategoriesActivity.inAppSKUs[5], 1006, mPurchaseFinishedListener);	    
    	}
 	}
    
    /**
     * Index 10 goes with code 1011, the same code the first wand row uses.
     */
    public void buy10Wands(){
    	if(CategoriesActivity.inAppItemsInfo != null) {    		
    		PurchasingManager.initiatePurchaseRequest("com.lorlera.unscramble.10_wands");
    	} else {
    		mHelper.launchPurchaseFlow(BuyViewActivity.this, CategoriesActivity.inAppSKUs[10], 1011, mPurchaseFinishedListener);	    
    	}
 	}
    
    /**
     * Index 9 goes with code 1010.
     */
    public void buy50Bombs(){
    	if(CategoriesActivity.inAppItemsInfo != null) {    		
    		PurchasingManager.initiatePurchaseRequest("com.lorlera.unscramble.50_new_bombs");
    	} else {
    		mHelper.launchPurchaseFlow(BuyViewActivity.this, CategoriesActivity.inAppSKUs[9], 1010, mPurchaseFinishedListener);	    
    	}
 	}
    
    /**
     * Index 14 goes with code 1015.
     */
    public void buy50Wands(){
    	if(CategoriesActivity.inAppItemsInfo != null) {    		
    		PurchasingManager.initiatePurchaseRequest("com.lorlera.unscramble.50_new_wands");
    	} else {
    		mHelper.launchPurchaseFlow(BuyViewActivity.this, CategoriesActivity.inAppSKUs[14], 1015, mPurchaseFinishedListener);	    
    	}
 	}
    
    public void unlock10Levels(){
    	
    	 // When level already equals the category count there is nothing left to unlock, so a
    	 // dialog replaces the purchase. Otherwise the fallback path buys index 17 with code 1018.
    	 if(GameViewActivity.level == CategoriesActivity.category.size()) {
 			AlertDialog.Builder adb = new AlertDialog.Builder(BuyViewActivity.this);
 			adb.setTitle(getString(R.string.ALL_LEVELS_UNLOCKED));
 			adb.setMessage("");
 			adb.setNeutralButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
 				public void onClick(DialogInterface dialog, int which) {
 					dialog.cancel();
 				}
 			});
 			AlertDialog ad = adb.create();
 			ad.show();
 		} else {
    		if(CategoriesActivity.inAppItemsInfo != null) {    		
    			PurchasingManager.initiatePurchaseRequest("com.lorlera.unscramble.unlock_10_levels");
    		} else {
    			mHelper.launchPurchaseFlow(BuyViewActivity.this, CategoriesActivity.inAppSKUs[17], 1018, mPurchaseFinishedListener);	    
    		}
 		}
 	}
    
    public void unlockAllLevels(){
    	// Same guard as unlock10Levels; if it passes, the fallback path buys index 18 with code
    	// 1019.
    	if(GameViewActivity.level == CategoriesActivity.category.size()) {
 			AlertDialog.Builder adb = new AlertDialog.Builder(BuyViewActivity.this);
 			adb.setTitle(getString(R.string.ALL_LEVELS_UNLOCKED));
 			adb.setMessage("");
 			adb.setNeutralButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
 				public void onClick(DialogInterface dialog, int which) {
 					dialog.cancel();
 				}
 			});
 			AlertDialog ad = adb.create();
 			ad.show();
 		} else {
    		if(CategoriesActivity.inAppItemsInfo != null) {
    			PurchasingManager.initiatePurchaseRequest("com.lorlera.unscramble.unlock_all_levels");
    		} else {
    			mHelper.launchPurchaseFlow(BuyViewActivity.this, CategoriesActivity.inAppSKUs[18], 1019, mPurchaseFinishedListener);	    
    		}
 		}
 	}
	
	/**
	 * Applies the bold shop font to the three title views. It must run after setContentView
	 * because it looks the views up by id.
	 */
	private void setFont() {
		Typeface tf = Typeface.createFromAsset(getAssets(),
 				"fonts/chalkboard.ttf");
		TextView buyViewTitle = (TextView) findViewById(R.id.buyViewTitle);
		buyViewTitle.setTypeface(tf, Typeface.BOLD);
		
		TextView bombShopTitle = (TextView) findViewById(R.id.bombShopTitle);
		bombShopTitle.setTypeface(tf, Typeface.BOLD);
		
		TextView wandShopTitle = (TextView) findViewById(R.id.wandShopTitle);
		wandShopTitle.setTypeface(tf, Typeface.BOLD);
	}
	
	@Override
 	public boolean onCreateOptionsMenu(Menu menu) {
 		// Returns true without adding any items.
 		return true;
 	}

 	@Override
 	protected void onResume() {
 		
 		super.onResume();
 		
 	}

 	private void initGameData() {
 		
 	}
 	
 	@Override
    protected void onStart() {
        super.onStart();
        // A new observer is registered on each start so that PurchasingManager responses reach
        // this activity's handlers.
        PurchasingManager.registerObserver(new InAppPurchaseObserver());
    }
 	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to the helper first, and only results it reports as not handled reach
        // the base class.
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }
    
 		// Callback when the purchase flow is complete
      IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
          // Runs when a fallback-path purchase flow ends. A failure shows the incomplete-purchase
          // dialog and credits nothing. A success credits by SKU and starts consumption, and the
          // shop closes only once consumption succeeds.
          public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
          {
              Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
              
              if (result.isFailure()) {
            	  Log.i("InApp", "InApp Error purchasing: " + result);
            	  
            	  AlertDialog.Builder adb = new AlertDialog.Builder(
				    			BuyViewActivity.this);
				    	adb.setTitle(getString(R.string.PURCHASE_INCOMPLETE));
				    	adb.setMessage("");
				    	adb.setNeutralButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
			 				public void onClick(DialogInterface dialog, int which) {
			 					dialog.cancel();
			 				}
				    	});
				    	AlertDialog ad = adb.create();
				    	ad.show();
            	  
                  return;
              }
              
              // SKUs are bare here, so "50_new_wands" splits into [50, new, wands]. skuParts[1] is
              // "new", so the count-first branches are skipped and the named branch adds 50.
              String [] skuParts = purchase.getSku().split("_");
				
				if(skuParts[1].equals("hammers") && !skuParts[0].equals("unlimited")) {
					GameViewActivity.hammers += Integer.parseInt(skuParts[0]);
				} else if(skuParts[1].equals("bombs")) {
					GameViewActivity.bombs += Integer.parseInt(skuParts[0]);
				}
				
				// The second chain runs even after a bomb or hammer credit, but those SKUs match
				// none of its names, so nothing is added twice.
				if(skuParts[1].equals("wands")) {
					GameViewActivity.wands += Integer.parseInt(skuParts[0]);
				} else if(purchase.getSku().equals("unlock_10_levels")) {
					GameViewActivity.level += 10;
					if(GameViewActivity.level >= CategoriesActivity.category.size()) GameViewActivity.level = CategoriesActivity.category.size();		
				} else if(purchase.getSku().equals("crack_this_level")) {
					GameViewActivity.level ++;
					if(GameViewActivity.level >= CategoriesActivity.category.size()) GameViewActivity.level = CategoriesActivity.category.size();
				} else if(purchase.getSku().equals("unlock_all_levels")) {
					GameViewActivity.level = CategoriesActivity.category.size();
				} else if(purchase.getSku().equals("unlimited_hammers")) {
					GameViewActivity.hammers = 1000;
				} else if(purchase.getSku().equals("50_new_bombs")) {
					GameViewActivity.bombs += 50;
				} else if(purchase.getSku().equals("50_new_wands")) {
					GameViewActivity.wands += 50;
				} 
				
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
          }
      };
      
      /**
       * Receives PurchasingManager callbacks for this activity, and the base class is given the
       * activity as its context.
       */
      private class InAppPurchaseObserver extends BasePurchasingObserver {
           
          /**
           * Create a new PurchaseObserver.
           */
          public InAppPurchaseObserver() {
        	  super(BuyViewActivity.this);
              
          }

          
          /**
           * Called after a {@link ItemDataResponse} is received from the {@link PurchasingManager}.
           *
           * @param itemDataResponse the response containing catalog data
           */
          @Override
          public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
              // Catalog responses are only logged, on a background task, so the shop lists are not
              // changed by them.
              Log.v("SKU", "onItemDataResponse recieved");

              Log.v("SKU", "ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
              Log.v("SKU", "ItemDataRequestId" + itemDataResponse.getRequestId()); 
           
              // Create an AsyncTask from the ItemDataResponse and iterate over the results.
              new ItemDataAsyncTask().execute(itemDataResponse);
          }
           
          /**
           * Called after a {@link PurchaseResponse} is received from the {@link PurchasingManager}.
           *
           * @param purchaseResponse the response containing the purchase status
           */
          @Override
          public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
              // Full SKUs arrive on this path, so crediting strips the prefix first.
              Log.v("InApp", "onPurchaseResponse recieved");

              Log.v("InApp", "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());
              Log.v("InApp", "getRequestId:" + purchaseResponse.getRequestId());
              Log.v("InApp", "getReceipt:" + purchaseResponse.getReceipt());

              Log.i("InApp", "InApp onPurchaseResponse");
              switch (purchaseResponse.getPurchaseRequestStatus())
              {
                  case SUCCESSFUL:                                  
                      Receipt receipt = purchaseResponse.getReceipt();
                   
                      String sku = receipt.getSku();
                      
                      // For example, "com.lorlera.unscramble.10_wands" splits on dots, its last
                      // segment "10_wands" splits into [10, wands], and wands rises by 10. The
                      // named-item checks below compare against the full SKU instead.
                      String [] skuSegments = sku.split("\\.");
						
						String [] skuParts = skuSegments[skuSegments.length-1].split("_");
						
						if(skuParts[1].equals("hammers") && !skuParts[0].equals("unlimited")) {
							GameViewActivity.hammers += Integer.parseInt(skuParts[0]);
						} else if(skuParts[1].equals("bombs")) {
							GameViewActivity.bombs += Integer.parseInt(skuParts[0]);
						}
						
						if(skuParts[1].equals("wands")) {
							GameViewActivity.wands += Integer.parseInt(skuParts[0]);
						} else if(sku.equals("com.lorlera.unscramble.unlock_10_levels")) {
							GameViewActivity.level += 10;
							if(GameViewActivity.level >= CategoriesActivity.category.size()) GameViewActivity.level = CategoriesActivity.category.size();
						} else if(sku.equals("com.lorlera.unscramble.crack_this_level")) {
							GameViewActivity.level ++;
							if(GameViewActivity.level >= CategoriesActivity.category.size()) GameViewActivity.level = CategoriesActivity.category.size();
						} else if(sku.equals("com.lorlera.unscramble.unlock_all_levels")) {
							GameViewActivity.level = CategoriesActivity.category.size();
						} else if(sku.equals("com.lorlera.unscramble.unlimited_hammers")) {
							GameViewActivity.hammers = 1000;
						} else if(sku.equals("com.lorlera.unscramble.50_new_bombs")) {
							GameViewActivity.bombs += 50;
						} else if(sku.equals("com.lorlera.unscramble.50_new_wands")) {
							GameViewActivity.wands += 50;
						} 
						    
						    // Closes the shop right after crediting, since this path has no
						    // consumption step.
						    BuyViewActivity.this.finish();
                      
                      break;
                      
                  // FAILED and INVALID_SKU show the same incomplete-purchase dialog and credit
                  // nothing; any other status leaves the switch with no action.
                  case FAILED:
                      
                      AlertDialog.Builder adb = new AlertDialog.Builder(
				    			BuyViewActivity.this);
				    	adb.setTitle(getString(R.string.PURCHASE_INCOMPLETE));
				    	adb.setMessage("");
				    	adb.setNeutralButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
			 				public void onClick(DialogInterface dialog, int which) {
			 					dialog.cancel();
			 				}
				    	});
				    	AlertDialog ad = adb.create();
				    	ad.show();
                      break;
                  case INVALID_SKU:

                	AlertDialog.Builder adb2 = new AlertDialog.Builder(
				    			BuyViewActivity.this);
				    	adb2.setTitle(getString(R.string.PURCHASE_INCOMPLETE));
				    	adb2.setMessage("");
				    	adb2.setNeutralButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
			 				public void onClick(DialogInterface dialog, int which) {
			 					dialog.cancel();
			 				}
				    	});
				    	AlertDialog ad2 = adb2.create();
				    	ad2.show();
                      break;

              }
          }
       }
      /**
       * Logs catalog data off the main thread and stores nothing.
       */
      private class ItemDataAsyncTask extends AsyncTask<ItemDataResponse, Void, Void> {
          @Override
          protected Void doInBackground(ItemDataResponse... params) {
              
              final ItemDataResponse itemDataResponse = params[0];
              switch (itemDataResponse.getItemDataRequestStatus())
              {
                  // There is no break here, so after listing the unavailable SKUs, control falls
                  // through and logs the available items too.
                  case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
                      // Skus that can not be fulfilled to the customer should not be shown in the catalog.
                      for (String unavailableSku : itemDataResponse.getUnavailableSkus())
                      {
                          Log.v("SKU", "Unavailable SKU:" + unavailableSku);
                      }
                  case SUCCESSFUL:       
                      // Loop through map and log items
                      final Map<String, Item> items = itemDataResponse.getItemData();
                      for (String key : items.keySet())
                      {
                          Item i = items.get(key);
                          Log.v("SKU", String.format("Key: %s\n Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", 
                                                   key, 
                                                   i.getTitle(), 
                                                   i.getItemType(),
                                                   i.getSku(),
                                                   i.getPrice(),
                                                   i.getDescription()));
                      }
                      break;
                  
                  // If this fails there was an internal error that you cannot make progress from.
                  case FAILED:
                  
              }
              // For FAILED and any other status nothing more is logged.
              return null;
          }       
      }
}
