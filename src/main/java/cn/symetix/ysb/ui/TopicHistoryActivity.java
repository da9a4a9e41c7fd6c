/*
 * Shows up to 100 locally stored topic history entries, newest first, read from the greenDAO topic
 * history table. A tap opens the topic's video. A long-press followed by a confirm removes the
 * entry from both the adapter and the table. The list is loaded once in onCreate and no network is
 * used, so entries added elsewhere appear only the next time the screen is created.
 */
package cn.symetix.ysb.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import cn.symetix.ysb.R;
import cn.symetix.ysb.ui.adapter.TopicHistoryRecyclerAdapter;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.TopicHistorySheetDao;
import com.gallavia.base.storage.db.sheets.TopicHistorySheet;

import java.util.ArrayList;
import java.util.List;

public class TopicHistoryActivity extends BaseSwipeBackActivity {


    //data
    private List<KTopic> topicList = new ArrayList<>();

    // view
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.empty_rl)
    RelativeLayout emptyRL;

    private TopicHistoryRecyclerAdapter adapter;

    @Override
    public int getContentView() {
        return R.layout.activity_topic_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mainRv.setLayoutManager(layoutManager);

        adapter = new TopicHistoryRecyclerAdapter(topicList);
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new TopicHistoryRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KTopic sermon) {
                VideoShowActivity.open(TopicHistoryActivity.this,""+sermon.getTid());
            }

            @Override
            public void onLongClick(final KTopic topic) {
                new AlertDialog.Builder(TopicHistoryActivity.this)
                        .setTitle("确认删除当前记录?")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                adapter.remove(topic);
                                // Removed from the adapter first, then from the table through a
                                // sheet built from the topic, so the entry stays gone the next
                                // time the screen opens.
                                DBManager.get().getTopicHistorySheetDao().delete(topic.toTopicHistorySheet());
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
            }
        });

        loadData();
    }

    @Override
    public void onClick(View v) {

    }

    private void loadData() {
        // Newest Localtime first, capped at 100: with 150 stored rows, only the 100 most recent
        // are shown.
        List<TopicHistorySheet> list = DBManager.get().getTopicHistorySheetDao().queryBuilder()
                .orderDesc(TopicHistorySheetDao.Properties.Localtime)
                .limit(100).list();
        // An empty result only shows the empty view; topicList is not touched, which is fine
        // because loadData runs once, while the list is still empty.
        if (list!=null&&list.size()>0) {

            topicList.clear();
            for (TopicHistorySheet item : list) {
                // Each stored row is turned back into a KTopic, the type the adapter and the click
                // handlers use.
                KTopic topic = item.toKTopic();
                topicList.add(topic);
            }
            emptyRL.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            emptyRL.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public static void open(Context context){
        Intent intent = new Intent(context, TopicHistoryActivity.class);
        context.startActivity(intent);
    }
}
