/*
 * Keeps a static in-memory list of ID strings and mirrors it to SharedPreferences under indexed
 * keys "wall_id"+i and "wall_id_time"+i, with the count under "wallSize". init must run first,
 * since the other methods use the list, prefs and editor it sets. Only entries stored within the
 * last day are loaded, and every add or delete rewrites all slots with the current time.
 */
package com.selbemex.math;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class idWall {
	
	public static List<String> idGroup = null;
	private static SharedPreferences settings;
	private static SharedPreferences.Editor editor;
	private static int wallSize = 0;
	
	public static void init(SharedPreferences _settings)
	{
		idGroup = new ArrayList<String>();
		settings = _settings;
		editor = settings.edit();
		wallSize = settings.getInt("wallSize", 0);
		
		// entries older than one day are dropped; every stored slot is read
		for(int i = 0, stored = wallSize; i < stored; ++i)
		{
			Date nowDate = Calendar.getInstance().getTime();
			// 1000*60*60*24 is 86,400,000 ms, one day; a missing time key reads as 0, so its entry
			// counts as expired.
			if(nowDate.getTime() - settings.getLong("wall_id_time" + i, 0) > 1000 * 60 * 60 * 24)
			{
				editor.remove("wall_id" + i);
				editor.remove("wall_id_time" + i);
				// After the loop, wallSize equals the number of entries kept in idGroup.
				--wallSize;
			}
			else
			{
				idGroup.add(settings.getString("wall_id" + i, ""));
			}
		}
	}
	
	public static List delId(String _id)
	{
		for(int i = 0; i < idGroup.size(); ++i)
		{
			if(idGroup.get(i).equals(_id))
			{
				// Removes only the first matching string, so a duplicate added twice leaves one
				// copy.
				idGroup.remove(_id);
				wallSize--;
				editor = settings.edit();
				// With three IDs, deleting one makes wallSize 2, so the now-unused slot "wall_id2"
				// is removed before slots 0 and 1 are rewritten.
				editor.remove("wall_id" + wallSize);
				updataWall();
				return idGroup;
			}
		}
		
		return idGroup;
	}
	
	public static List addId(String _id)
	{
		// No duplicate check is done, so the same ID can be stored more than once.
		idGroup.add(_id);
		wallSize++;
		
		updataWall();
		
		return idGroup;

	}
	
	private static void updataWall()
	{		
		for(int i = 0; i < idGroup.size(); ++i)
		{
			editor.remove("wall_id" + i);
			editor.remove("wall_id_time" + i);
			Date nowDate = Calendar.getInstance().getTime();
			editor.putString("wall_id" + i, idGroup.get(i));
			// Every entry gets the same new timestamp here, so any add or delete restarts the
			// one-day expiry for the whole list.
			editor.putLong("wall_id_time" + i, nowDate.getTime());
		}
		editor.putInt("wallSize", wallSize);
		editor.commit();
	}
	
	public static Boolean checkId(String _id)
	{
		Boolean result = false;
		for(int i = 0; i < idGroup.size(); ++i)
		{
			if(idGroup.get(i).equals(_id))
			{
				result = true;
				break;
			}
		}
		
		return result;
	}
}
