package com.galvonex.im;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A message's quick reactions: grouped by expression, each shown as a chip. */
public final class QuickExprHelper {
    private QuickExprHelper() {
    }

    /** Pairs of expression and the people who gave it, in the order first given. */
    public static List<Pair<String, List<PersonDetail>>> groupByExpr(List<MsgQuickExpr> exprs, Map<String, PersonDetail> persons) {
        Map<String, List<PersonDetail>> grouped = new LinkedHashMap<>();
        for (MsgQuickExpr e : exprs) {
            List<PersonDetail> people = grouped.computeIfAbsent(e.expr, k -> new ArrayList<>());
            PersonDetail p = persons.get(e.personId);
            if (p == null) {
                p = new PersonDetail();
                p.id = e.personId;
            }
            people.add(p);
        }
        List<Pair<String, List<PersonDetail>>> out = new ArrayList<>();
        for (Map.Entry<String, List<PersonDetail>> entry : grouped.entrySet()) {
            out.add(new Pair<>(entry.getKey(), entry.getValue()));
        }
        return out;
    }

    /** A chip: the expression and how many gave it; "_add_" is the chip to add one ("+"). */
    @SuppressWarnings("unchecked")
    public static TextView createExprView(Activity activity, ViewGroup parent, int from, int index, Pair tuple,
                                          RecMessageItem item, List all, Object listener) {
        TextView chip = new TextView(activity);
        int pad = (int) (6 * activity.getResources().getDisplayMetrics().density);
        chip.setPadding(pad, pad / 2, pad, pad / 2);
        if ("_add_".equals(tuple.first)) {
            chip.setText("+");
        } else {
            List<PersonDetail> people = (List<PersonDetail>) tuple.second;
            chip.setText(tuple.first + " " + (people == null ? 0 : people.size()));
        }
        return chip;
    }
}
