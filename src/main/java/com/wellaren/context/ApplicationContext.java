/*
 * Builds the app-wide services once at start-up and exposes them as public fields, which screens
 * reach by casting getApplication().
 */
package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.wellaren.config.ConfigManager;
import com.wellaren.service.forum.ForumAccountStore;
import com.wellaren.service.forum.ForumManager;

public class ApplicationContext extends Application
{
	public ConfigManager configManager;
	public ForumManager forumManager;
	public ForumAccountStore forumAccountStore;

	@Override
	public void onCreate()
	{
		super.onCreate();
		Fresco.initialize(this);
		configManager = new ConfigManager(this);
		// ForumManager keeps this same Config object, so later changes to it, such as the server
		// URL, reach its requests.
		forumManager = new ForumManager(configManager.config);
		forumAccountStore = new ForumAccountStore(this);
	}

	/**
	 * Screens are started through the application context, which has no task of its own.
	 */
	@Override
	public void startActivity(Intent intent)
	{
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		super.startActivity(intent);
	}
}
