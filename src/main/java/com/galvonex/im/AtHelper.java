package com.galvonex.im;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.PersonDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mentions (@name) in an input box: inserting them, keeping their blocks (type at, data the
 * person's id) in the host, and reading and writing blocks as the messages' "desc".
 */
public final class AtHelper {
    /** The screen whose input box takes mentions. */
    public interface Host {
        Activity getHostActivity();

        List<PersonDetail> getAtPersons();

        void setAtPersons(List<PersonDetail> personDetailList);

        List<MarkBlock> getMarkBlocks();

        void setMarkBlocks(List<MarkBlock> markBlocks);

        Map<String, PersonDetail> getPersonDetailMap();

        Map<String, String> getUserNameMap();

        boolean canAtAll();
    }

    private AtHelper() {
    }

    /** Names by person id; the people are also put into personDetailMap. */
    public static Map<String, String> buildUserNameMap(String groupId, List<PersonDetail> persons, Map<String, PersonDetail> personDetailMap) {
        Map<String, String> names = new HashMap<>();
        for (PersonDetail p : persons) {
            if (p.id != null) {
                names.put(p.id, p.name);
                personDetailMap.put(p.id, p);
            }
        }
        return names;
    }

    /** Starts with no mentions. */
    public static void attach(EditText input, Host host) {
        host.setMarkBlocks(new ArrayList<>());
    }

    /** Moves the blocks that start at or after from by delta characters. */
    private static void shiftBlocks(List<MarkBlock> blocks, int from, int delta) {
        for (MarkBlock b : blocks) {
            if (b.getStart() >= from) {
                b.setStart(b.getStart() + delta);
            }
        }
    }

    /**
     * Puts "@name " at the cursor for each person (taking the "@" just typed, if there is one) and
     * keeps a block for it.
     */
    public static void insertMentions(EditText input, Host host, List<PersonDetail> persons) {
        List<MarkBlock> blocks = host.getMarkBlocks() == null ? new ArrayList<>() : new ArrayList<>(host.getMarkBlocks());
        Editable text = input.getText();
        int at = Math.max(input.getSelectionStart(), 0);
        if (at > 0 && text.charAt(at - 1) == '@') {
            text.delete(at - 1, at);
            shiftBlocks(blocks, at, -1);
            at--;
        }
        for (PersonDetail p : persons) {
            String mention = "@" + p.name + " ";
            text.insert(at, mention);
            shiftBlocks(blocks, at, mention.length());
            MarkBlock block = new MarkBlock();
            block.setStart(at);
            block.setLength(mention.length() - 1);
            block.setType(MarkBlock.TYPE_AT);
            block.setData(p.id != null ? p.id : p.wbUserId);
            blocks.add(block);
            at += mention.length();
        }
        input.setSelection(at);
        host.setMarkBlocks(blocks);
        List<PersonDetail> atPersons = host.getAtPersons() == null ? new ArrayList<>() : new ArrayList<>(host.getAtPersons());
        atPersons.addAll(persons);
        host.setAtPersons(atPersons);
    }

    /** The people picked in the member picker ("persons"). */
    @SuppressWarnings("unchecked")
    public static void onAtResult(EditText input, Host host, Intent data) {
        List<PersonDetail> persons = (List<PersonDetail>) data.getSerializableExtra("persons");
        if (persons != null && !persons.isEmpty()) {
            insertMentions(input, host, persons);
        }
    }

    /** The blocks of a "desc" JSON array; null when there is none. */
    public static List<MarkBlock> parseMarkBlocks(String desc) {
        if (desc == null || desc.isEmpty()) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(desc);
            List<MarkBlock> blocks = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                MarkBlock b = new MarkBlock();
                b.setStart(o.optInt("start"));
                b.setLength(o.optInt("length"));
                b.setType(o.optString("type"));
                b.setData(o.optString("data", null));
                blocks.add(b);
            }
            return blocks;
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONArray toParamDesc(List<MarkBlock> blocks) {
        JSONArray array = new JSONArray();
        for (MarkBlock b : blocks) {
            array.put(b.toJSONObject());
        }
        return array;
    }
}
