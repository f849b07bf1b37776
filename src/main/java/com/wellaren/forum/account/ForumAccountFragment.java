/*
 * Shows a forum module's account and forum options as two cards, with an optional search box in
 * the action bar. onCreate takes the application context. onActivityCreated reads the module id,
 * fetches the module's session data, hides both cards and starts LoadCardsTask. That task loads
 * the forum config and signs in when needed, then rebuilds both cards from the session and redraws
 * the menu. Each card row carries an action string that its click listener maps to an activity,
 * and every launch passes the module id. The sign-out row clears the session user and stored
 * credentials, then runs SignOutTask.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.data.forum.ForumModuleData;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.task.BackgroundTask;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.social.media.network.R;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;
import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.prototypes.a_2.a_3;
import it.gmariotti.cardslib.library.prototypes.a_2.c_2;
import it.gmariotti.cardslib.library.prototypes.a_2.d_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own SearchView listener: a submitted query opens the forum search activity, and
 * typing or closing is left to the view's default handling.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener
{
	/**
	 * Read from the "ARG_MODULE_ID" argument in onActivityCreated and sent as the "ARG_MODULE_ID"
	 * extra with every activity this fragment starts.
	 */
	protected long moduleId;
	protected ApplicationContext appContext;
	/**
	 * Set in onCreateOptionsMenu; onQueryTextSubmit collapses it after a search starts.
	 */
	protected MenuItem searchMenuItem = null;
	/**
	 * Kept so a refresh tap starts a new load only when no load exists or the last one has
	 * finished.
	 */
	private LoadCardsTask loadTask;
	/**
	 * Module state fetched by moduleId. Both cards read it when building rows and headers, and the
	 * sign-out dialog sets its user to null.
	 */
	private ForumModuleData session;
	/**
	 * These two card views are found in the activity's view tree and stay GONE until the first
	 * load completes.
	 */
	private CardViewNative accountCard;
	private CardViewNative forumCard;
	private SearchView searchView;

	//#region ProgressFadeListener
	final class ProgressFadeListener implements Animation.AnimationListener
	{
		/**
		 * A view animation only changes how the bar is drawn, so without setting GONE at the end
		 * the bar would show again once the fade finishes.
		 */
		private ProgressBar progressBar;

		public ProgressFadeListener(ProgressBar progressBar)
		{
			this.progressBar = progressBar;
		}

		public void onAnimationEnd(Animation animation)
		{
			this.progressBar.setVisibility(View.GONE);
		}

		public void onAnimationRepeat(Animation animation)
		{
		}

		public void onAnimationStart(Animation animation)
		{
		}
	}
	
	//#endregion
	
	//#region LoadCardsTask
	private final class LoadCardsTask extends BackgroundTask
	{
		@Override
		protected final void onPreExecute()
		{
			try
			{
				// getView() can be null here. The resulting exception is logged and the load still
				// runs.
				ProgressBar pb = (ProgressBar) getView().findViewById(R.id.progress);
				pb.setVisibility(View.VISIBLE);
			}
			catch (Exception ex)
			{
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected final Object doInBackground()
		{
			// Yields true or false, but onPostExecute ignores the result and builds the cards
			// either way from whatever session state exists.
			return loadAccountData();
		}

		private Boolean loadAccountData()
		{
			Boolean ret;
			try
			{
				// The config is requested only while the session has none, so a refresh does not
				// fetch it again once it is set.
				if (session.config == null)
				{
					appContext.forumManager.loadForumConfig(moduleId);
				}

				if (session.user == null)
				{
					// Credentials from the account store are passed to the manager only when it
					// has none. Sign-in runs whenever the session has no user.
					if (!appContext.forumManager.hasCredentials())
					{
						String username = appContext.forumAccountStore.getUsername(session);
						String password = appContext.forumAccountStore.getPassword(session);
						appContext.forumManager.setCredentials(username, password);
					}
					appContext.forumManager.signIn(moduleId);
				}

				ret = true;
			}
			catch (Exception ex)
			{
				// Any failure in the config load or sign-in is logged and turns into false rather
				// than ending the task.
				ErrorLogger.log(ex);
				ret = false;
			}
			return ret;
		}

		@Override
		protected final void onCancelled()
		{
		}

		@Override
		protected final void onPostExecute(Object result)
		{
			// The fragment may have been detached while the task ran. The card code below calls
			// getString and getActivity, which need it attached.
			if (!isAdded())
			{
				return;
			}

			// A fresh card is built on every load so its rows match the current sign-in state. The
			// first time it is set on the view; later it goes to the view's a(...).
			AccountCard accountCard = new AccountCard(appContext);
			accountCard.w();
			if (ForumAccountFragment.this.accountCard.getCard() == null)
			{
				ForumAccountFragment.this.accountCard.setCard(accountCard);
			}
			else
			{
				ForumAccountFragment.this.accountCard.a(accountCard);
			}
			ForumAccountFragment.this.accountCard.setVisibility(View.VISIBLE);

			ForumCard forumCard = new ForumCard(appContext);
			forumCard.w();
			if (ForumAccountFragment.this.forumCard.getCard() == null)
			{
				ForumAccountFragment.this.forumCard.setCard(forumCard);
			}
			else
			{
				ForumAccountFragment.this.forumCard.a(forumCard);
			}
			ForumAccountFragment.this.forumCard.setVisibility(View.VISIBLE);
			// The menu may have been made before the config and user were loaded; the search item
			// depends on both.
			getActivity().invalidateOptionsMenu();

			try
			{
				// The fade runs only while the view exists. Its listener sets the bar to GONE when
				// the animation ends.
				if (getView() != null)
				{
					ProgressBar pb = (ProgressBar) getView().findViewById(R.id.progress);
					Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
					fadeOut.setAnimationListener(new ProgressFadeListener(pb));
					pb.startAnimation(fadeOut);
				}
			}
			catch (Exception ex)
			{
				ErrorLogger.log(ex);
			}
		}
	}
	//#endregion

	//#region SignOutTask
	private final class SignOutTask extends BackgroundTask
	{
		private boolean cleared;

		@Override
		protected final void onPreExecute()
		{
		}

		@Override
		protected final Object doInBackground()
		{
			// Signs out of this module, then wipes the manager's username and password fields. The
			// dialog handler clears the stored copies before starting this task.
			cleared = appContext.forumManager.signOut(moduleId);
			appContext.forumManager.username = null;
			appContext.forumManager.password = null;
			return null;
		}

		@Override
		protected final void onCancelled()
		{
		}

		@Override
		protected final void onPostExecute(Object result)
		{
			try
			{
				ForumAccountFragment.this.isAdded();
			}
			catch (Exception ex)
			{
				ErrorLogger.log(ex);
			}
		}
	}
	//#endregion

	//#region ForumCard
	public final class ForumCard extends a_2
	{
		/**
		 * Header for the forum card. It uses the same layout as the account header and draws its
		 * title from A.
		 */
		public final class ForumCardHeader extends i
		{
			public String imageUrl;

			public ForumCardHeader(Context context)
			{
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			/**
			 * Binds the header view. With no imageUrl the icon is hidden. Otherwise Fresco loads
			 * it, reusing the old controller and leaving animations stopped. The title text gets a
			 * theme color.
			 */
			public void a(View view)
			{
				if (view != null)
				{
					SimpleDraweeView ivThumb = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (ivThumb != null)
					{
						if (TextUtils.isEmpty(imageUrl))
						{
							ivThumb.setVisibility(View.GONE);
						}
						else
						{
							try
							{
								ivThumb.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build())
										.setAutoPlayAnimations(false)
										.setOldController(ivThumb.getController())
										.build());
							}
							catch (Exception ex)
							{
								ErrorLogger.log(ex);
							}
						}
					}

					TextView tvName = (TextView) view.findViewById(R.id.card_header_title);
					if (tvName != null)
					{
						tvName.setText(this.A);

						// Only the exact string "DARK" picks the dark title color. Any other
						// value, including lower case, gets the light color.
						if (appContext.configManager.config.PrimaryBgColor
								.equals("DARK"))
						{
							tvName.setTextColor(appContext.getResources().getColor(
									R.color.theme_dark_title));
						}
						else
						{
							tvName.setTextColor(appContext.getResources().getColor(
									R.color.theme_light_title));
						}
					}

				}
			}
		}

		/**
		 * One row of the forum card. Its label and icon are shown by the card's row binder, and
		 * action picks what a click opens.
		 */
		public final class ForumCardItem extends a_3
		{
			public String label;
			public String value;
			public int iconRes;
			public String action;

			public ForumCardItem(b_2 parentCard)
			{
				super(parentCard);

				// Every row gets the same click listener, which dispatches on the clicked row's
				// action. An action other than "STATISTICS" or "PEOPLE" does nothing.
				a(new d_2() {
					@Override
					public final void a(c_2 row)
					{
						ForumCardItem forumCardItem = (ForumCardItem) row;
						// Each row's action is compared with equals, so every item added in c()
						// must set it.
						if (forumCardItem.action.equals("STATISTICS"))
						{
							Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
						else if (forumCardItem.action.equals("PEOPLE"))
						{
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
					}
				});
			}
		}

		public ForumCard(Context context)
		{
			super(context);
		}

		protected final void b()
		{
			this.a(false);
		}

		@Override
		protected final i a()
		{
			// imageUrl is never set for this header, so its a(View) hides the icon and shows only
			// the forum title.
			ForumCardHeader header = new ForumCardHeader(this.v);
			header.A = getString(R.string.forum);
			return header;
		}

		private List<c_2> items;

		protected final List<c_2> c()
		{
			// The list is rebuilt on each call from the current session, so rows follow sign-in
			// and config changes.
			items = new ArrayList<c_2>();

			ForumCardItem item;
			// People needs the forum config, no hiding flag, and either the guest flag or a signed-in user
			if (!(session.config == null || session.isMemberListHidden()
					|| (session.config.guestMemberList == null || !session.config.guestMemberList.equals("1"))
							&& !session.isSignedIn()))
			{
				// Example: guestMemberList "0" with a signed-in user shows People, and "1" with a
				// guest also shows it. A null config, a hidden member list, or a guest with a null
				// or non-"1" flag leaves it out.
				item = new ForumCardItem(this);
				item.label = getString(R.string.people);
				item.action = "PEOPLE";
				item.iconRes = R.drawable.ic_group_grey600_48dp;
				items.add(item);
			}

			// Statistics is added unconditionally, so this card always has at least one row.
			item = new ForumCardItem(this);
			item.label = getString(R.string.statistics);
			item.action = "STATISTICS";
			item.iconRes = R.drawable.ic_view_list_grey600_18dp;
			items.add(item);

			return items;
		}

		/**
		 * Row layout is chosen by theme, with the same exact "DARK" match as the headers.
		 */
		public final int d()
		{
			if (appContext.configManager.config.PrimaryBgColor
					.equals("DARK"))
			{
				return R.layout.forum_account_cardwithlist_item_dark;
			}
			else
			{
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		/**
		 * Binds a row: its label, value text and icon.
		 */
		@Override
		public final View a(c_2 cardItem, View convertView)
		{
			TextView tvLabel = (TextView) convertView.findViewById(R.id.row_label);
			TextView tvValue = (TextView) convertView.findViewById(R.id.row_value);
			ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);

			ForumCardItem item = (ForumCardItem) cardItem;
			tvLabel.setText(item.label);
			// No row in this file assigns value, so it stays null and the value text shows empty.
			tvValue.setText(item.value);
			imgIcon.setImageResource(item.iconRes);
			// The icon tint is fixed, the same color at alpha 200 of 255 under both themes.
			imgIcon.setColorFilter(Color.argb(200, 60, 178, 239));
			return convertView;
		}
	}
	//#endregion

	//#region AccountCard
	public final class AccountCard extends a_2
	{
		/**
		 * Header for the account card. It shows the user's avatar and name when signed in, or a
		 * default avatar with a generic title.
		 */
		public final class AccountCardHeader extends i
		{
			public String imageUrl;

			public AccountCardHeader(Context context)
			{
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			public void a(View view)
			{
				if (view != null)
				{
					SimpleDraweeView ivThumb = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (ivThumb != null)
					{
						try
						{
							// With no avatar URL, a bundled default avatar matching the theme is
							// loaded. Any image error is logged so the title is still bound.
							if (TextUtils.isEmpty(imageUrl))
							{
								if (appContext.configManager.config.PrimaryBgColor
										.equals("DARK"))
								{
									ivThumb.setController(Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build())
											.setAutoPlayAnimations(false)
											.setOldController(ivThumb.getController())
											.build());
								}
								else
								{
									ivThumb.setController(Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build())
											.setAutoPlayAnimations(false)
											.setOldController(ivThumb.getController())
											.build());

								}
							}
							else
							{
								ivThumb.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build())
										.setAutoPlayAnimations(false)
										.setOldController(ivThumb.getController())
										.build());
							}

						}
						catch (Exception ex)
						{
							ErrorLogger.log(ex);
						}
					}

					TextView tvName = (TextView) view.findViewById(R.id.card_header_title);
					if (tvName != null)
					{
						tvName.setText(A);

						if (appContext.configManager.config.PrimaryBgColor
								.equals("DARK"))
						{
							tvName.setTextColor(appContext.getResources().getColor(
									R.color.theme_dark_title));
						}
						else
						{
							tvName.setTextColor(appContext.getResources().getColor(
									R.color.theme_light_title));
						}
					}
				}
			}
		}

		/**
		 * One row of the account card. Its action decides which screen a click opens, or whether
		 * it asks to sign out.
		 */
		public final class AccountCardItem extends a_3
		{
			public String label;
			public String value;
			public int iconRes;
			public String action;

			public AccountCardItem(b_2 parentCard)
			{
				super(parentCard);

				// Dispatches on action. PROFILE opens only while signed in and passes the user's
				// name and id. SIGNIN and SIGNUP start through the hosting activity with request
				// codes 3 and 7. The others start from the application context.
				a(new d_2() {
					@Override
					public final void a(c_2 row)
					{
						AccountCardItem accountCardItem = (AccountCardItem) row;
						if (accountCardItem.action.equals("MESSAGE"))
						{
							Intent intent = new Intent(appContext, ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
						else if (accountCardItem.action.equals("CONVERSATION"))
						{
							Intent intent = new Intent(appContext, ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
						else if (accountCardItem.action.equals("SETTINGS"))
						{
							Intent intent = new Intent(appContext, ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
						else if (accountCardItem.action.equals("PEOPLE"))
						{
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
						else if (accountCardItem.action.equals("PROFILE"))
						{
							if (session.isSignedIn())
							{
								Intent intent = new Intent(appContext, ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME", session.user.userName);
								intent.putExtra("ARG_USER_ID", session.user.userId);
								appContext.startActivity(intent);
							}
						}
						else if (accountCardItem.action.equals("SIGNIN"))
						{
							Intent intent = new Intent(appContext, ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 3);
						}
						else if (accountCardItem.action.equals("SIGNUP"))
						{
							Intent intent = new Intent(appContext, ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 7);
						}
						else if (accountCardItem.action.equals("SIGNOUT"))
						{
							// Asks before signing out. On yes, the session user and the stored
							// username and password are cleared first, then the sign-out task runs
							// and the main activity's navigation is refreshed. No asks close the
							// dialog with no other action.
							new AlertDialog.Builder(getActivity())
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setMessage(getString(R.string.sign_out_prompt))
									.setPositiveButton(getString(R.string.yes),
											new DialogInterface.OnClickListener()
											{
												public void onClick(
														DialogInterface dialog, int which)
												{
													session.user = null;
													appContext.forumAccountStore.setUsername(
															session, null);
													appContext.forumAccountStore.setPassword(
															session, null);
													(new SignOutTask())
															.execute(new Void[] {});
													((MainActivity) getActivity()).refreshNavigation();
												}
											}).setNegativeButton(getString(R.string.no), null)
									.show();
						}
					}
				});
			}
		}

		public AccountCard(Context context)
		{
			super(context);
		}

		protected final void b()
		{
			this.a(false);
		}

		@Override
		protected final i a()
		{
			// A signed-in user with a non-empty name gives the title and avatar URL. Otherwise the
			// generic account title is used, and an empty imageUrl makes the header show the
			// default avatar.
			AccountCardHeader header = new AccountCardHeader(this.v);
			if (session.isSignedIn()
					&& !TextUtils.isEmpty(session.user.userName))
			{
				header.A = session.user.userName;
				header.imageUrl = session.user.avatarUrl;
			}
			else
			{
				header.A = getString(R.string.account);
			}
			return header;
		}

		private List<c_2> items;

		protected final List<c_2> c()
		{
			// Rows are added in a fixed order. Example: a guest with signUpEnabled "1" sees Sign
			// in, Sign up. A signed-in user with messages on and conversations off sees Messages,
			// Profile, Sign out.
			items = new ArrayList<c_2>();

			AccountCardItem item;
			if (!session.isSignedIn())
			{
				item = new AccountCardItem(this);
				item.label = getString(R.string.sign_in);
				item.action = "SIGNIN";
				item.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(item);
			}

			// A null config or a null or non-"1" signUpEnabled hides Sign up for guests.
			if (!session.isSignedIn() && session.config != null && session.config.signUpEnabled != null
					&& session.config.signUpEnabled.equals("1"))
			{
				item = new AccountCardItem(this);
				item.label = getString(R.string.sign_up);
				item.action = "SIGNUP";
				item.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(item);
			}

			if (session.isSignedIn() && session.isMessageEnabled())
			{
				item = new AccountCardItem(this);
				item.label = getString(R.string.messages);
				item.action = "MESSAGE";
				item.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(item);
			}

			if (session.isSignedIn() && session.isConversationEnabled())
			{
				item = new AccountCardItem(this);
				item.label = getString(R.string.conversations);
				item.action = "CONVERSATION";
				item.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(item);
			}

			if (session.isSignedIn())
			{
				item = new AccountCardItem(this);
				item.label = getString(R.string.profile);
				item.action = "PROFILE";
				item.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				items.add(item);
			}

			if (session.isSignedIn())
			{
				item = new AccountCardItem(this);
				item.label = getString(R.string.sign_out);
				item.action = "SIGNOUT";
				item.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(item);
			}

			return items;
		}

		/**
		 * Row layout matches the theme, as in the forum card.
		 */
		public final int d()
		{
			if (appContext.configManager.config.PrimaryBgColor
					.equals("DARK"))
			{
				return R.layout.forum_account_cardwithlist_item_dark;
			}
			else
			{
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		@Override
		public final View a(c_2 cardItem, View convertView)
		{
			TextView tvLabel = (TextView) convertView.findViewById(R.id.row_label);
			TextView tvValue = (TextView) convertView.findViewById(R.id.row_value);
			ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);

			// Same binding as the forum card rows. value is never assigned here either, so the
			// value text is empty.
			AccountCardItem item = (AccountCardItem) cardItem;
			tvLabel.setText(item.label);
			tvValue.setText(item.value);
			imgIcon.setImageResource(item.iconRes);
			imgIcon.setColorFilter(Color.argb(200, 60, 178, 239));
			return convertView;
		}
	}
	//#endregion

	//#region Event Handler Methods
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The options menu is requested here. appContext must be set before onCreateView, which
		// reads the theme from it.
		this.setHasOptionsMenu(true);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The theme string picks the dark or light layout. It is inflated with no parent.
		if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
		{
			return inflater.inflate(R.layout.forum_account_dark, null);
		}
		else
		{
			return inflater.inflate(R.layout.forum_account_light, null);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// Bundle.getLong gives 0 when the argument is missing, and that 0 would then be used as
		// the module id.
		moduleId = this.getArguments().getLong("ARG_MODULE_ID");
		session = appContext.forumManager.getModule(moduleId);
		// The cards are looked up through the activity, so the inflated layout must already be
		// attached.
		accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
		accountCard.setVisibility(View.GONE);
		forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);

		//Load cards
		loadTask = new LoadCardsTask();
		// First load. Later loads come from the refresh item or a result with request code 111.
		loadTask.execute(new Void[] {});
	}

	//#region ActionBar
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.forum_browse_option_menu, menu);
		try
		{
			MenuItem menuItemRefresh = menu.findItem(R.id.menu_refresh);
			searchMenuItem = menu.findItem(R.id.menu_search);
			// Search is hidden for a guest when guest search is off. A signed-in user, or a guest
			// with guest search on, gets it when hosted in MainActivity.
			if (!session.isGuestSearchEnabled() && !session.isSignedIn())
			{
				searchMenuItem.setVisible(false);
			}
			else
			{
				if (this.getActivity() instanceof MainActivity)
				{
					searchMenuItem.setVisible(true);
					searchView = (SearchView) searchMenuItem.getActionView();
					try
					{
						searchView.setIconifiedByDefault(true);
						searchView.setQueryHint(getString(R.string.search_hint));

						// Get the SearchView and set the searchable
						// configuration
						SearchManager searchManager = (SearchManager) appContext
								.getSystemService(Context.SEARCH_SERVICE);
						if (searchManager != null)
						{
							// The searchable configuration comes from the hosting activity's
							// component. Setup errors are logged, and icon tinting below still
							// runs.
							SearchableInfo si = searchManager
									.getSearchableInfo(getActivity().getComponentName());
							searchView.setSearchableInfo(si);
						}

						// Add listener for submit and close
						searchView.setOnQueryTextListener(this);
						searchView.setOnCloseListener(this);
					}
					catch (Exception ex)
					{
						ErrorLogger.log(ex);
					}

					// Color.parseColor throws on a malformed string. The outer catch logs it and
					// leaves the icons as inflated. A white contrast color selects white icons,
					// and any other value selects black.
					int color = Color.parseColor(appContext.configManager.config.ActionBarBgColor);
					if (ColorUtils.getContrastColor(color) == Color.WHITE)
					{
						menuItemRefresh.setIcon(R.drawable.ic_refresh_white_24dp);
						searchMenuItem.setIcon(R.drawable.ic_search_white_24dp);
					}
					else
					{
						menuItemRefresh.setIcon(R.drawable.ic_refresh_black_24dp);
						searchMenuItem.setIcon(R.drawable.ic_search_black_24dp);
					}
				}
				else
				{
					searchMenuItem.setVisible(false);
				}
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
		case R.id.menu_refresh:
			// A tap while a load is still running is ignored, so two loads never rebuild the cards
			// at once.
			if (loadTask == null || loadTask.status == BackgroundTask.TaskStatus.FINISHED)
			{
				loadTask = new LoadCardsTask();
				loadTask.execute(new Void[] {});
			}
			break;
		default:
			break;
		}
		// The superclass result is returned even after a refresh has been handled.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onQueryTextChange(String arg0)
	{
		// Returning false leaves text changes to the SearchView's default handling.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// The search activity gets the module id and the raw query. The search item is then
		// collapsed so the box closes.
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(intent);
		
		searchMenuItem.collapseActionView();
		return true;
	}

	@Override
	public boolean onClose()
	{
		// Returning false lets the SearchView run its default close behavior.
		return false;
	}
	
	//#endregion

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data); 
	    switch(requestCode) { 
	      // Request code 111 reloads both cards, even if a load is already running.
	      case (111) : { 
	        loadTask = new LoadCardsTask();
	        loadTask.execute(new Void[] {});
	        break; 

	      } 
	    } 
	}

	//#endregion
}
