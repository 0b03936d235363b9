/*
 * Shows the details of a TaskItem passed as the "task" intent extra: rich content text, the due
 * date, a visibility or group label, optional forwarded content and a four-column grid of
 * executors. onCreate sets the layout and action bar, finds the views in initViews, then fills
 * them in loadTask. loadTask hands the executor list to showExecutors, which sizes the grid
 * container from the row count and pads it by computeGridWidth. When a result for request code 110
 * comes back with RESULT_OK and data, the returned task is passed on to this screen's caller and
 * the screen closes.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.TaskItem;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.TaskGridAdapter;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.GroupUtils;
import com.melvenix.android.util.ResUtils;
import com.melvenix.android.util.RichTextHelper;
import com.melvenix.client.R;
import com.galvonex.utils.DateFormatter;

import java.util.List;

public class DetailTaskFragment extends SwipeBackActivity {
    private TextView forwardText;
    private TextView contentText;
    private RelativeLayout executorsLayout;
    private LinearLayout attachsLayout;
    private RelativeLayout attachDetailLayout;
    private TextView privateText;
    private TextView finishDateText;
    /**
     * Holds the text built by the latest setContentRich or setForwardRich call.
     */
    private SpannableString richText;

    private GridView gridView;

    private TaskItem task;

    private void initViews() {
        attachsLayout = (LinearLayout) findViewById(R.id.attachs_layout);
        attachDetailLayout = (RelativeLayout) findViewById(R.id.attachs_detail_layout);
        executorsLayout = (RelativeLayout) findViewById(R.id.task_executors_grid);
        privateText = (TextView) findViewById(R.id.tv_task_private);
        finishDateText = (TextView) findViewById(R.id.tv_task_finish_date);
        contentText = (TextView) findViewById(R.id.content);
        forwardText = (TextView) findViewById(R.id.tv_forward_content);
    }

    private void loadTask() {
        task = (TaskItem) getIntent().getSerializableExtra("task");
        // Without a task extra every view keeps its layout defaults.
        if (task != null) {
            setContentRich(task.content);

            findViewById(R.id.task_executors_lineaer).setVisibility(View.VISIBLE);

            String nowDate = "";
            // Formatted as yyyy-MM-dd.
            nowDate = DateFormatter.format(task.needFinishDate, "yyyy-MM-dd");

            finishDateText.setText(nowDate);
            String label = resolveGroupLabel();
            privateText.setText(label);

            // Forwarded content appears only when both name and content are non-empty, joined as
            // name:content.
            if (!DensityUtils.isEmpty(task.origUserName) && !DensityUtils.isEmpty(task.origContent)) {
                forwardText.setVisibility(View.VISIBLE);
                // This local String hides the TextView field named forwardText only from here to
                // the end of the block; setForwardRich still writes to the field.
                String forwardText = task.origUserName + ":" + task.origContent;
                setForwardRich(forwardText);
            } else {
                forwardText.setVisibility(View.GONE);
            }

            onTaskLoaded();
            // showExecutors calls size() on this list, so the task needs a non-null executors
            // list.
            showExecutors(task.executors);
        }
    }

    private void onTaskLoaded() {

    }

    /**
     * Returns a width derived from the screen, with 480 px as the fallback when the screen size is
     * unavailable. Example: at 1080 px wide and 3x density, 55 dp is 165 px. Four of those make
     * 660 px, and (1080 - 660) / 10 gives 42 px. The result is the side padding in showExecutors;
     * an item takes its column's width.
     */
    private int computeGridWidth() {
        // 480 px is used when getScreenSize returns null or an empty array.
        int WIDTH = 480;
        int width = WIDTH;
        int[] s = ResUtils.Dimens.getScreenSize();
        if (s != null && s.length > 0) {
            width = s[0];
        }
        int paddingSum = ResUtils.Dimens.dpToPx(55.0F) * 4;
        int contentWidth = (width - paddingSum) / 10;
        return contentWidth;
    }

    private String resolveGroupLabel() {
        String groupLabel;
        String visibility = task.visibility;
        String groupId = task.groupId;
        String groupName = task.groupName;
        // Example: visibility "private" gives detail_task_3 whatever the group; any other value,
        // null included, gives the group name for a valid groupId and detail_task_4 otherwise.
        if ("private".equals(visibility)) {
            groupLabel = ResUtils.getString(R.string.detail_task_3);
        } else {
            if (GroupUtils.isValidGroup(groupId)) {
                groupLabel = groupName;
            } else {
                groupLabel = ResUtils.getString(R.string.detail_task_4);
            }
        }
        return groupLabel;
    }

    private void showExecutors(List<TaskItem.TaskExecutor> executors) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.private_header_grid, null);
        // The grid lives in a freshly inflated header layout that is added to executorsLayout
        // below.
        gridView = (GridView) headerView.findViewById(R.id.gridview);
        TaskGridAdapter gridAdapter = new TaskGridAdapter(this, executors);

        int itemWidth = computeGridWidth();

        gridView.setAdapter(gridAdapter);
        gridView.setNumColumns(4);
        // Rounds up to whole rows of four: 5 executors give 2 rows, 8 give 2, and 0 give 0.
        int lineNum = (executors.size() % 4 == 0) ? executors.size() / 4 : executors.size() / 4 + 1;
        int gridPaddingBottom = ResUtils.Dimens.dpToPx(30.0F);
        int height;
        // a lone executor in the last row only takes a shorter row
        if (executors.size() > 1 && executors.size() % 4 == 1) {
            height = ResUtils.Dimens.dpToPx(81.0F) + (lineNum - 1) * ResUtils.Dimens.dpToPx(104.0F) + gridPaddingBottom;
        } else {
            height = lineNum * ResUtils.Dimens.dpToPx(104.0F) + gridPaddingBottom;
        }
        executorsLayout.addView(headerView);
        // Full width with the computed height; these params replace any set in the layout file.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        executorsLayout.setLayoutParams(lp);
        // The same value pads left and right, while top and bottom padding are kept.
        executorsLayout.setPadding(itemWidth, executorsLayout.getPaddingTop(), itemWidth, executorsLayout.getPaddingBottom());
    }

    private void setContentRich(String content) {
        // Bracketed tokens without whitespace, such as [abc], are matched lazily so adjacent
        // tokens stay separate, then passed to RichTextHelper.
        String patternContent = "\\[\\S*?\\]";
        richText = RichTextHelper.buildRichText(this, content, patternContent);
        contentText.setText(richText);
    }

    private void setForwardRich(String content) {
        String patternContent = "\\[\\S*?\\]";
        richText = RichTextHelper.buildRichText(this, content, patternContent);
        forwardText.setText(richText);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle(R.string.detail_task_2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The task from the result replaces the current one and is handed back to the caller with
        // RESULT_OK before finishing.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK && data != null) {
            task = (TaskItem) data.getSerializableExtra("task");
            Intent i = new Intent();
            i.putExtra("task", task);
            setResult(Activity.RESULT_OK, i);
            finish();
        }
        // super runs for every result, including the handled one.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_detail);
        initActionBar(this);
        initViews();
        // loadTask runs after initViews, since it writes to the views found there.
        loadTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
