/*
 * Shows ActionItem titles in a popup, one TextView row per addActionItem call, in call order,
 * inside a LinearLayout. Each row's click handler keeps that row's index and hands the listener
 * the item's position and action id. The handler calls the listener directly, so
 * setOnActionItemClickListener must come before the first click. A click then dismisses the popup.
 */
package com.elmeren.ui.widget.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmeren.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list of ActionItem titles shown below an anchor view. Picking an item tells the
 * listener its position and action id and closes the popup.
 */
public class QuickAction
{
	/**
	 * The only orientation constant offered; the constructor passes any LinearLayout orientation
	 * through.
	 */
	public static final int VERTICAL = LinearLayout.VERTICAL;

	private Context mContext;
	private PopupWindow mWindow;
	private LinearLayout mTrack;
	private List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener;

	public QuickAction (Context context, int orientation)
	{
		mContext = context;
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(orientation);
		// The true makes the popup focusable, so it takes key events such as back while it shows.
		mWindow = new PopupWindow(mTrack, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		mWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.quickaction_bg)));
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem (ActionItem action)
	{
		actionItems.add(action);
		// Index of the item just added; items are only added here, so it equals the row's index in
		// mTrack.
		final int pos = actionItems.size() - 1;
		TextView item = new TextView(mContext);
		item.setText(action.getTitle());
		item.setTextColor(mContext.getResources().getColor(R.color.quickaction_text));
		// Size in sp, the unit setTextSize(float) uses.
		item.setTextSize(15);
		// 10 dp in pixels, e.g. 20 at density 2; the left and right padding get twice that.
		int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		item.setPadding(2 * padding, padding, 2 * padding, padding);
		item.setBackgroundResource(R.drawable.quickaction_item);
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick (View v)
			{
				// pos was captured when the row was added; the action id is read from the list at
				// click time.
				mItemClickListener.onItemClick(QuickAction.this, pos, actionItems.get(pos).getActionId());
				mWindow.dismiss();
			}
		});
		mTrack.addView(item);
	}

	public ActionItem getActionItem (int index)
	{
		return actionItems.get(index);
	}

	public void setOnActionItemClickListener (OnActionItemClickListener listener)
	{
		mItemClickListener = listener;
	}

	public void show (View anchor)
	{
		mWindow.showAsDropDown(anchor);
	}

	public interface OnActionItemClickListener
	{
		public abstract void onItemClick (QuickAction source, int pos, int actionId);
	}
}
