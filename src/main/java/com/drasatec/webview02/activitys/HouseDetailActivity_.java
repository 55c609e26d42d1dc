/*
 * Wraps HouseDetailActivity with AndroidAnnotations plumbing: it reads intent extras into the
 * parent's fields, creates the REST client, binds views and click handlers, and runs the parent's
 * background and UI-thread methods on the right threads. In onCreate, init_ registers this object
 * as a view listener and copies the extras before the parent's onCreate runs. setContentView then
 * fires the notifier, and onViewChanged looks up views, attaches listeners and calls afterViews.
 * Network work goes through BackgroundExecutor, and results come back to the main thread through
 * UiThreadExecutor. IntentBuilder_ writes extras under the same keys that injectExtras_ reads
 * back.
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
import android.widget.Button;
import android.widget.TextView;

import com.drasatec.webview02.R;
import com.drasatec.webview02.beans.BlockDetail;
import com.drasatec.webview02.beans.HouseDetail;
import com.drasatec.webview02.beans.HouseImage;
import com.drasatec.webview02.network.MyRestClient_;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HouseDetailActivity_
  extends HouseDetailActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * These keys are shared by injectExtras_ and IntentBuilder_. The builder methods repeat them as
   * string literals, so renaming a key means changing both places.
   */
  public static final String COLLECTED_EXTRA = "collected";
  public static final String FANG_ID_EXTRA = "fangID";
  public static final String CARD_TYPE_EXTRA = "cardType";
  public static final String SHARE_LINK_EXTRA = "shareLink";
  public static final String SHARE_IMAGE_URL_EXTRA = "shareImageURL";
  public static final String SHARE_TITLE_EXTRA = "shareTitle";
  public static final String SHARE_DESC_EXTRA = "shareDesc";
  public static final String DEFAULT_IMAGE_URL_EXTRA = "defaultImageURL";
  public static final String HOUSE_COMMENT_EXTRA = "houseComment";
  /**
   * Holds this instance's view listeners and is notified each time a content view is set.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static registration in init_ goes to whichever notifier is current, so this instance's
    // notifier is swapped in first.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so the extras and restClient are already set when the
    // parent's onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Putting the previous notifier back keeps later registrations from landing on this activity.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout triggers notifyViewChanged and then onViewChanged, so views are bound and
    // afterViews has run by the end of onCreate.
    setContentView(R.layout.activity_house_detail);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked. A view of the wrong type fails with ClassCastException at the
    // caller's assignment, not here.
    return ((T) (findViewById(id)));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
    restClient = new MyRestClient_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each content change re-runs onViewChanged, which rebinds the fields, reattaches listeners
    // and calls afterViews again.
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
   * Entry points for starting this screen. Callers chain extras onto the builder and then start
   * it.
   */
  public static HouseDetailActivity_.IntentBuilder_ intent(Context context) {
    return new HouseDetailActivity_.IntentBuilder_(context);
  }

  public static HouseDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new HouseDetailActivity_.IntentBuilder_(fragment);
  }

  public static HouseDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new HouseDetailActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A view id that is missing from the layout leaves its field null.
    houseDetailMenuManagerPhotoIv = ((CircleImageView) hasViews.internalFindViewById(R.id.houseDetailMenuManagerPhotoIv));
    houseDetailManagerNameTv = ((TextView) hasViews.internalFindViewById(R.id.houseDetailManagerNameTv));
    houseDetailManagerTelBtn = ((Button) hasViews.internalFindViewById(R.id.houseDetailManagerTelBtn));
    houseDetailRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.houseDetailRecyclerView));
    // The back and share buttons are not kept in fields; only their click listeners are attached.
    View view_houseDetailActionBarBackBtn = hasViews.internalFindViewById(R.id.houseDetailActionBarBackBtn);
    View view_houseDetailActionBarShareBtn = hasViews.internalFindViewById(R.id.houseDetailActionBarShareBtn);
    // Each listener is attached only when the view exists, so a layout without that button does
    // not throw here.
    if (view_houseDetailActionBarBackBtn!= null) {
      view_houseDetailActionBarBackBtn.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          // All three buttons call the same clicked(view); the parent must tell them apart by the
          // view passed in.
          HouseDetailActivity_.this.clicked(view);
        }

      }
      );
    }
    if (view_houseDetailActionBarShareBtn!= null) {
      view_houseDetailActionBarShareBtn.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HouseDetailActivity_.this.clicked(view);
        }

      }
      );
    }
    if (houseDetailManagerTelBtn!= null) {
      houseDetailManagerTelBtn.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HouseDetailActivity_.this.clicked(view);
        }

      }
      );
    }
    // Runs last, after fields are bound and listeners attached, so afterViews can use them.
    afterViews();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // With no extras the fields keep their current values. Each key is copied only when present,
    // so a missing key never overwrites a field.
    if (extras_!= null) {
      if (extras_.containsKey(COLLECTED_EXTRA)) {
        collected = ((int) extras_.getInt(COLLECTED_EXTRA));
      }
      if (extras_.containsKey(FANG_ID_EXTRA)) {
        fangID = ((String) extras_.getString(FANG_ID_EXTRA));
      }
      if (extras_.containsKey(CARD_TYPE_EXTRA)) {
        cardType = ((String) extras_.getString(CARD_TYPE_EXTRA));
      }
      if (extras_.containsKey(SHARE_LINK_EXTRA)) {
        shareLink = ((String) extras_.getString(SHARE_LINK_EXTRA));
      }
      if (extras_.containsKey(SHARE_IMAGE_URL_EXTRA)) {
        shareImageURL = ((String) extras_.getString(SHARE_IMAGE_URL_EXTRA));
      }
      if (extras_.containsKey(SHARE_TITLE_EXTRA)) {
        shareTitle = ((String) extras_.getString(SHARE_TITLE_EXTRA));
      }
      if (extras_.containsKey(SHARE_DESC_EXTRA)) {
        shareDesc = ((String) extras_.getString(SHARE_DESC_EXTRA));
      }
      if (extras_.containsKey(DEFAULT_IMAGE_URL_EXTRA)) {
        defaultImageURL = ((String) extras_.getString(DEFAULT_IMAGE_URL_EXTRA));
      }
      if (extras_.containsKey(HOUSE_COMMENT_EXTRA)) {
        houseComment = ((String) extras_.getString(HOUSE_COMMENT_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // A replacement intent re-reads the extras. Keys it carries overwrite the fields, and keys it
    // lacks leave the old values.
    injectExtras_();
  }

  @Override
  void setHouseDetailInUiThread(final HouseDetail houseDetail, final BlockDetail blockDetail, final List<HouseImage> houseImages, final String message) {
    // Posts the parent's UI update to the main thread with zero delay, so background callers can
    // safely hand their results here.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        HouseDetailActivity_.super.setHouseDetailInUiThread(houseDetail, blockDetail, houseImages, message);
      }

    }
    , 0L);
  }

  @Override
  void collectionResultInUiThread(final Boolean success, final int collection, final String message) {
    // Same hand-off as above for the collect result: success, the collection value and a message
    // reach the parent's body on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        HouseDetailActivity_.super.collectionResultInUiThread(success, collection, message);
      }

    }
    , 0L);
  }

  @Override
  void getHouseDetailInBackground() {
    // Returns at once; the parent's loading body runs on a BackgroundExecutor thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          HouseDetailActivity_.super.getHouseDetailInBackground();
        } catch (Throwable e) {
          // Any Throwable is passed to the default uncaught-exception handler, so a background
          // failure surfaces instead of vanishing inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  void collectionInBackground(final int collection) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          // The collection argument is final so the task can capture it and pass it to the parent.
          HouseDetailActivity_.super.collectionInBackground(collection);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  /**
   * Fluent builder for an intent aimed at HouseDetailActivity_. Each extra setter returns the
   * builder so calls can be chained.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<HouseDetailActivity_.IntentBuilder_>
  {

    private android.support.v4.app.Fragment fragmentSupport_;
    private Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, HouseDetailActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's host activity becomes the builder's context, and the fragment is kept so
      // startForResult can start from it.
      super(fragment.getActivity(), HouseDetailActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), HouseDetailActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_!= null) {
        // This branch does not pass lastOptions, unlike the other branches.
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
          } else {
            // A non-Activity context cannot receive results, so requestCode is dropped and the
            // activity is just started.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    /**
     * Stored under the "collected" key, which injectExtras_ reads back with getInt.
     */
    public HouseDetailActivity_.IntentBuilder_ collected(int collected) {
      return super.extra("collected", collected);
    }

    public HouseDetailActivity_.IntentBuilder_ fangID(String fangID) {
      return super.extra("fangID", fangID);
    }

    public HouseDetailActivity_.IntentBuilder_ cardType(String cardType) {
      return super.extra("cardType", cardType);
    }

    public HouseDetailActivity_.IntentBuilder_ shareLink(String shareLink) {
      return super.extra("shareLink", shareLink);
    }

    public HouseDetailActivity_.IntentBuilder_ shareImageURL(String shareImageURL) {
      return super.extra("shareImageURL", shareImageURL);
    }

    public HouseDetailActivity_.IntentBuilder_ shareTitle(String shareTitle) {
      return super.extra("shareTitle", shareTitle);
    }

    public HouseDetailActivity_.IntentBuilder_ shareDesc(String shareDesc) {
      return super.extra("shareDesc", shareDesc);
    }

    public HouseDetailActivity_.IntentBuilder_ defaultImageURL(String defaultImageURL) {
      return super.extra("defaultImageURL", defaultImageURL);
    }

    public HouseDetailActivity_.IntentBuilder_ houseComment(String houseComment) {
      return super.extra("houseComment", houseComment);
    }

  }

}
