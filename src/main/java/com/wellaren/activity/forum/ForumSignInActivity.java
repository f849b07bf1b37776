/*
 * The button's listener checks both fields and writes the pair to the account store and to the
 * forum manager before finishing. It makes no network call itself.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.social.media.network.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumModuleData;

/**
 * Takes a user name and a password, keeps them for the module and on the forum manager, and
 * returns RESULT_OK; the screen that started it signs in with them.
 */
public class ForumSignInActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_sign_in);
		findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Only the user name is trimmed; spaces in a password count.
				String username = ((EditText) findViewById(R.id.user_name)).getText().toString().trim();
				String password = ((EditText) findViewById(R.id.password)).getText().toString();
				// An empty or all-space name, or an empty password, shows a toast and leaves the
				// screen open.
				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password))
				{
					Toast.makeText(ForumSignInActivity.this, R.string.fill_both_fields, Toast.LENGTH_LONG).show();
					return;
				}
				ApplicationContext app = (ApplicationContext) getApplication();
				// Without the extra the module id is 0, and getModule creates an entry for that
				// id.
				ForumModuleData module = app.forumManager.getModule(getIntent().getLongExtra("ARG_MODULE_ID", 0));
				app.forumAccountStore.setUsername(module, username);
				app.forumAccountStore.setPassword(module, password);
				// Held in memory too, so the caller's next sign-in uses the pair without reading
				// the store.
				app.forumManager.setCredentials(username, password);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
