/*
 * Saves credentials per module in a private SharedPreferences file, under keys built from the
 * module id, such as username_1 and password_1 for module 1.
 */
package com.wellaren.service.forum;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.data.forum.ForumModuleData;

/**
 * Keeps the user name and password of each forum module; null removes them.
 */
public final class ForumAccountStore
{
	private final SharedPreferences preferences;

	public ForumAccountStore(Context context)
	{
		preferences = context.getSharedPreferences("forum_accounts", Context.MODE_PRIVATE);
	}

	public String getUsername(ForumModuleData module)
	{
		return preferences.getString("username_" + module.moduleId, null);
	}

	public String getPassword(ForumModuleData module)
	{
		return preferences.getString("password_" + module.moduleId, null);
	}

	public void setUsername(ForumModuleData module, String username)
	{
		// apply writes to disk later, but the in-memory preferences change at once, so a following
		// get returns the new value.
		preferences.edit().putString("username_" + module.moduleId, username).apply();
	}

	public void setPassword(ForumModuleData module, String password)
	{
		preferences.edit().putString("password_" + module.moduleId, password).apply();
	}
}
