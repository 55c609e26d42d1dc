/*
 * Lists the signed-in user's saved houses and opens the detail screen for a tapped entry.
 * afterViews sets up the RecyclerView, adapter, empty view and header from
 * App_.getInstance().mUser, then starts a background fetch. The fetch parses the reply and passes
 * a list, or null on failure, to a UI-thread method that either replaces the adapter's data or
 * shows the message. Tapping a row builds the share link, title and description from that Collect
 * and the manager's mID, so mManager must be set by then.
 */
package com.drasatec.webview02.activitys;

import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasatec.webview02.App_;
import com.drasatec.webview02.R;
import com.drasatec.webview02.activitys.adapters.MeCollectListAdapter;
import com.drasatec.webview02.activitys.adapters.decorations.RecycleViewDivider;
import com.drasatec.webview02.activitys.base.BaseActivity;
import com.drasatec.webview02.beans.Collect;
import com.drasatec.webview02.network.MyRestClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONObject;

@EActivity(R.layout.activity_me_collect)
public class MeCollectActivity extends BaseActivity {

    @ViewById
    CircleImageView meCollectProfilePhotoIv;

    @ViewById
    TextView meCollectProfileNameTv;

    @ViewById
    RecyclerView meCollectRecyclerView;

    private MeCollectListAdapter mQuickAdapter;

    @RestService
    MyRestClient restClient;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的自选");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的自选");
        MobclickAgent.onPause(this);
    }

    @AfterViews
    void afterViews() {
        // The adapter starts with an empty list, so the empty view set below is shown until
        // replaceData delivers rows.
        mQuickAdapter = new MeCollectListAdapter(R.layout.me_collect_list_item, new ArrayList<Collect>());
        mQuickAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);

        meCollectRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        meCollectRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, ActivityCompat.getColor(this, R.color.gray_60), false));
        meCollectRecyclerView.setAdapter(mQuickAdapter);

        // Inflated with no parent because the adapter attaches the empty view itself.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty, null, false);
        mQuickAdapter.setEmptyView(emptyView);

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Collect collect = (Collect) adapter.getData().get(position);

                String cardType;

                // A trade value of "1" means sale; every other value is treated as rent.
                if (collect.getTrade().equals("1")) {
                    cardType = "sale";
                } else {
                    cardType = "rent";
                }

                // The share link carries the house code, the sale or rent tab and the manager's
                // mID as query parameters.
                String shareLink = "http://vip.housing-app.example/house/share?code=" + collect.getFangID() + "&tab=" + cardType + "&mid=" + App_.getInstance().mManager.getmID();

                String price;

                // Rent cards show the rent price and sale cards the display price. For example,
                // block "A", price "300", room "2" and size "89" give the share title "A 300 2房
                // 89平 ", and the description appends the link to that title.
                if (cardType.equals("rent")) {
                    price = collect.getPriceRent();
                } else {
                    price = collect.getPriceShow();
                }

                HouseDetailActivity_.intent(MeCollectActivity.this)
                        .extra("collected", collect.getCollected())
                        .extra("fangID", collect.getFangID())
                        .extra("cardType", cardType)
                        .extra("houseComment", collect.getComment())
                        .extra("defaultImageURL", "http://upload.housing-app.example/house/" + collect.getFirstImageS())
                        .extra("shareLink", shareLink)
                        .extra("shareImageURL", "http://upload.housing-app.example/house/" + collect.getFirstImageT())
                        .extra("shareTitle", collect.getBlockName() + " " + price + " " + collect.getRoom() + "房 " + collect.getSize() + "平 ")
                        .extra("shareDesc", collect.getBlockName() + " " + price + " " + collect.getRoom() + "房 " + collect.getSize() + "平 " + shareLink)
                        .start();
            }
        });

        // The photo loads only for a non-empty URL; otherwise the view keeps whatever image its
        // layout gives it.
        if (!TextUtils.isEmpty(App_.getInstance().mUser.getHeadimgurl())) {
            Picasso.with(this).load(App_.getInstance().mUser.getHeadimgurl()).placeholder(R.mipmap.photo_me_placeholder).into(meCollectProfilePhotoIv);
        }

        // The header shows the user's mobile number as the name.
        meCollectProfileNameTv.setText(App_.getInstance().mUser.getMobile());

        getMeCollectListInBackground();
    }

    @Click(R.id.meCollectActionBarBackBtn)
    void clicked(View v) {
        switch (v.getId()) {
            case R.id.meCollectActionBarBackBtn:
                finish();
                break;
        }
    }

    @Background
    void getMeCollectListInBackground() {
        try {
            String result = restClient.meCollectList();

            Log.d(getClass().getSimpleName(), result);

            JSONObject root = new JSONObject(result);

            // Four outcomes: a success with data.collects gives the parsed list; a success without
            // data or collects gives an empty list, so the empty view shows; an unsuccessful reply
            // gives null with the server's message; any exception gives null with the
            // network-connection message.
            if (root.optBoolean("success")) {
                if (root.optJSONObject("data") != null && root.optJSONObject("data").optJSONArray("collects") != null) {
                    // The TypeToken supplies the generic List<Collect> type that Gson cannot infer
                    // from a raw List class.
                    List<Collect> list = (new Gson()).fromJson(root.optJSONObject("data").optJSONArray("collects").toString(), new TypeToken<List<Collect>>() {
                    }.getType());
                    setMeCollectListInUiThread(list, root.optString("message"));
                } else {
                    setMeCollectListInUiThread(new ArrayList<Collect>(), root.optString("message"));
                }
            } else {
                setMeCollectListInUiThread(null, root.optString("message"));
            }

        } catch (Exception e) {
            setMeCollectListInUiThread(null, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void setMeCollectListInUiThread(List<Collect> list, String message) {
        hideProcessHUD();

        // A null list means failure and leaves the rows already shown untouched; an empty list
        // clears them.
        if (list != null) {
            // Replaces the adapter's whole data set rather than appending to it.
            mQuickAdapter.replaceData(list);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
