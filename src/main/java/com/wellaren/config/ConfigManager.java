/*
 * Loads the settings properties once, in the constructor, into a public Config that the rest of
 * the app shares by reference.
 */
package com.wellaren.config;

import android.content.Context;

import com.social.media.network.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the app's settings file, res/raw/settings.properties.
 */
public final class ConfigManager
{
	public static final class Config
	{
		/** "DARK" for the dark theme, anything else for the light one. */
		public String PrimaryBgColor;
		public String ActionBarBgColor;
		public long forumModuleId;
		public String forumServerUrl;
	}

	public final Config config = new Config();

	public ConfigManager(Context context)
	{
		Properties settings = new Properties();
		try (InputStream in = context.getResources().openRawResource(R.raw.settings))
		{
			settings.load(in);
		}
		catch (IOException ex)
		{
			// A read failure stops construction, and with it the application's onCreate.
			throw new IllegalStateException("The settings file cannot be read", ex);
		}
		config.PrimaryBgColor = settings.getProperty("PrimaryBgColor");
		config.ActionBarBgColor = settings.getProperty("ActionBarBgColor");
		// A missing or non-numeric forumModuleId throws NumberFormatException here; the other keys
		// are simply null when absent.
		config.forumModuleId = Long.parseLong(settings.getProperty("forumModuleId"));
		config.forumServerUrl = settings.getProperty("forumServerUrl");
	}
}
