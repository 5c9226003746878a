/*
 * Places children in wrapping rows. onMeasure and onLayout each walk the visible children with the
 * same rule, so both break rows at the same children. The rule: a row breaks only when it already
 * holds a child and the next child, margins included, would pass the usable width. onMeasure
 * reports the widest row and the summed row heights. onLayout uses the same walk to place each
 * child inset by its margins. Both passes cast layout params to LinearLayout.LayoutParams.
 */
package com.elmeren.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Lays its children out left to right and moves a child that does not fit into the rest of the row
 * to the start of the next row. Children are added with LinearLayout.LayoutParams; their margins
 * count.
 */
public class FlowLayout extends ViewGroup
{
	public FlowLayout (Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		// With no width limit every child stays in one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if(child.getVisibility() == GONE)
			{
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The x > 0 check stops a child wider than the row from leaving an empty row before
			// it; it gets a row of its own. Example with maxWidth 100: widths 60 and 50 put x at
			// 60, then 60 + 50 > 100, so y grows by the first row's height and the second child
			// starts at 0.
			if(x > 0 && x + w > maxWidth)
			{
				y += rowHeight;
				x = 0;
				rowHeight = 0;
			}
			x += w;
			rowHeight = Math.max(rowHeight, h);
			width = Math.max(width, x);
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout (boolean changed, int l, int t, int r, int b)
	{
		// Right edge inside the padding, while x starts at paddingLeft, so the test matches
		// onMeasure's width less padding.
		int maxWidth = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if(child.getVisibility() == GONE)
			{
				continue;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if(x > getPaddingLeft() && x + w > maxWidth)
			{
				y += rowHeight;
				x = getPaddingLeft();
				rowHeight = 0;
			}
			child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
					y + lp.topMargin + child.getMeasuredHeight());
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
