/*
 * Starts MainActivity against the stub forum server from ForumScreens and checks what the account
 * and forum cards list and what each row starts. Each test waits for the background load with
 * await, then clicks rows, menu items or dialogs and reads the intents the shadows recorded.
 * Server flags are changed through server.data before the activity starts. Stored credentials go
 * through the real account store, so the screen has to sign in by itself.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.social.media.network.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.data.forum.ForumModuleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest extends ForumScreens
{
	/**
	 * setup runs create, start and resume, so MainActivity.onCreate adds the account screen; every
	 * test expects module id 1 in the extras.
	 */
	private MainActivity start()
	{
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void storeCredentials(String username, String password)
	{
		// Writes to the store only, not to the forum manager, so signing in afterwards depends on
		// the screen reading the credentials from there.
		ForumModuleData module = app.forumManager.getModule(1);
		app.forumAccountStore.setUsername(module, username);
		app.forumAccountStore.setPassword(module, password);
	}

	@Test
	public void startShowsTheSignedOutCardsInTheLightTheme() throws Exception
	{
		MainActivity main = start();
		// The cards fill only after the background load posts its result, so each test awaits
		// before its plain asserts.
		await(list("Sign in", "Sign up"), () -> texts(main, R.id.card_account, R.id.row_label));
		assertEquals(list("People", "Statistics"), texts(main, R.id.card_forum, R.id.row_label));
		assertEquals("Account", title(main, R.id.card_account));
		assertEquals("Forum", title(main, R.id.card_forum));
		TextView label = (TextView) main.findViewById(R.id.card_account).findViewById(R.id.row_label);
		assertEquals(main.getResources().getColor(R.color.theme_light_title), label.getCurrentTextColor());

		click(main, R.id.card_account, "Sign up");
		// Sign up is started for a result with request code 7; MainActivity reloads only on code
		// 3, so returning from it does not reload.
		ShadowActivity.IntentForResult signUp = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
		assertEquals(7, signUp.requestCode);
		assertEquals(1L, signUp.intent.getLongExtra("ARG_MODULE_ID", 0));
	}

	@Test
	public void serverFlagsHideSignUpAndPeopleFromGuests() throws Exception
	{
		// Flags must be set before start, since the config is fetched during the first load.
		server.data.setProperty("config.signUpEnabled", "0");
		server.data.setProperty("config.guestMemberList", "0");
		MainActivity main = start();
		await(list("Statistics"), () -> texts(main, R.id.card_forum, R.id.row_label));
		// With guestMemberList 0 People leaves the forum card, and with signUpEnabled 0 Sign up
		// leaves the account card.
		assertEquals(list("Sign in"), texts(main, R.id.card_account, R.id.row_label));
	}

	@Test
	public void signInThroughTheSignInScreen() throws Exception
	{
		// People is hidden from guests here, so the last assert shows that signing in brings it
		// back.
		server.data.setProperty("config.guestMemberList", "0");
		MainActivity main = start();
		await(list("Sign in", "Sign up"), () -> texts(main, R.id.card_account, R.id.row_label));
		click(main, R.id.card_account, "Sign in");
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(3, request.requestCode);

		// Built from the recorded intent, so the sign-in screen sees the same ARG_MODULE_ID extra.
		Activity signIn = Robolectric.buildActivity(ForumSignInActivity.class, request.intent).setup().get();
		((EditText) signIn.findViewById(R.id.user_name)).setText("alice");
		// Only the user name is filled, so a toast appears and the screen stays open.
		signIn.findViewById(R.id.sign_in).performClick();
		assertEquals("Enter a user name and a password", ShadowToast.getTextOfLatestToast());
		assertFalse(signIn.isFinishing());
		((EditText) signIn.findViewById(R.id.password)).setText("wonderland");
		signIn.findViewById(R.id.sign_in).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		assertEquals("alice", app.forumAccountStore.getUsername(app.forumManager.getModule(1)));

		// Delivers request code 3 with RESULT_OK to MainActivity.onActivityResult, which calls
		// refreshNavigation and so starts a new load that signs in.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
		await(list("Messages", "Conversations", "Profile", "Sign out"),
				() -> texts(main, R.id.card_account, R.id.row_label));
		assertEquals("alice", title(main, R.id.card_account));
		assertEquals(list("People", "Statistics"), texts(main, R.id.card_forum, R.id.row_label));
	}

	@Test
	public void wrongPasswordLeavesTheCardSignedOut() throws Exception
	{
		// The load tries to sign in, the server refuses the password, and the empty session list
		// shows that no token was issued.
		storeCredentials("alice", "guess");
		MainActivity main = start();
		await(list("Sign in", "Sign up"), () -> texts(main, R.id.card_account, R.id.row_label));
		assertTrue(server.sessions.isEmpty());
	}

	@Test
	public void signOutThroughItsDialog() throws Exception
	{
		storeCredentials("alice", "wonderland");
		MainActivity main = start();
		await("alice", () -> title(main, R.id.card_account));
		click(main, R.id.card_account, "Sign out");
		// Confirms the dialog. The test then expects the server session closed and the stored user
		// name cleared for the module.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(list("Sign in", "Sign up"), () -> texts(main, R.id.card_account, R.id.row_label));
		assertEquals("Account", title(main, R.id.card_account));
		assertTrue(server.sessions.isEmpty());
		assertNull(app.forumAccountStore.getUsername(app.forumManager.getModule(1)));
	}

	@Test
	public void rowsOpenTheirScreensWithTheirExtras() throws Exception
	{
		storeCredentials("bob", "builder");
		MainActivity main = start();
		await("bob", () -> title(main, R.id.card_account));
		click(main, R.id.card_account, "Profile");
		// Profile is started through the application, so it is read from the application's shadow
		// and carries FLAG_ACTIVITY_NEW_TASK from ApplicationContext.startActivity.
		Intent profile = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(1L, profile.getLongExtra("ARG_MODULE_ID", 0));
		assertEquals("bob", profile.getStringExtra("ARG_USER_NAME"));
		// 2 is the user id the stub server returns for this account.
		assertEquals(2L, profile.getLongExtra("ARG_USER_ID", 0));
		assertTrue((profile.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		click(main, R.id.card_forum, "Statistics");
		Intent statistics = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumStatisticsActivity.class.getName(), statistics.getComponent().getClassName());
		assertEquals(1L, statistics.getLongExtra("ARG_MODULE_ID", 0));
	}

	@Test
	public void searchShowsForGuestsWhenAllowedAndOpensTheSearchScreen() throws Exception
	{
		// No flags are changed, so the stub's default config allows guest search.
		MainActivity main = start();
		await(list("Sign in", "Sign up"), () -> texts(main, R.id.card_account, R.id.row_label));
		Menu menu = menu(main);
		assertTrue(menu.findItem(R.id.menu_search).isVisible());
		menu.findItem(R.id.menu_search).expandActionView();
		((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("rules", true);
		Intent search = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("rules", search.getStringExtra("ARG_SEARCH_QUERY"));
		assertEquals(1L, search.getLongExtra("ARG_MODULE_ID", 0));
	}

	@Test
	public void searchHiddenFromGuestsWhenNotAllowed() throws Exception
	{
		// guestSearchEnabled 0 hides the search item while no one is signed in.
		server.data.setProperty("config.guestSearchEnabled", "0");
		MainActivity main = start();
		await(list("Sign in", "Sign up"), () -> texts(main, R.id.card_account, R.id.row_label));
		assertFalse(menu(main).findItem(R.id.menu_search).isVisible());
	}

	@Test
	public void refreshLoadsAgain() throws Exception
	{
		MainActivity main = start();
		await(list("Sign in", "Sign up"), () -> texts(main, R.id.card_account, R.id.row_label));
		// Set on the manager only and not stored, so the header changes only if the refresh item
		// loads and signs in again.
		app.forumManager.setCredentials("carol", "singer");
		menu(main).performIdentifierAction(R.id.menu_refresh, 0);
		await("carol", () -> title(main, R.id.card_account));
	}

	@Test
	public void darkThemePicksTheDarkLayouts() throws Exception
	{
		// Changed on the shared config before the activity starts, so the screen chooses the dark
		// layouts when it inflates them.
		app.configManager.config.PrimaryBgColor = "DARK";
		MainActivity main = start();
		await(list("Sign in", "Sign up"), () -> texts(main, R.id.card_account, R.id.row_label));
		int title = main.getResources().getColor(R.color.theme_dark_title);
		TextView header = (TextView) main.findViewById(R.id.card_account).findViewById(R.id.card_header_title);
		TextView label = (TextView) main.findViewById(R.id.card_account).findViewById(R.id.row_label);
		assertEquals(title, header.getCurrentTextColor());
		assertEquals(title, label.getCurrentTextColor());
	}

	@Test
	public void serverDownStillShowsTheSignedOutCard() throws Exception
	{
		// With the server stopped every request fails, and the test expects Sign up and People to
		// stay hidden when no config could be loaded.
		server.stop();
		storeCredentials("alice", "wonderland");
		MainActivity main = start();
		await(list("Sign in"), () -> texts(main, R.id.card_account, R.id.row_label));
		assertEquals(list("Statistics"), texts(main, R.id.card_forum, R.id.row_label));
	}
}
