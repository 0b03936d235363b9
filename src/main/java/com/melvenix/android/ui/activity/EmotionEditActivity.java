package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.model.EmotionEditModel;

/** The emotions the user collected (opened when there is no room for another one). */
public class EmotionEditActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new EmotionEditModel().getEmotions()));
        setContentView(list);
    }
}
