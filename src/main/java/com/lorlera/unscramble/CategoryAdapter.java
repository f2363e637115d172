/*
 * Builds one list row per level from a list of maps whose values are read under levelName,
 * numOfWords, time, time1, time2 and time3. Each row shows the level's number, name and
 * instruction line, plus three cup thresholds, all in the chalkboard asset font. The lock icon is
 * hidden once the integer stored under "level" in the gameData preferences reaches the row's
 * 1-based number; with nothing stored the default 0 keeps every row locked. Cups brighten from the
 * best time stored in the levelTimes preferences under that same 1-based number.
 */
package com.lorlera.unscramble;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryAdapter extends BaseAdapter {
	private Activity activity;
	private static LayoutInflater inflater = null;
	public static final String GAME_DATA = "gameData";
	public static final String LEVEL_TIMES = "levelTimes";
	
	private ArrayList<HashMap<String, Object>> categoryList;

	public CategoryAdapter(Activity a, ArrayList<HashMap<String, Object>> d) {
		activity = a;
		categoryList = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The row count follows the backing list, so rows added to it appear only after the list view
	 * is told its data changed.
	 */
	public int getCount() {
		return categoryList.size();
	}

	/**
	 * Returns the position boxed as an Integer rather than the level map, so callers must index
	 * the backing list themselves.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		View vi = convertView;
		
		// A recycled row keeps the previous level's cup alpha and lock state, so the lines below
		// reset every cup to dim and the lock to visible before the conditions re-apply them.
		if (convertView == null)
			vi = inflater.inflate(R.layout.category_row, null);
		
		((TextView) vi.findViewById(R.id.levelNumber)).setText(position + 1 + "");
		((TextView) vi.findViewById(R.id.levelName)).setText(categoryList.get(position).get("levelName").toString());
		((TextView) vi.findViewById(R.id.levelInstr)).setText(activity.getString(R.string.CRACK)+" "+categoryList.get(position).get("numOfWords")+" "+activity.getString(R.string.WORDS_IN)+" "+categoryList.get(position).get("time")+" "+activity.getString(R.string.SECONDS));
		((TextView) vi.findViewById(R.id.time1)).setText(categoryList.get(position).get("time1")+"s");
		((TextView) vi.findViewById(R.id.time2)).setText(categoryList.get(position).get("time2")+"s");
		((TextView) vi.findViewById(R.id.time3)).setText(categoryList.get(position).get("time3")+"s");
		((ImageView) vi.findViewById(R.id.bronzeImg)).setAlpha(70);
		((ImageView) vi.findViewById(R.id.silverImg)).setAlpha(70);
		((ImageView) vi.findViewById(R.id.goldImg)).setAlpha(70);
		((ImageView) vi.findViewById(R.id.lockImg)).setVisibility(View.VISIBLE);
		
		
		//setting the font
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/chalkboard.ttf");
		((TextView) vi.findViewById(R.id.levelNumber)).setTypeface(tf, Typeface.BOLD);
		((TextView) vi.findViewById(R.id.levelName)).setTypeface(tf, Typeface.BOLD);
		((TextView) vi.findViewById(R.id.levelInstr)).setTypeface(tf, Typeface.BOLD);
		((TextView) vi.findViewById(R.id.time1)).setTypeface(tf, Typeface.BOLD);
		((TextView) vi.findViewById(R.id.time2)).setTypeface(tf, Typeface.BOLD);
		((TextView) vi.findViewById(R.id.time3)).setTypeface(tf, Typeface.BOLD);
		
		//unlocking unlocked levels
		if(activity.getSharedPreferences(GAME_DATA, Context.MODE_PRIVATE).getInt("level", 0)>=position+1)
			((ImageView) vi.findViewById(R.id.lockImg)).setVisibility(View.INVISIBLE);
		
		//Coloring up the cups
		SharedPreferences levelTimePref = activity.getSharedPreferences(LEVEL_TIMES, Context.MODE_PRIVATE);
		// With no stored time the level's own limit is used, and the comparisons are strict; for
		// time 60 and time1 45, an unplayed level gives 60 < 45, false, so bronze stays dim, while
		// a stored 40 lights it. Each map value read here must be an Integer or the cast throws.
		int time = (Integer) categoryList.get(position).get("time");
		if(levelTimePref.getInt(""+(position+1), time) < (Integer) categoryList.get(position).get("time1"))
			((ImageView) vi.findViewById(R.id.bronzeImg)).setAlpha(255);
		if(levelTimePref.getInt(""+(position+1), time) < (Integer) categoryList.get(position).get("time2"))
			((ImageView) vi.findViewById(R.id.silverImg)).setAlpha(255);
		// Gold needs the stored time to beat time3, the third threshold.
		if(levelTimePref.getInt(""+(position+1), time) < (Integer) categoryList.get(position).get("time3"))
			((ImageView) vi.findViewById(R.id.goldImg)).setAlpha(255);

		return vi;
	}
}
