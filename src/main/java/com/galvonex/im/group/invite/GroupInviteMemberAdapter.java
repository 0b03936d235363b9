/*
 * Lists invited people by id, one text row each. Each row's name comes from nameOf, which prefers
 * the person known on the device, then the name in the invite's params, then the raw id. A
 * non-empty company from extras is appended in brackets.
 */
package com.galvonex.im.group.invite;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.request.AddUserDetailRequest;

import extperson.ExtPersonInfo;

import java.util.List;
import java.util.Map;

/** The invited people, one row each: the name, and an external person's company. */
public class GroupInviteMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<String> ids;
    private final Map<String, PersonDetail> persons;
    private final Map<String, AddUserDetailRequest.ResultData.InviterParams> params;
    private final Map<String, ExtPersonInfo> extras;

    public GroupInviteMemberAdapter(Context context, List<String> ids, Map<String, PersonDetail> persons,
                                    Map<String, AddUserDetailRequest.ResultData.InviterParams> params,
                                    boolean publicGroup, Map<String, ExtPersonInfo> extras) {
        this.context = context;
        this.ids = ids;
        this.persons = persons;
        this.params = params;
        this.extras = extras;
    }

    /** The person's name from the device, else from the invite, else the id. */
    static String nameOf(String id, PersonDetail person, AddUserDetailRequest.ResultData.InviterParams params) {
        if (person != null && !TextUtils.isEmpty(person.name)) {
            return person.name;
        }
        return params != null && !TextUtils.isEmpty(params.name) ? params.name : id;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setPadding(32, 16, 32, 16);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String id = ids.get(position);
        // persons and params must be non-null maps; a missing key only yields null, which nameOf
        // handles.
        String text = nameOf(id, persons.get(id), params.get(id));
        // extras may be null as a whole, and then no company is shown.
        ExtPersonInfo extra = extras == null ? null : extras.get(id);
        if (extra != null && !TextUtils.isEmpty(extra.companyName)) {
            // Gives a row such as name (company).
            text += " (" + extra.companyName + ")";
        }
        ((TextView) holder.itemView).setText(text);
    }

    @Override
    public int getItemCount() {
        // One row per id, in the order of ids.
        return ids.size();
    }
}
