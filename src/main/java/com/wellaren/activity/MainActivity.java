/*
 * Hosts the forum module's account screen as the app's first screen. onCreate and a successful
 * sign-in result both call refreshNavigation, which builds a new screen and hands it to show.
 * Other activities also call show. It tints the action bar from the settings, passes the module id
 * under ARG_MODULE_ID and replaces whatever fills the content area.
 */
package com.wellaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/**
 * The start: shows the account screen of the forum module in the settings file.
 */
public class MainActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A restored state already holds the fragment manager's screen, so a new one is added only
		// on first creation.
		if (savedInstanceState == null)
		{
			refreshNavigation();
		}
	}

	/** Shows the module screen anew, so it loads again. */
	public void refreshNavigation()
	{
		show(this, new ForumAccountFragment(), ((ApplicationContext) getApplication()).configManager.config.forumModuleId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// After a sign-in the account screen loads again and signs in with the new credentials.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK)
		{
			refreshNavigation();
		}
	}

	/** Colours the activity's action bar from the settings and shows the module's screen in it. */
	public static void show(AppCompatActivity activity, Fragment screen, long moduleId)
	{
		String color = ((ApplicationContext) activity.getApplication()).configManager.config.ActionBarBgColor;
		// Color.parseColor throws IllegalArgumentException on a colour string it cannot parse.
		activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
		Bundle args = new Bundle();
		args.putLong("ARG_MODULE_ID", moduleId);
		screen.setArguments(args);
		// replace removes any screen already in android.R.id.content, so a refresh never stacks a
		// second one.
		activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, screen).commit();
	}
}
