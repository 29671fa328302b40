// Stand-in for Titanium's TiCompositeLayout: lays its children one over another (DEFAULT), side by
// side (HORIZONTAL) or one under another (VERTICAL).
package org.appcelerator.titanium.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TiCompositeLayout extends ViewGroup
{
	public enum LayoutArrangement { DEFAULT, HORIZONTAL, VERTICAL }

	public static class LayoutParams extends ViewGroup.LayoutParams
	{
		public boolean autoFillsHeight;
		public boolean autoFillsWidth;

		public LayoutParams()
		{
			super(WRAP_CONTENT, WRAP_CONTENT);
		}
	}

	private final LayoutArrangement arrangement;

	public TiCompositeLayout(Context context, LayoutArrangement arrangement)
	{
		super(context);
		this.arrangement = arrangement;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	/**
	 * Children are stacked from the top-left corner by measured size alone, ignoring the autoFill
	 * flags; Titanium's layout also honours each child's position and fill settings.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int x = 0, y = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			child.layout(x, y, x + w, y + h);
			if (arrangement == LayoutArrangement.HORIZONTAL) {
				x += w;
			} else if (arrangement == LayoutArrangement.VERTICAL) {
				y += h;
			}
		}
	}
}
