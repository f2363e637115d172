/*
 * Renders one purchase row per store item, reading the list as store Item objects when
 * CategoriesActivity.inAppItemsInfo is non-null and as InAppItem objects otherwise. The list must
 * therefore hold the type that matches that flag, or the casts throw. The count label and the icon
 * both come from the SKU text: the part before the first underscore becomes the count, and the
 * part after the last underscore picks the hammer, bomb or wand image.
 */
package com.lorlera.unscramble;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.inapp.purchasing.Item;

import java.util.ArrayList;

public class InAppRowAdapter extends BaseAdapter {
	private Activity activity;
	private static LayoutInflater inflater = null;
	public static final String GAME_DATA = "gameData";
	public static final String LEVEL_TIMES = "levelTimes";
	
	private ArrayList<Object> inAppList;

	public InAppRowAdapter(Activity a, ArrayList<Object> d) {
		activity = a;
		inAppList = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * One row per list entry, whichever item type the list holds.
	 */
	public int getCount() {
		return inAppList.size();
	}

	/**
	 * Returns the position, not the item, so callers must read the list directly.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		View vi = convertView;
		
		// A null convertView means there is no row to reuse, so a fresh one is inflated without a
		// parent.
		if (convertView == null)
			vi = inflater.inflate(R.layout.inapp_row, null);
		
		//if Amazon service then:
		//setting values
		if(CategoriesActivity.inAppItemsInfo!=null){
			// Only the segment after the last dot is kept, then split on underscores; for
			// "a.b.10_bombs" this gives ["10", "bombs"], so the count reads 10 and the bomb icon
			// is shown.
			String skuParts[] = ((Item) inAppList.get(position)).getSku().split("\\.");
			skuParts = skuParts[skuParts.length-1].split("_");
			
			((TextView) vi.findViewById(R.id.inAppItemCount)).setText(skuParts[0]);
			((TextView) vi.findViewById(R.id.inAppItemPrice)).setText(((Item) inAppList.get(position)).getPrice());
			// A suffix matching none of the three names leaves the image untouched, so a recycled
			// row can keep the previous item's icon.
			if(skuParts[skuParts.length - 1].equals("hammers"))
				((ImageView) vi.findViewById(R.id.inAppItemImg)).setImageDrawable(activity.getResources().getDrawable(R.drawable.hammer_single));
			else if(skuParts[skuParts.length - 1].equals("bombs"))
				((ImageView) vi.findViewById(R.id.inAppItemImg)).setImageDrawable(activity.getResources().getDrawable(R.drawable.bomb_button));
			else if(skuParts[skuParts.length - 1].equals("wands"))
				((ImageView) vi.findViewById(R.id.inAppItemImg)).setImageDrawable(activity.getResources().getDrawable(R.drawable.wand_button));
		}else{
			// Product ids here are split on underscores directly, with no dot-segment step, so
			// "5_wands" yields a count of 5 and the wand icon.
			String skuParts[] = ((InAppItem) inAppList.get(position)).getProdId().split("_");
			
			((TextView) vi.findViewById(R.id.inAppItemCount)).setText(skuParts[0]);
			((TextView) vi.findViewById(R.id.inAppItemPrice)).setText(((InAppItem) inAppList.get(position)).getCost());
			if(skuParts[skuParts.length - 1].equals("hammers"))
				((ImageView) vi.findViewById(R.id.inAppItemImg)).setImageDrawable(activity.getResources().getDrawable(R.drawable.hammer_single));
			else if(skuParts[skuParts.length - 1].equals("bombs"))
				((ImageView) vi.findViewById(R.id.inAppItemImg)).setImageDrawable(activity.getResources().getDrawable(R.drawable.bomb_button));
			else if(skuParts[skuParts.length - 1].equals("wands"))
				((ImageView) vi.findViewById(R.id.inAppItemImg)).setImageDrawable(activity.getResources().getDrawable(R.drawable.wand_button));
		}
		
		//setting the font
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/chalkboard.ttf");
		((TextView) vi.findViewById(R.id.inAppItemCount)).setTypeface(tf);
		((TextView) vi.findViewById(R.id.inAppItemPrice)).setTypeface(tf);		

		// The font is applied on every call, including for reused rows, before the row is handed
		// back.
		return vi;
	}
}
