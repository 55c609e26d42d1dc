/*
 * Extends HouseMainListActivity with the AndroidAnnotations plumbing: view binding, click routing,
 * reading the cardType intent extra, creating the REST client, and moving the list-loading methods
 * onto the right threads. onCreate installs this instance's notifier while init_ runs, so the
 * activity registers itself as a view-change listener. Later setContentView calls fire that
 * notifier, which makes onViewChanged bind fields, attach click listeners and call afterViews. The
 * background and UI-thread overrides each hand the superclass method to an executor and return
 * immediately. IntentBuilder_ builds the launching Intent and starts the activity from a Context,
 * a platform Fragment or a support Fragment.
 */
package com.drasatec.webview02.activitys;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasatec.webview02.R;
import com.drasatec.webview02.beans.HouseList;
import com.drasatec.webview02.network.MyRestClient_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HouseMainListActivity_ extends HouseMainListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Intent extra key for cardType. Both injectExtras_ and IntentBuilder_.cardType use this
     * constant, so the writer and the reader always agree on the key.
     */
    public final static String CARD_TYPE_EXTRA = "cardType";
    /**
     * Belongs to this instance. It receives the listener registered in init_ and is fired by every
     * setContentView override below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier the static current one, so
        // registerOnViewChangedListener inside init_ attaches to it. The previous notifier is
        // restored after super.onCreate, so the static slot goes back to its prior holder.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the notifier is restored, but it calls the overridden setContentView,
        // which fires onViewChangedNotifier_ directly. View fields stay null until this line
        // completes.
        setContentView(R.layout.activity_house_main_list);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. If the caller expects the wrong view type, the ClassCastException
        // appears at the caller's assignment, not here.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registration has to happen while onCreate has this instance's notifier installed,
        // otherwise onViewChanged would never be called.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reads extras before super.onCreate runs, so cardType is already set when the
        // superclass's onCreate code executes.
        injectExtras_();
        restClient = new MyRestClient_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-runs onViewChanged. Fields are rebound, listeners are reattached
        // and afterViews runs again each time.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Starts a builder for the launching Intent, e.g. intent(ctx).cardType("x").start().
     */
    public static HouseMainListActivity_ .IntentBuilder_ intent(Context context) {
        return new HouseMainListActivity_ .IntentBuilder_(context);
    }

    public static HouseMainListActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new HouseMainListActivity_ .IntentBuilder_(fragment);
    }

    public static HouseMainListActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new HouseMainListActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the current layout lacks this id, the field is set to null rather than failing.
        houseMainListActionBarTitleTv = ((TextView) hasViews.internalFindViewById(R.id.houseMainListActionBarTitleTv));
        houseMainListRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.houseMainListRecyclerView));
        View view_houseMainListActionBarBackBtn = hasViews.internalFindViewById(R.id.houseMainListActionBarBackBtn);
        View view_houseMainListActionBarSortBtn = hasViews.internalFindViewById(R.id.houseMainListActionBarSortBtn);
        View view_houseMainListAnXiaoQuView = hasViews.internalFindViewById(R.id.houseMainListAnXiaoQuView);
        View view_houseMainListAnJiaGeView = hasViews.internalFindViewById(R.id.houseMainListAnJiaGeView);
        View view_houseMainListRoom1Tv = hasViews.internalFindViewById(R.id.houseMainListRoom1Tv);
        View view_houseMainListRoom2Tv = hasViews.internalFindViewById(R.id.houseMainListRoom2Tv);
        View view_houseMainListRoom3Tv = hasViews.internalFindViewById(R.id.houseMainListRoom3Tv);
        View view_houseMainListRoom4Tv = hasViews.internalFindViewById(R.id.houseMainListRoom4Tv);
        View view_houseMainListRoom5Tv = hasViews.internalFindViewById(R.id.houseMainListRoom5Tv);
        // A missing view just skips its listener. All nine clickable views route to the single
        // clicked(view) method, which has to tell them apart by the view it receives.
        if (view_houseMainListActionBarBackBtn!= null) {
            view_houseMainListActionBarBackBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HouseMainListActivity_ .this.clicked(view);
                }

            }
            );
        }
        if (view_houseMainListActionBarSortBtn!= null) {
            view_houseMainListActionBarSortBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HouseMainListActivity_ .this.clicked(view);
                }

            }
            );
        }
        if (view_houseMainListAnXiaoQuView!= null) {
            view_houseMainListAnXiaoQuView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HouseMainListActivity_ .this.clicked(view);
                }

            }
            );
        }
        if (view_houseMainListAnJiaGeView!= null) {
            view_houseMainListAnJiaGeView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HouseMainListActivity_ .this.clicked(view);
                }

            }
            );
        }
        if (view_houseMainListRoom1Tv!= null) {
            view_houseMainListRoom1Tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HouseMainListActivity_ .this.clicked(view);
                }

            }
            );
        }
        if (view_houseMainListRoom2Tv!= null) {
            view_houseMainListRoom2Tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HouseMainListActivity_ .this.clicked(view);
                }

            }
            );
        }
        if (view_houseMainListRoom3Tv!= null) {
            view_houseMainListRoom3Tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HouseMainListActivity_ .this.clicked(view);
                }

            }
            );
        }
        if (view_houseMainListRoom4Tv!= null) {
            view_houseMainListRoom4Tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HouseMainListActivity_ .this.clicked(view);
                }

            }
            );
        }
        if (view_houseMainListRoom5Tv!= null) {
            view_houseMainListRoom5Tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HouseMainListActivity_ .this.clicked(view);
                }

            }
            );
        }
        // Called only after every field is bound and every listener is attached, so afterViews can
        // rely on the views that exist in the layout.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras can return null when the Intent has no extras. In that case, or when the key
        // is absent, cardType keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CARD_TYPE_EXTRA)) {
                cardType = extras_.getString(CARD_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras whenever the Intent is replaced, so a new cardType extra overwrites the
        // field. An Intent without the key leaves the old value in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void setHouseListInUiThread(final List<HouseList> list, final String migTypeStr) {
        // Posts the superclass implementation to the main thread with no delay, so background code
        // can call this to update views. The caller does not wait for it to run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HouseMainListActivity_ .super.setHouseListInUiThread(list, migTypeStr);
            }

        }
        , 0L);
    }

    @Override
    void loadMoreHouseListInUiThread(final List<HouseList> newList, final String msg) {
        // Same hand-off as setHouseListInUiThread, here for appending a newly loaded page with its
        // message.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HouseMainListActivity_ .super.loadMoreHouseListInUiThread(newList, msg);
            }

        }
        , 0L);
    }

    @Override
    void getHouseListInBackground() {
        // Runs the superclass fetch on a BackgroundExecutor thread and returns at once. Results
        // have to come back through the UI-thread methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    HouseMainListActivity_ .super.getHouseListInBackground();
                } catch (Throwable _e) {
                    // Any Throwable from the fetch goes to the default uncaught-exception handler
                    // instead of being swallowed by the executor. A failure therefore surfaces the
                    // same way an uncaught thread exception would.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _e);
                }
            }

        }
        );
    }

    @Override
    void loadMoreHouseListInBackground() {
        // Same background hand-off for fetching the next page. Nothing here stops a second call
        // from running while an earlier one is still in progress.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    HouseMainListActivity_ .super.loadMoreHouseListInBackground();
                } catch (Throwable _e) {
                    // Errors while loading more go to the same default handler as initial-load
                    // errors.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _e);
                }
            }

        }
        );
    }

    /**
     * Builds the Intent that targets HouseMainListActivity_. It remembers which fragment, if any,
     * it was created from, so results can go back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<HouseMainListActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HouseMainListActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the Context for the Intent. The fragment is
            // kept so startForResult can route through it.
            super(fragment.getActivity(), HouseMainListActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), HouseMainListActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity,intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain post-start actions, such as transitions, on the
            // same context.
            return new PostActivityStarter(context);
        }

        public HouseMainListActivity_ .IntentBuilder_ cardType(String cardType) {
            // Stores the value under CARD_TYPE_EXTRA and returns this builder for chaining.
            // injectExtras_ reads it back when the activity starts.
            return super.extra(HouseMainListActivity_ .CARD_TYPE_EXTRA, cardType);
        }

    }

}
