/*
 * Subclass of HouseListActivity that supplies its view binding, intent extras, REST client and
 * threading at runtime. onCreate installs this instance's view-change notifier while init_
 * registers the activity, reads the cardType, priceRange and cateType extras and creates a
 * MyRestClient_. Each later setContentView call fires onViewChanged, which binds the title text,
 * the recycler view and seven click targets, then calls afterViews. The four list-loading methods
 * are rerouted so fetching runs through BackgroundExecutor and results are applied on the UI
 * thread. IntentBuilder_ writes the same three extras into an intent and starts this activity from
 * a context or a fragment.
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

public final class HouseListActivity_ extends HouseListActivity
        implements HasViews, OnViewChangedListener
{

    public final static String CARD_TYPE_EXTRA = "cardType";

    public final static String PRICE_RANGE_EXTRA = "priceRange";

    public final static String CATE_TYPE_EXTRA = "cateType";

    /**
     * Per-instance notifier; onViewChanged is only called because init_ registers this activity on
     * it during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current static notifier so the
        // registration in init_ lands on it; the previous one is restored after super.onCreate so
        // later registrations elsewhere are unaffected. Extras are injected before super.onCreate,
        // so the superclass's onCreate already sees them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the notifier swap, and the override below then triggers
        // onViewChanged, so afterViews runs once the layout exists and the fields are bound.
        setContentView(R.layout.activity_house_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a caller expecting the wrong view type gets a ClassCastException at
        // assignment, not here.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restClient = new MyRestClient_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null and is not reported; click listeners below are
        // attached only to views that were found.
        houseListActionBarTitleTv = ((TextView) hasViews.internalFindViewById(R.id.houseListActionBarTitleTv));
        houseListRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.houseListRecyclerView));
        View view_houseListActionBarBackBtn = hasViews.internalFindViewById(R.id.houseListActionBarBackBtn);
        View view_houseListActionBarSortBtn = hasViews.internalFindViewById(R.id.houseListActionBarSortBtn);
        View view_houseListRoom1Tv = hasViews.internalFindViewById(R.id.houseListRoom1Tv);
        View view_houseListRoom2Tv = hasViews.internalFindViewById(R.id.houseListRoom2Tv);
        View view_houseListRoom3Tv = hasViews.internalFindViewById(R.id.houseListRoom3Tv);
        View view_houseListRoom4Tv = hasViews.internalFindViewById(R.id.houseListRoom4Tv);
        View view_houseListRoom5Tv = hasViews.internalFindViewById(R.id.houseListRoom5Tv);
        if (view_houseListActionBarBackBtn != null) {
            view_houseListActionBarBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All seven click targets call the same clicked method with the tapped view,
                    // so clicked itself must tell them apart.
                    HouseListActivity_.this.clicked(view);
                }
            });
        }
        if (view_houseListActionBarSortBtn != null) {
            view_houseListActionBarSortBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HouseListActivity_.this.clicked(view);
                }
            });
        }
        if (view_houseListRoom1Tv != null) {
            view_houseListRoom1Tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HouseListActivity_.this.clicked(view);
                }
            });
        }
        if (view_houseListRoom2Tv != null) {
            view_houseListRoom2Tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HouseListActivity_.this.clicked(view);
                }
            });
        }
        if (view_houseListRoom3Tv != null) {
            view_houseListRoom3Tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HouseListActivity_.this.clicked(view);
                }
            });
        }
        if (view_houseListRoom4Tv != null) {
            view_houseListRoom4Tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HouseListActivity_.this.clicked(view);
                }
            });
        }
        if (view_houseListRoom5Tv != null) {
            view_houseListRoom5Tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HouseListActivity_.this.clicked(view);
                }
            });
        }
        // Called last so afterViews can rely on both bound fields and attached listeners.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras is null when the intent carries no extras, so the null check skips everything.
        // A missing key leaves that field as it was: an intent with only priceRange changes
        // priceRange and keeps cardType and cateType.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CARD_TYPE_EXTRA)) {
                cardType = extras_.getString(CARD_TYPE_EXTRA);
            }
            if (extras_.containsKey(PRICE_RANGE_EXTRA)) {
                priceRange = extras_.getString(PRICE_RANGE_EXTRA);
            }
            if (extras_.containsKey(CATE_TYPE_EXTRA)) {
                cateType = extras_.getString(CATE_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras keeps the fields in step with a replacement intent, though keys absent
        // from the new intent do not clear values taken from the old one.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void setHouseListInUiThread(final List<HouseList> list, final String message) {
        // Posts the superclass body to the UI thread with no delay, so background code can hand
        // over a list and message and the view update still happens on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HouseListActivity_.super.setHouseListInUiThread(list, message);
            }
        }, 0L);
    }

    @Override
    void loadMoreHouseListInUiThread(final List<HouseList> list, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HouseListActivity_.super.loadMoreHouseListInUiThread(list, message);
            }
        }, 0L);
    }

    @Override
    void getHouseListInBackground() {
        // The superclass fetch runs on a background task; any Throwable it raises is passed to the
        // default uncaught-exception handler rather than swallowed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HouseListActivity_.super.getHouseListInBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadMoreHouseListInBackground() {
        // Same routing as getHouseListInBackground, so results for the extra page come back
        // through loadMoreHouseListInUiThread-style UI handling in the superclass.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HouseListActivity_.super.loadMoreHouseListInBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder, e.g. HouseListActivity_.intent(ctx).cardType(a).priceRange(b) then a start
     * call, producing an intent whose extras injectExtras_ reads back.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<HouseListActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by the matching constructor; both stay null when built from
         * a plain Context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HouseListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity is used as the context, so the fragment must be attached when the
            // builder is created.
            super(fragment.getActivity(), HouseListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), HouseListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start target is chosen in order: support fragment, then framework fragment, then an
            // Activity context. The support fragment path does not pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so requestCode is dropped
                        // and the activity is started normally.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key injectExtras_ reads and returns the builder
         * for chaining.
         */
        public HouseListActivity_.IntentBuilder_ cardType(String cardType) {
            return super.extra(CARD_TYPE_EXTRA, cardType);
        }

        public HouseListActivity_.IntentBuilder_ priceRange(String priceRange) {
            return super.extra(PRICE_RANGE_EXTRA, priceRange);
        }

        public HouseListActivity_.IntentBuilder_ cateType(String cateType) {
            return super.extra(CATE_TYPE_EXTRA, cateType);
        }

    }

}
