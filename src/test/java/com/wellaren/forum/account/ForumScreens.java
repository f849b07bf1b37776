/*
 * Each test gets a freshly started stub server, and the app's config is pointed at it; the server
 * is stopped afterwards. The static helpers read card contents by view id, so tests compare plain
 * lists of text.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.social.media.network.R;
import com.wellaren.context.ApplicationContext;

import forumserver.ForumServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/** Starts the stub forum server for each test and reads what the screens show. */
abstract class ForumScreens
{
	ForumServer server;
	ApplicationContext app;

	/** Robolectric gives the app no native library folder, which the image library's loader reads. */
	@BeforeClass
	public static void loadNoNativeLibraries()
	{
		SoLoader.setInTestMode();
	}

	@Before
	public void startServer() throws Exception
	{
		server = new ForumServer("stubs/forumserver/forum-data.properties");
		// The ApplicationContext that Robolectric created, whose onCreate has already built the
		// services.
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// ForumManager holds this same Config object, so the new URL, built with the port start
		// returns, reaches its requests.
		app.configManager.config.forumServerUrl = "http://localhost:" + server.start(0);
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	/** Runs the main looper until actual() gives the expected value, then compares them. */
	static void await(Object expected, Supplier<Object> actual) throws InterruptedException
	{
		// Polls for up to ten seconds. Each round runs the main looper's queued work, which
		// includes the results BackgroundTask posts, then sleeps 10 ms so the worker thread can
		// progress. On timeout the final assert reports the last value.
		for (long end = System.currentTimeMillis() + 10000; !expected.equals(actual.get())
				&& System.currentTimeMillis() < end;)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(expected, actual.get());
	}

	static List<String> list(String... texts)
	{
		return Arrays.asList(texts);
	}

	/** The text of the view with this id in each child of the card: its rows' labels or values. */
	static List<String> texts(Activity activity, int card, int id)
	{
		List<String> texts = new ArrayList<String>();
		ViewGroup view = (ViewGroup) activity.findViewById(card);
		// A card not yet in the layout gives an empty list rather than an exception.
		for (int k = 0; view != null && k < view.getChildCount(); k++)
		{
			TextView text = (TextView) view.getChildAt(k).findViewById(id);
			// Children without the view, such as a header, are skipped.
			if (text != null)
			{
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	static String title(Activity activity, int card)
	{
		TextView title = (TextView) activity.findViewById(card).findViewById(R.id.card_header_title);
		return title == null ? null : title.getText().toString();
	}

	static void click(Activity activity, int card, String label)
	{
		ViewGroup view = (ViewGroup) activity.findViewById(card);
		for (int k = 0; k < view.getChildCount(); k++)
		{
			View row = view.getChildAt(k);
			TextView text = (TextView) row.findViewById(R.id.row_label);
			if (text != null && text.getText().toString().equals(label))
			{
				// Every matching row is clicked, not only the first.
				row.performClick();
			}
		}
	}

	/** The options menu as the action bar shows it. */
	static Menu menu(Activity activity)
	{
		// Idles first so that queued main-thread work, such as a menu rebuild, has run before the
		// menu is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
	}
}
