/*
 * Loads the statistics of one forum module on a background task and shows them as labelled rows on
 * a single card, or shows an empty view when the load fails or yields nothing. onActivityCreated
 * reads the module id, looks up the module data, hides both views and starts a StatisticsLoadTask.
 * The task shows the progress bar, fetches the forum config if it is missing and then the
 * statistics, turns each non-null count into a formatted row, and fills the card. The refresh menu
 * item and an activity result with request code 111 start a new task. The fields statisticsTask,
 * statisticsCard and emptyView are shared between the fragment callbacks and the task.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.ForumStatRow;
import com.wellaren.data.forum.ForumModuleData;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.service.forum.ServiceResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.social.media.network.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
	// Variables
	protected ApplicationContext app;
	/**
	 * Taken from the "ARG_MODULE_ID" argument. It is used to look up the module data and to
	 * request both the config and the statistics.
	 */
	protected long moduleId;
	private ForumModuleData forumModuleData;	
	/**
	 * The most recently started load. The refresh handler checks its status so that two loads
	 * started from the menu do not overlap.
	 */
	private StatisticsLoadTask statisticsTask;
	// UI
	private TextView emptyView;
	/**
	 * Stays hidden until a load returns at least one row.
	 */
	private CardViewNative statisticsCard;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// variables
		setHasOptionsMenu(true);
		// The cast requires the application object to be an ApplicationContext, otherwise it
		// throws ClassCastException.
		app = (ApplicationContext) getActivity().getApplicationContext();		
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the exact value "DARK" selects the dark layout; any other value selects the light
		// one.
		if (app.configManager.config.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_statistics_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_statistics_light, null);
		}
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// init variables
		moduleId = this.getArguments().getLong("ARG_MODULE_ID");
		forumModuleData = app.forumManager.getModule(moduleId);						
		// views
		statisticsCard = (CardViewNative) this.getActivity().findViewById(R.id.card_statistics_stats);	
		// Both views start hidden so neither shows while the first load runs; onPostExecute makes
		// exactly one of them visible.
		statisticsCard.setVisibility(View.GONE);
		emptyView = (TextView) this.getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);

		// start thread
		statisticsTask = new StatisticsLoadTask();
		statisticsTask.execute(new Void[0]);
	}	
	
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);

	    inflater.inflate(R.menu.forum_statistics_option_menu, menu);
	    // Color.parseColor throws on a color string it cannot parse; the exception is logged and
	    // the item keeps the icon from the menu resource.
	    try {
	    	MenuItem item = menu.findItem(R.id.menu_refresh);
	    	// Uses the white icon when the contrast color for the action bar background is white,
	    	// and the black icon otherwise.
	    	if(ColorUtils.getContrastColor(Color.parseColor(app.configManager.config.ActionBarBgColor)) == Color.WHITE) {
                item.setIcon(R.drawable.ic_refresh_white_24dp);                                   
         	} else {
         	    item.setIcon(R.drawable.ic_refresh_black_24dp);                                     
         	}	 
	    } catch (Exception ex) {
	    	ErrorLogger.log(ex);
	    }
	}	
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {			
		switch (item.getItemId()) {
			case R.id.menu_refresh:
				// start thread only when no load is running
				if (statisticsTask == null || statisticsTask.status == BackgroundTask.TaskStatus.FINISHED) {
					statisticsTask = new StatisticsLoadTask();
					statisticsTask.execute(new Void[0]);
				}
				break;

		}			
		// Returns the superclass result even after handling refresh, so the click is not reported
		// as consumed here.
		return super.onOptionsItemSelected(item);
	}
		
	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result for request code 111 reloads, whatever the result code, without checking
		// whether a load is already running.
		if (requestCode == 111) {
			// start thread
			statisticsTask = new StatisticsLoadTask();
			statisticsTask.execute(new Void[0]);						
		}
	}
		
	private final class StatisticsLoadTask extends
			BackgroundTask {
		StatisticsLoadTask(){
		}
		
		@Override
		protected final void onPreExecute() {
			// getView() can be null or lack the progress bar here; the failure is only logged.
			try {
				((ProgressBar) ForumStatisticsFragment.this.getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				 ErrorLogger.log(ex);
			}
		}

		@Override
		protected final Object doInBackground() {
			return loadStatistics();
		}

		@Override
		protected final void onPostExecute(Object result) {
			// The fragment may be detached by the time the load ends; without this check getString
			// and getActivity would fail.
			if (ForumStatisticsFragment.this.isAdded()) {
				// The result is whatever loadStatistics returned, and it is null when that call
				// threw.
				final ServiceResult<ForumStatistics> serviceResult = (ServiceResult<ForumStatistics>) result;			
				if (serviceResult != null && serviceResult.success && serviceResult.data != null) {
					// The default DecimalFormat groups digits by the locale, e.g. 12345 becomes
					// "12,345" in a US locale.
					DecimalFormat formatter = new DecimalFormat();					
					List<ForumStatRow> rows = new ArrayList<ForumStatRow>();
					// A row is added only for a non-null count, always in the order threads,
					// posts, members, active members, online, guests.
					if (serviceResult.data.totalThreads != null) {
						ForumStatRow item = new ForumStatRow();
						item.label = ForumStatisticsFragment.this.getString(R.string.total_threads);
						item.value = formatter.format(serviceResult.data.totalThreads);
						rows.add(item);
					}
					if (serviceResult.data.totalPosts != null) {
						ForumStatRow item = new ForumStatRow();
						item.label = ForumStatisticsFragment.this.getString(R.string.total_posts);
						item.value = formatter.format(serviceResult.data.totalPosts);
						rows.add(item);
					}
					if (serviceResult.data.totalMembers != null) {
						ForumStatRow item = new ForumStatRow();
						item.label = ForumStatisticsFragment.this.getString(R.string.total_members);
						item.value = formatter.format(serviceResult.data.totalMembers);
						rows.add(item);
					}
					if (serviceResult.data.activeMembers != null) {
						ForumStatRow item = new ForumStatRow();
						item.label = ForumStatisticsFragment.this.getString(R.string.active_members);
						item.value = formatter.format(serviceResult.data.activeMembers);
						rows.add(item);
					}
					if (serviceResult.data.totalOnline != null) {
						ForumStatRow item = new ForumStatRow();
						item.label = ForumStatisticsFragment.this.getString(R.string.total_online);
						item.value = formatter.format(serviceResult.data.totalOnline);
						rows.add(item);
					}
					if (serviceResult.data.guestOnline != null) {
						ForumStatRow item = new ForumStatRow();
						item.label = ForumStatisticsFragment.this.getString(R.string.guest_online);
						item.value = formatter.format(serviceResult.data.guestOnline);
						rows.add(item);
					}

					// A successful result with every count null shows the empty view, as a failure
					// does, but without a toast.
					if (rows.size() > 0) {
						// A new card is built on every load, and its rows must be set before w()
						// is called.
						StatisticsCard card = new StatisticsCard(app);
						card.statistics = rows;
						card.w();
						// The first load attaches the card to the view; later loads pass the new
						// card to a(card) instead.
						if (statisticsCard.getCard() == null) {
							statisticsCard.setCard(card);
						} else {
							statisticsCard.a(card);
						}
						statisticsCard.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					} else {
						statisticsCard.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}					
				} else {
					statisticsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					// show error
					if (serviceResult != null && serviceResult.message != null
							&& serviceResult.message.length() > 0) {
						Toast.makeText(ForumStatisticsFragment.this.getActivity(),
								serviceResult.message, Toast.LENGTH_LONG).show();
					}
				}
				// fade out the progress bar
				try {
					// Fades the bar out, and HideProgressListener hides it once the fade ends.
					if (ForumStatisticsFragment.this.getView() != null) {
						ProgressBar progress = (ProgressBar) ForumStatisticsFragment.this.getView().findViewById(R.id.progress);
						Animation anim = AnimationUtils.loadAnimation(ForumStatisticsFragment.this.getActivity(),
								R.anim.fade_out_fast);
						anim.setAnimationListener(new HideProgressListener(progress));
						progress.startAnimation(anim);
					}
				} catch (Exception ex) {
					 ErrorLogger.log(ex);
				}
			}
		}

		@Override
		protected final void onCancelled() {
		}

		/**
		 * Runs on the background thread. Any exception is logged and null is returned, which
		 * onPostExecute treats as a failure with no toast.
		 */
		private ServiceResult<ForumStatistics> loadStatistics() {
			ServiceResult<ForumStatistics> result = null;
			try {
				// load the forum config first if it is missing
				if (forumModuleData.config == null) {
					app.forumManager.loadForumConfig(moduleId);
				}
				// Statistics
				result = app.forumManager.getStatistics(moduleId);

			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			return result;
		}
	}
	
	/**
	 * Carries the rows built by the task. Its overrides supply the header, one row per statistic,
	 * and the item layout for the current theme.
	 */
	public final class StatisticsCard extends it.gmariotti.cardslib.library.prototypes.a_2 {
		public StatisticsCard(Context context) {
			super(context);
		}
		
		/**
		 * Must be set before c() runs, because c() iterates it directly.
		 */
		List<ForumStatRow> statistics;
		
		@Override	
		protected final it.gmariotti.cardslib.library.a.i a() {			
			// The header is built with the card's own context and gets only a title, so imageUrl
			// stays unset.
			StatisticsHeaderCard header = new StatisticsHeaderCard(super.v);
			header.A = ForumStatisticsFragment.this.getString(R.string.statistics);			
			return header;
		}
		
	    @Override
	    protected final void b() {
	        //Disable swipe
	        a(false);
	    }
	    
		@Override
		protected final List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
			// Keeps the order of statistics and gives every row the same list icon.
			List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> cardRows = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c_2>();	
			for (ForumStatRow statistic : statistics) {				
				StatisticsRowItem item = new StatisticsRowItem(this);
				item.label = statistic.label;
				item.value = statistic.value;
				item.iconRes = R.drawable.ic_view_list_grey600_18dp;					
				cardRows.add(item);
			}
			return cardRows;
		}
		
        @Override
        public final View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 cardRow, View convertView) {
        	// convertView must come from the layout returned by d(), which holds these three ids.
        	TextView labelView = (TextView)convertView.findViewById(R.id.row_label);
        	TextView valueView = (TextView)convertView.findViewById(R.id.row_value);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.icon);
            StatisticsRowItem listItem = (StatisticsRowItem)cardRow;
            
			labelView.setText(listItem.label);
			// shorten long values
            if(listItem.value.length()>20) {
            	valueView.setText(listItem.value.substring(0,19) + "...");
            } else {
            	valueView.setText(listItem.value);
            }
            imageView.setImageResource(listItem.iconRes);
            // Every icon gets the same fixed blue tint at alpha 200.
            imageView.setColorFilter(Color.argb(200, 60, 178, 239));
          
            return convertView;
        }
				
		/**
		 * Header that shows an optional image and the card title, with the title colored by theme.
		 */
		public final class StatisticsHeaderCard extends it.gmariotti.cardslib.library.a.i {
			public String imageUrl;
			
			public StatisticsHeaderCard(Context context) {
				 super(context, R.layout.forum_statistics_cardwithlist_header_info);			
			}
			
			@Override
		    public final void a(View view) {
		       if (view == null)
		    	   return;

		       SimpleDraweeView cardHeaderSDV = (SimpleDraweeView)view.findViewById(R.id.card_header_ico);
		       if(cardHeaderSDV != null) {
		    	   // A null or empty imageUrl hides the image view instead of starting a request.
		    	   if (TextUtils.isEmpty(imageUrl)) {
		    		   cardHeaderSDV.setVisibility(View.GONE);
		    	   } else {
		    		   try {
		    			   // Passing the old controller lets Fresco reuse it, and animated images
		    			   // do not play on their own.
		    			   cardHeaderSDV.setController(Fresco.newDraweeControllerBuilder()
		    			   		.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build())
		    			   		.setAutoPlayAnimations(false)
		    			   		.setOldController(cardHeaderSDV.getController())
		    			   		.build());
		    		   } catch (Exception e) {
		    			   // A URL that fails to build a request is logged and the view stays
		    			   // visible with no image.
		    			   ErrorLogger.log(e);
		    		   }
		    	   }
		       }
		       TextView cardHeaderTitleTextView = (TextView)view.findViewById(R.id.card_header_title);
		       if(cardHeaderTitleTextView != null) {
		    	   cardHeaderTitleTextView.setText(A);
		    	   // Uses the same "DARK" rule as the layouts to pick the title color.
		    	   if (app.configManager.config.PrimaryBgColor.equals("DARK")) {
		    		   cardHeaderTitleTextView.setTextColor(app.getResources().getColor(R.color.theme_dark_title));
		    	   } else {
		    		   cardHeaderTitleTextView.setTextColor(app.getResources().getColor(R.color.theme_light_title));
		    	   }
		       }           
		    }
		}
		
		@Override
		public final int d() {
			int cardLayout;
			if (app.configManager.config.PrimaryBgColor.equals("DARK")) {
				cardLayout = R.layout.forum_statistics_cardwithlist_item_dark;
			} else {
				cardLayout = R.layout.forum_statistics_cardwithlist_item_light;
			}
			return cardLayout;
		}
		
		/**
		 * Holds one row's label, value and icon, and shows the full value on click.
		 */
		public final class StatisticsRowItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
			public String label;
			public String value;
            public int iconRes;
            
            public StatisticsRowItem(it.gmariotti.cardslib.library.a.b_2 parentCard) {
                super(parentCard);
                // show the full value on click
                a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {
					@Override
					public void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 cardRow) {
	                    // Uses the application context, so the toast does not depend on the
	                    // current activity.
	                    Toast.makeText(app, ((StatisticsRowItem) cardRow).value, Toast.LENGTH_LONG).show();
					}
                });
            }
		}
	}
	
	/**
	 * Hides the progress bar once the fade-out animation ends.
	 */
	final class HideProgressListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public HideProgressListener(ProgressBar bar) {
			progressBar = bar;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}
	}
	
}
