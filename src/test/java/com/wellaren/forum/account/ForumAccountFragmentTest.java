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
	private MainActivity start()
	{
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void storeCredentials(String username, String password)
	{
		ForumModuleData module = app.forumManager.getModule(1);
		app.forumAccountStore.setUsername(module, username);
		app.forumAccountStore.setPassword(module, password);
	}

	@Test
	public void startShowsTheSignedOutCardsInTheLightTheme() throws Exception
	{
		MainActivity main = start();
		await(list("Sign in", "Sign up"), () -> texts(main, R.id.card_account, R.id.row_label));
		assertEquals(list("People", "Statistics"), texts(main, R.id.card_forum, R.id.row_label));
		assertEquals("Account", title(main, R.id.card_account));
		assertEquals("Forum", title(main, R.id.card_forum));
		TextView label = (TextView) main.findViewById(R.id.card_account).findViewById(R.id.row_label);
		assertEquals(main.getResources().getColor(R.color.theme_light_title), label.getCurrentTextColor());

		click(main, R.id.card_account, "Sign up");
		ShadowActivity.IntentForResult signUp = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
		assertEquals(7, signUp.requestCode);
		assertEquals(1L, signUp.intent.getLongExtra("ARG_MODULE_ID", 0));
	}
}
