/*
 * Edits a free-text remark for a check-in point and hands it back to the caller. The starting text
 * comes from the "signremarkkeyvalue" extra. Every way out puts the current text, untrimmed, into
 * the "signremarkkey" extra with RESULT_OK and finishes: swiping past the threshold, the first
 * back key press, or the left or right title button. A clear button is shown only while the
 * trimmed text is non-empty.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvenix.android.ui.SwipeBackActivity;
import common.StringUtils;
import com.melvenix.client.R;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class MobileSignPointRemarkActivity extends SwipeBackActivity {
	private EditText remarkEdit;
	private ImageView clearButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mobilepoint_addremark);
		initActionBar(this);

		// initViews installs the text watcher before fillRemark sets the text, so a pre-filled
		// remark also shows the clear button.
		initViews();
		fillRemark();
		setSwipeBackListener();
	}
	
	private void setSwipeBackListener(){
		getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
			@Override
			public void onEdgeTouch(int state) {
			}
			@Override
			public void onScrollStateChange(int edgeFlag, float scrollPercent) {
				
			}

			// Completing the swipe counts as confirming: the current text is returned with
			// RESULT_OK, even if empty.
			@Override
			public void onScrollOverThreshold() {
				Intent data = new Intent();
				data.putExtra("signremarkkey", remarkEdit.getText().toString());

				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
	}

	private void initViews() {
		remarkEdit = (EditText)findViewById(R.id.checkpoint_remark);
		clearButton = (ImageView)findViewById(R.id.checkpoint_remark_clear);
		
		remarkEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trimming only affects the button: "   " hides it, yet the spaces are still
				// returned. The clear button's setText("") also fires this watcher and hides the
				// button.
				if (StringUtils.isEmpty(remarkEdit.getText().toString().trim())) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remarkEdit.setText("");
			}
		});
		
	}


	private void fillRemark(){
		Bundle b = this.getIntent().getExtras();
		// The launching intent must carry an extras bundle; an empty or missing value leaves the
		// field empty.
		String realynote = b.getString("signremarkkeyvalue");
		if(!StringUtils.isEmpty(realynote)){
			remarkEdit.setText(realynote);
		}
	}
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent dispatchKeyEvent) {
        if (dispatchKeyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			// Only the first ACTION_DOWN of the back key is acted on, so holding the key does not
			// repeat it. The event still goes on to the base class after finish is called.
			if (dispatchKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && dispatchKeyEvent.getRepeatCount() == 0) {
				Intent data = new Intent();
				data.putExtra("signremarkkey", remarkEdit.getText().toString());

				setResult(Activity.RESULT_OK, data);

				finish();
			}
		}
        return super.dispatchKeyEvent(dispatchKeyEvent);
    }

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
		titleBar.setSystemStatusBg(this);
		titleBar.setTopTitle(R.string.checkin_sign_point_remark_title);
		titleBar.setRightBtnText(getString(R.string.checkin_sign_point_remark_title_right));

		// Both title buttons return the text the same way as back and swipe.
		titleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent data = new Intent();
				data.putExtra("signremarkkey", remarkEdit.getText().toString());

				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
		
		titleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("signremarkkey", remarkEdit.getText().toString());

				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});

	}

}
