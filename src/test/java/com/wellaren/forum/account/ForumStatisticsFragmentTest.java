/*
 * Tests the statistics screen, started directly through ForumStatisticsActivity with module id 1
 * against the stub server. They check the order and values of the rows, the empty view on a server
 * failure, and that refresh loads again with the current session.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.social.media.network.R;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForumStatisticsFragmentTest extends ForumScreens
{
	private ForumStatisticsActivity start()
	{
		// The intent carries ARG_MODULE_ID as MainActivity's rows would, and
		// ForumStatisticsActivity passes it on to the screen.
		Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
		return Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheFiguresInOrderAndAWholeValueOnClick() throws Exception
	{
		app.forumManager.setCredentials("alice", "wonderland");
		// signIn runs on the test thread before the screen starts, so its token goes with the
		// screen's statistics request.
		app.forumManager.signIn(1);
		ForumStatisticsActivity statistics = start();
		// The values follow ForumStatistics' field order. With a user signed in, the stub reports
		// one online and no guests, the reverse of the guest figures in refreshLoadsAgain.
		await(list("2", "4", "3", "2", "1", "0"), () -> texts(statistics, R.id.card_statistics_stats, R.id.row_value));
		assertEquals(list("Threads", "Posts", "Members", "Active members", "Online", "Guests online"),
				texts(statistics, R.id.card_statistics_stats, R.id.row_label));
		assertEquals("Statistics", title(statistics, R.id.card_statistics_stats));
		assertEquals(View.GONE, statistics.findViewById(R.id.empty).getVisibility());
		// Clicking a row shows its whole value as a toast.
		click(statistics, R.id.card_statistics_stats, "Posts");
		assertEquals("4", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failureShowsTheServersMessageAndTheEmptyView() throws Exception
	{
		// The test expects the server's failure message as a toast, and the empty view in place of
		// the card.
		server.data.setProperty("config.statisticsEnabled", "0");
		ForumStatisticsActivity statistics = start();
		await(View.VISIBLE, () -> statistics.findViewById(R.id.empty).getVisibility());
		assertEquals("Statistics are turned off", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, statistics.findViewById(R.id.card_statistics_stats).getVisibility());
	}

	@Test
	public void refreshLoadsAgain() throws Exception
	{
		ForumStatisticsActivity statistics = start();
		await(list("2", "4", "3", "2", "0", "1"), () -> texts(statistics, R.id.card_statistics_stats, R.id.row_value));
		app.forumManager.setCredentials("bob", "builder");
		// Signing in between loads changes the last two figures, so matching the signed-in list
		// shows that refresh fetched again.
		app.forumManager.signIn(1);
		menu(statistics).performIdentifierAction(R.id.menu_refresh, 0);
		await(list("2", "4", "3", "2", "1", "0"), () -> texts(statistics, R.id.card_statistics_stats, R.id.row_value));
		assertTrue(statistics.findViewById(R.id.card_statistics_stats).isShown());
	}
}
