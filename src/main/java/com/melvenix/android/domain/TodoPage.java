package com.melvenix.android.domain;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/** A page of to-dos as the server's to-do list answers it: {"hasMore", "todos": [...]}. */
public class TodoPage {
    private List<TodoMessage> items;

    public TodoPage(JSONObject response) {
        JSONArray todos = response == null ? null : response.optJSONArray("todos");
        if (todos != null) {
            items = Arrays.asList(new Gson().fromJson(todos.toString(), TodoMessage[].class));
        }
    }

    public List<TodoMessage> getItems() {
        return items;
    }
}
