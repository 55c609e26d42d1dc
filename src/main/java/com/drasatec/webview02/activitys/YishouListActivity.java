/*
 * Shows a paged list of blocks fetched from the server and opens a detail screen when an item is
 * tapped. After the views are built, the first page loads behind a progress HUD. Later pages load
 * when the adapter fires its load-more callback while the user scrolls. The page field is shared
 * by both loaders: the first load resets it to 1, and it moves forward only after a later page
 * arrives with items.
 */
package com.drasatec.webview02.activitys;

import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasatec.webview02.R;
import com.drasatec.webview02.activitys.adapters.YishouListAdapter;
import com.drasatec.webview02.activitys.adapters.decorations.RecycleViewDivider;
import com.drasatec.webview02.activitys.base.BaseActivity;
import com.drasatec.webview02.beans.BlockList;
import com.drasatec.webview02.network.MyRestClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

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

@EActivity(R.layout.activity_yishou_list)
public class YishouListActivity extends BaseActivity {

    @ViewById
    RecyclerView yishouListRecyclerView;

    /**
     * Number of the last page that was loaded with items.
     */
    private int page = 1;
    private YishouListAdapter mQuickAdapter;

    @RestService
    MyRestClient restClient;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("一手房");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("一手房");
        MobclickAgent.onPause(this);
    }

    @AfterViews
    void afterViews() {
        // Starts with an empty list so the empty view shows until data arrives.
        mQuickAdapter = new YishouListAdapter(R.layout.yishou_list_item, new ArrayList<BlockList>());
        mQuickAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        yishouListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        yishouListRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, ActivityCompat.getColor(this, R.color.gray_60), false));
        yishouListRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty, null, false));
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which includes every appended
                // page.
                BlockList block = (BlockList) adapter.getData().get(position);
                BlockDetailActivity_
                        .intent(YishouListActivity.this)
                        .extra("estateID", block.getEstateID())
                        .extra("blockComment", block.getDescription())
                        .extra("defaultImageURL", "http://upload.listings.example/block/" + block.getFirstImageS())
                        .start();
            }
        });
        // The listener is bound to the recycler view, and the adapter calls it as the list nears
        // its end.
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 加载更多
                loadMoreBlockListInBackground();
            }

        }, yishouListRecyclerView);

        // The HUD is hidden by setBlockListInUiThread on every outcome.
        showProcessHUD(null);
        getBlockListInBackground();
    }

    @Click(R.id.yishouListActionBarBackBtn)
    void clicked(View v) {
        switch (v.getId()) {
            case R.id.yishouListActionBarBackBtn:
                finish();
                break;
        }
    }

    @Background
    void getBlockListInBackground() {
        // Resets paging so that load-more continues from page 2.
        page = 1;
        try {
            String resultStr = restClient.yishouBlockList(page);
            Log.d(getClass().getSimpleName(), resultStr);
            JSONObject json = new JSONObject(resultStr);
            if (json.optBoolean("success")) {
                List<BlockList> blockLists = new Gson().fromJson(json.optJSONObject("data").optJSONArray("blocks").toString(), new TypeToken<List<BlockList>>() {
                }.getType());
                setBlockListInUiThread(blockLists, json.optString("message"));
            } else {
                setBlockListInUiThread(null, json.optString("message"));
            }
        } catch (Exception e) {
            setBlockListInUiThread(null, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void setBlockListInUiThread(List<BlockList> blocks, String message) {
        hideProcessHUD();
        // A null or empty list shows the server message, or the network message, instead of data.
        if (blocks != null && blocks.size() > 0) {
            // Appends to the adapter's data rather than replacing it.
            mQuickAdapter.addData(blocks);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Background
    void loadMoreBlockListInBackground() {
        try {
            // Asks for the next page without changing page; the counter moves only on the UI
            // thread after items arrive, so a failed request retries the same page.
            String resultStr = restClient.yishouBlockList(page+1);
            Log.d(getClass().getSimpleName(), resultStr);
            JSONObject json = new JSONObject(resultStr);
            if (json.optBoolean("success")) {
                if (json.optJSONObject("data") != null && json.optJSONObject("data").optJSONArray("blocks") != null) {
                    List<BlockList> blockLists = new Gson().fromJson(json.optJSONObject("data").optJSONArray("blocks").toString(), new TypeToken<List<BlockList>>() {
                    }.getType());
                    loadMoreBlockListInUiThread(blockLists, json.optString("message"));
                } else {
                    // A reply with no "data" or "blocks" counts as an empty page, which ends
                    // loading.
                    loadMoreBlockListInUiThread(new ArrayList<BlockList>(), json.optString("message"));
                }
            } else {
                loadMoreBlockListInUiThread(null, json.optString("message"));
            }
        } catch (Exception e) {
            loadMoreBlockListInUiThread(null, "请检查网络连接是否正常！");
        }
    }

    @UiThread
    void loadMoreBlockListInUiThread(List<BlockList> blockList, String message) {
        // Null means failure and lets the adapter offer a retry; an empty list ends paging; items
        // are appended and the page advances, for example from 1 to 2 after the second page
        // returns 10 blocks.
        if (blockList != null) {
            mQuickAdapter.addData(blockList);
            if (blockList.size() > 0) {
                page++;
                mQuickAdapter.loadMoreComplete();
            } else {
                mQuickAdapter.loadMoreEnd();
            }
        } else {
            mQuickAdapter.loadMoreFail();
        }
    }
}
