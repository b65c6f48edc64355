// Replacement for the grid view compatibility library: a GridView whose choice methods ("C")
// do the work through GridView's own choice handling.
package com.wellenex.android.lib.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.GridView;

public class GridViewCompat extends GridView {

	public GridViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChoiceModeC(int choiceMode) {
		setChoiceMode(choiceMode);
	}

	public void setItemCheckedC(int position, boolean value) {
		setItemChecked(position, value);
	}

	public boolean isItemCheckedC(int position) {
		return isItemChecked(position);
	}

	public SparseBooleanArray getCheckedItemPositionsC() {
		return getCheckedItemPositions();
	}

	public int getCheckedItemCountC() {
		return getCheckedItemCount();
	}

	public void clearChoicesC() {
		clearChoices();
	}
}
