/*
 * Lets the user pick one log tag from a locally parsed JSON config, and clear stored logs.
 * onCreate fills a single-choice list with "group: key" rows and refills the shared
 * LogConfig.tagKeys with the bare keys in the same order, so row i matches tagKeys.get(i).
 * onItemClick relies on that match to turn a tapped position into a key. The chosen key is kept in
 * LogConfig.mTag, handed to LogManager and saved in LogTagPreferences.
 */
package com.galvonex.log;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.config.prefs.LogTagPreferences;
import com.melvenix.android.logging.LogManager;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.ResourceHelper;
import com.galvonex.logsdk.LogBean;
import com.galvonex.logsdk.LogConfig;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.logsdk.LogJsonParser;

import java.util.ArrayList;
import java.util.List;

public class LogActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {

	/**
	 * Opens this screen from any activity with a plain intent that carries no extras.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, LogActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_log);
		initActionBar(this); // finds the title bar, which the lines below set up
		initSwipeBack(this);
		titleBar.setRightBtnStatus(View.INVISIBLE);
		titleBar.setTopTitle(ResourceHelper.getString(R.string.about_findbugs_log_title_text));
		titleBar.setPopUpBtnStatus(View.VISIBLE);
		titleBar.setPopUpBtnText("清除日志");
		titleBar.setTopPopClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				LogManager.getInstance().clearLogs();
				ToastUtils.show(LogActivity.this, "日志已清除");
			}
		});
		
		final LogJsonParser logsdkConfig = new LogJsonParser(this);
		logsdkConfig.parseLocalJsonFile();
		List<LogBean.TagBean> tags = logsdkConfig.logBean.getTag();

		final List<String> tagKeys = new ArrayList<String>();
		// The keys are listed anew on each open (they were added again to the kept list every time).
		LogConfig.getInstance().tagKeys.clear();
		// Each group adds one row per tag config. For example, a group "net" with keys "http" and
		// "socket" gives rows "net: http" and "net: socket", and tagKeys entries "http" and
		// "socket".
		for (LogBean.TagBean tagBean : tags) {
			String group = tagBean.getGroup();
			List<LogBean.TagBean.TagConfigBean> tagConfigs = tagBean.getTagConfig();
			for (LogBean.TagBean.TagConfigBean tagConfigBean : tagConfigs) {
				tagKeys.add(group+": "+tagConfigBean.getKey());
				LogConfig.getInstance().tagKeys.add(tagConfigBean.getKey());
			}
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_single_choice, tagKeys);
		ListView listView = (ListView) this.findViewById(R.id.log_list);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    listView.setOnItemClickListener(this);
		// Restores the check mark: the first key equal to the current mTag, ignoring case, checks
		// the row at the same index. With no saved tag, nothing is checked.
		if (!TextUtils.isEmpty(LogConfig.getInstance().mTag)) {
			for (int i = 0; i<LogConfig.getInstance().tagKeys.size(); ++i) {
				if (LogConfig.getInstance().mTag.equalsIgnoreCase(LogConfig.getInstance().tagKeys.get(i))) {
					listView.setItemChecked(i, true);
					break;
				}
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
		// The tapped position indexes tagKeys directly. This works because both lists were filled
		// by the same loop in the same order.
		LogConfig.getInstance().mTag = LogConfig.getInstance().tagKeys.get(pos);
		LogManager.getInstance().saveTag(LogConfig.getInstance().mTag);
		LogTagPreferences.setTag(LogConfig.getInstance().mTag);
	}
}
