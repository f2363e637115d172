/*
 * Checks the tile grid on its own, then inside a level. The first test puts four 50 by 50 tiles in
 * a grid 130 wide, then drags, taps and drops outside the tiles. The second spells the level's
 * word by dragging and checks how the lock scores it.
 */
package com.lorlera.unscramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlera.unscramble.views.DraggableGridView;
import com.lorlera.unscramble.views.OnRearrangeListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DraggableGridViewTest extends AppTestBase {

	@Test
	public void aDragMovesTheTileToTheDropSlotAndATapIsAClick() {
		DraggableGridView grid = new DraggableGridView(RuntimeEnvironment.getApplication(), null);
		List<View> tiles = new ArrayList<View>();
		for (int i = 0; i < 4; i++) {
			ImageView tile = new ImageView(RuntimeEnvironment.getApplication());
			tile.setMinimumWidth(50);
			tile.setMinimumHeight(50);
			tiles.add(tile);
			grid.addView(tile);
		}
		// With margin m, two tiles end at 100 + 3m, which fits in 130 for m up to 10, while a
		// third needs 150 + 4m, so each row holds two.
		grid.measure(View.MeasureSpec.makeMeasureSpec(130, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		grid.layout(0, 0, 130, grid.getMeasuredHeight());
		assertEquals("two tiles a row", tiles.get(2).getLeft(), tiles.get(0).getLeft());
		final List<String> calls = new ArrayList<String>();
		grid.setOnRearrangeListener(new OnRearrangeListener() {
			public void onRearrange(int oldIndex, int newIndex) {
				calls.add("rearrange " + oldIndex + " " + newIndex);
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				calls.add("click " + position);
			}
		});

		// Removing at 0 and inserting at 2 turns the order 0 1 2 3 into 1 2 0 3.
		drag(grid, 0, 2);
		assertEquals("[rearrange 0 2]", calls.toString());
		assertSame(tiles.get(1), grid.getChildAt(0));
		assertSame(tiles.get(2), grid.getChildAt(1));
		assertSame(tiles.get(0), grid.getChildAt(2));

		// indexAt reads the laid out places, which the move left stale, so the grid is laid out
		// again before more touches.
		grid.layout(0, 0, 130, grid.getMeasuredHeight());
		touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(3));
		// Down and up at one point never pass the touch slop, so tile 3 is reported as a click.
		touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(3));
		touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(1));
		// The move passes the slop, so this is a drag, but the point lies below both rows; indexAt
		// gives -1 and nothing is moved or reported.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 125, 500, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 125, 500, 0));
		assertEquals("a drop outside the tiles changes nothing", "[rearrange 0 2, click 3]", calls.toString());
		assertSame(tiles.get(2), grid.getChildAt(1));
	}

	@Test
	public void aWordDraggedIntoOrderIsCrackedByTheLockAndAWrongOneIsNot() {
		returningPlayer(1, 3, 3, 3);
		GameViewActivity game = openLevel(0);
		click(game, R.id.startBtn);
		DraggableGridView grid = (DraggableGridView) game.findViewById(R.id.vgv);
		// Each tile view is mapped to its letter before the drags, so the order on screen can be
		// read back afterwards.
		Map<View, String> letters = new HashMap<View, String>();
		for (int i = 0; i < grid.getChildCount(); i++)
			letters.put(grid.getChildAt(i), game.tileLetters.get(i));

		// Locking the word while it is still scrambled fails first.
		click(game, R.id.lockBtn);
		assertEquals(game.getString(R.string.NOPE), dialogTitle());
		press(DialogInterface.BUTTON_NEUTRAL);

		String word = game.word;
		spell(game, grid);
		String onScreen = "";
		for (int i = 0; i < grid.getChildCount(); i++)
			onScreen += letters.get(grid.getChildAt(i));
		assertEquals(word, onScreen);
		click(game, R.id.lockBtn);
		// After that wrong try the word scores 10; the next word, cracked at the first try, adds
		// 20 for 30, and each crack brings a new word and counts one more played.
		assertEquals(10, GameViewActivity.points);
		assertEquals("+10", ((TextView) game.findViewById(R.id.bonus)).getText().toString());
		assertNotEquals(word, game.word);
		assertEquals(2, game.wordsPlayedForThisLevel);

		spell(game, grid);
		click(game, R.id.lockBtn);
		assertEquals("cracked at the first try", 30, GameViewActivity.points);
	}
}
