/*
 * Lists the class-circle notifications saved in the account preferences and opens the detail
 * screen for the tapped one. initData builds the adapter from the saved list, and setListener
 * sends the tapped item's shareId to MomentsDetailActivity. A broadcast receiver is registered
 * only while the activity is resumed and passes incoming notifications to the adapter.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.torsalio.jiaxiao.receiver.MomentsNewsReceiver;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.ui.adapter.MomentsNewsListAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.xmpp.message.model.MomentsPushNews;

import com.ralretec.banbantong.R;

import java.util.List;

public class MomentsNewsListActivity extends BaseActivity {

    private MomentsNewsReceiver newsReceiver;
    private ListView newsList;
    private MomentsNewsListAdapter newsAdapter;

    /**
     * Both callbacks check the adapter because it exists only when saved notifications were found;
     * otherwise items that arrive are dropped.
     */
    private MomentsNewsReceiver.OnMomentsNewsRecvListener receiverListener = new MomentsNewsReceiver.OnMomentsNewsRecvListener() {
        @Override
        public void onMomentsNewsReceived(MomentsPushNews news) {
            if (newsAdapter != null) {
                newsAdapter.addNews(news);
            }
        }

        @Override
        public void onMomentsNewsListReceived(List<MomentsPushNews> newsList) {
            if (newsAdapter != null) {
                newsAdapter.addNewsList(newsList);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_moments_news_list);
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check prevents a second registration, and onPause clears the field, so each
        // resume registers exactly one receiver.
        if (newsReceiver == null) {
            newsReceiver = new MomentsNewsReceiver();
            newsReceiver.setOnMomentsNewsRecvListener(receiverListener);
            IntentFilter intentFilter = new IntentFilter("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_CLASS_CIRCLE_COMMENT");
            registerReceiver(newsReceiver, intentFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (newsReceiver != null) {
            // Unregistering on pause means broadcasts sent while the screen is not in front are
            // not delivered to this list.
            unregisterReceiver(newsReceiver);
            newsReceiver = null;
        }
    }

    @Override
    protected String getTAG() {
        return MomentsNewsListActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        actionbarTitle.setText(getResources().getString(R.string.tab_message));
        newsList = (ListView) findViewById(R.id.moments_news_list);
    }

    @Override
    protected void setListener() {
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MomentsNewsListActivity.this, MomentsDetailActivity.class);
                // MomentsDetailActivity reads this "shareId" extra to decide which share to fetch.
                intent.putExtra("shareId", newsAdapter.getItem(position).getShareId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        List<MomentsPushNews> momentsNews = AccountPreferences.getInstance().getMomentsNews();
        // With nothing saved no adapter is set, so the list stays empty and later broadcasts are
        // not shown.
        if (momentsNews != null && momentsNews.size() > 0) {
            newsAdapter = new MomentsNewsListAdapter(this, momentsNews, imageLoader);
            newsList.setAdapter(newsAdapter);
        }
    }
}
