/*
 * Holds an action id and title pair; QuickAction shows the title in a row and reports the id when
 * that row is clicked.
 */
package com.elmeren.ui.widget.quickaction;

/**
 * One entry of a QuickAction: the id handed to the listener and the title shown.
 */
public class ActionItem
{
	private int actionId;
	private String title;

	public ActionItem (int actionId, String title)
	{
		this.actionId = actionId;
		this.title = title;
	}

	public int getActionId ()
	{
		return actionId;
	}

	public String getTitle ()
	{
		return title;
	}
}
