package com.lorlera.unscramble.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Lays its tiles out in order, left to right, wrapping to a new row when the width runs out,
 * each at its own size with a small margin. A tile dragged onto another tile's slot moves
 * there; a tap on a tile is reported as an item click.
 */
public class DraggableGridView extends ViewGroup {
	private final int margin, touchSlop;
	private OnRearrangeListener onRearrangeListener;
	private AdapterView.OnItemClickListener onItemClickListener;
	// The tile under the finger, or -1; it is dragging once the finger moved past the touch slop.
	private int dragged = -1;
	private boolean dragging;
	private float downX, downY;

	public DraggableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		margin = (int) (4 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setChildrenDrawingOrderEnabled(true);
	}

	public void setOnRearrangeListener(OnRearrangeListener listener) {
		onRearrangeListener = listener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place(r - l, true);
	}

	// Goes through the tiles in rows of the given width, laying them out if asked; returns the
	// height they take.
	private int place(int width, boolean layout) {
		int x = margin, y = margin, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > margin && x + w + margin > width) {
				x = margin;
				y = y + rowHeight + margin;
				rowHeight = 0;
			}
			if (layout)
				child.layout(x, y, x + w, y + h);
			x = x + w + margin;
			rowHeight = Math.max(rowHeight, h);
		}
		return y + rowHeight + margin;
	}

	// The slot under a point, by the tiles' laid out places; -1 between or outside them.
	private int indexAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom())
				return i;
		}
		return -1;
	}

	// The dragged tile is drawn last, over the others.
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		if (dragged == -1 || dragged >= childCount)
			return i;
		if (i == childCount - 1)
			return dragged;
		return i < dragged ? i : i + 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragged = indexAt(event.getX(), event.getY());
			dragging = false;
			downX = event.getX();
			downY = event.getY();
			return dragged != -1;
		case MotionEvent.ACTION_MOVE:
			if (dragged == -1)
				return false;
			if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)
				dragging = true;
			if (dragging) {
				getChildAt(dragged).setTranslationX(event.getX() - downX);
				getChildAt(dragged).setTranslationY(event.getY() - downY);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragged == -1)
				return false;
			int oldIndex = dragged;
			View child = getChildAt(oldIndex);
			dragged = -1;
			child.setTranslationX(0);
			child.setTranslationY(0);
			if (event.getAction() == MotionEvent.ACTION_CANCEL)
				return true;
			if (dragging) {
				int newIndex = indexAt(event.getX(), event.getY());
				if (newIndex != -1 && newIndex != oldIndex) {
					removeViewAt(oldIndex);
					addView(child, newIndex);
					if (onRearrangeListener != null)
						onRearrangeListener.onRearrange(oldIndex, newIndex);
				}
			} else if (onItemClickListener != null) {
				onItemClickListener.onItemClick(null, child, oldIndex, oldIndex);
			}
			return true;
		}
		return false;
	}
}
