/*
 * Holds four untyped slots filled in one of two ways. One constructor takes strings and parses the
 * last one into a Date; the other takes two text views and two buttons.
 */
package app.chart;

import android.widget.Button;
import android.widget.TextView;

import java.util.Date;

public final class ViewHolder
{
	public ViewHolder(String header, String items, String users, String timestamp)
	{
		mHeader = header;
		mItems = items;
		mUsers = users;
		// Carriage returns are stripped before the text is parsed as epoch milliseconds. Any other
		// non-numeric text makes Long.parseLong throw NumberFormatException.
		mTimestamp = new Date(Long.parseLong(timestamp.replace("\r", "")));
	}

	public ViewHolder(TextView view0, TextView view1, Button v1, Button v2)
	{
		mHeader = view0;
		mItems = view1;
		mUsers = v1;
		mTimestamp = v2;
	}

	public Object mHeader;
	public Object mItems;

	public Object mUsers;
	public Object mTimestamp;
}
