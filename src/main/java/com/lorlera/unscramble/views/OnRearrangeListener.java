package com.lorlera.unscramble.views;

/**
 * Told when a tile of a DraggableGridView is dropped on another slot: the child was removed
 * from oldIndex and inserted at newIndex of the list left after the removal.
 */
public interface OnRearrangeListener {
	public abstract void onRearrange(int oldIndex, int newIndex);
}
