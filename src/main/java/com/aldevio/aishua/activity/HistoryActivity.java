/*
 * Shows one kind of history record at a time, chosen by five buttons whose position in BUTTONS
 * gives the query type. Each query clears the list and starts HistoryQueryTask. The result is
 * shown through showRecords, which picks the adapter by the current type.
 */
package com.aldevio.aishua.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.aldevio.aishua.adapter.DaybookAdapter;
import com.aldevio.aishua.adapter.HistoryAdapter;
import com.aldevio.aishua.task.HistoryQueryTask;
import com.aldevio.aishua.util.ResourceUtil;

import java.util.List;
import java.util.Map;

/**
 * 历史信息：提现、还款、充值、转账，当天交易
 */
public class HistoryActivity extends Activity implements View.OnClickListener {

    private static final String[] BUTTONS = { "withdrawBtn", "repayBtn", "rechargeBtn", "transferBtn", "daybookBtn" };

    public List<Map<String, String>> records;

    private ListView historyList;

    /**
     * 1 提现，2 还款，3 充值，4 转账，5 当天交易
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getResourceId(this, "layout", "history"));
        historyList = (ListView) findViewById(ResourceUtil.getResourceId(this, "id", "historyList"));
        for (String button : BUTTONS) {
            findViewById(ResourceUtil.getResourceId(this, "id", button)).setOnClickListener(this);
        }
        query(1);
    }

    @Override
    public void onClick(View v) {
        // Button i maps to type i + 1. For example, transferBtn at index 3 queries type 4.
        for (int i = 0; i < BUTTONS.length; i++) {
            if (v.getId() == ResourceUtil.getResourceId(this, "id", BUTTONS[i])) {
                query(i + 1);
            }
        }
    }

    private void query(int type) {
        this.type = type;
        // Clearing the adapter first leaves the list empty while the new query runs, instead of
        // showing the previous type's rows.
        records = null;
        historyList.setAdapter(null);
        new HistoryQueryTask(this, type).execute();
    }

    /**
     * 显示查询到的记录
     */
    public void showRecords(List<Map<String, String>> records) {
        // The adapter follows the type of the latest query: type 5 uses DaybookAdapter, and every
        // other type uses HistoryAdapter given that type.
        historyList.setAdapter(type == 5 ? new DaybookAdapter(this, records) : new HistoryAdapter(this, records, type));
    }
}
