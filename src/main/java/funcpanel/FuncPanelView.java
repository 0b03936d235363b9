/*
 * Builds and switches the panel below the chat input. Mode 1 shows a fixed set of faces that are
 * typed into the input, mode 0 shows the action and app items, and -1 means no page. The
 * constructor flattens actions and apps into icon, label and key entries, then takes the place of
 * whatever the host's container held, reopening the page the replaced panel showed. build creates
 * the grid and buttons once. show puts in a new adapter for the mode and notifies the state
 * listener.
 */
package funcpanel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.galvonex.room.chatapp.ChatAppBean;
import com.melvenix.android.util.EventBus;
import com.wens.galvonex.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import appevent.ChatAppClickEvent;

/**
 * The panel under the chat input (in the host's func_panel_container): page 1 the faces, page 0 the
 * actions and apps. Each item's view is tagged with its icon, and the icon with the action's key
 * or the app; a tapped app is posted as a ChatAppClickEvent. A new panel takes the container's
 * place and stays open on the page the old one showed.
 */
public class FuncPanelView extends FrameLayout {
    /**
     * The send button calls this with all three arguments null.
     */
    public interface OnSendListener {
        void onSend(String event, String imagePath, String audio);
    }

    private static final String[] FACES = {"😀", "😂", "😍", "😉", "👍", "🙏", "🎉", "😢", "😡", "❤"};

    private final EditText editText;
    /**
     * Each entry is {icon, label, key}. The icon is a resource id, or text holding a URL or a
     * drawable name. The key is the action's map key or the app bean.
     */
    private final List<Object[]> items = new ArrayList<>();
    private GridView grid;
    /**
     * -1 is no page, 0 is actions and apps, 1 is faces; isShowing also needs the view to be
     * visible.
     */
    private int mode = -1;
    private OnClickListener deleteClickListener;
    private OnPanelStateListener panelStateListener;
    private OnSendListener sendListener;
    private AdapterView.OnItemClickListener itemClickListener;

    public FuncPanelView(Activity activity, EditText editText, Map<Integer, Pair<Integer, String>> actions,
                         Map<String, Pair<String, ChatAppBean>> apps, boolean traceless) {
        super(activity);
        this.editText = editText;
        for (Map.Entry<Integer, Pair<Integer, String>> e : actions.entrySet()) {
            // Items follow the maps' own iteration order, actions first, so the grid's order
            // depends on the map types passed in.
            items.add(new Object[]{e.getValue().first, e.getValue().second, e.getKey()});
        }
        // apps may be null, leaving only the actions; actions itself is iterated without a null
        // check.
        if (apps != null) {
            for (Pair<String, ChatAppBean> app : apps.values()) {
                items.add(new Object[]{app.first, app.second.appName, app.second});
            }
        }
        setVisibility(GONE);
        ViewGroup container = activity.findViewById(R.id.func_panel_container);
        int oldMode = -1;
        // The old panel's mode is read before removeAllViews, so a rebuilt panel keeps the page
        // the user had open. If the container holds some other view, the mode stays -1 and the new
        // panel stays hidden.
        if (container.getChildCount() > 0 && container.getChildAt(0) instanceof FuncPanelView) {
            oldMode = ((FuncPanelView) container.getChildAt(0)).mode;
        }
        container.removeAllViews();
        container.addView(this);
        if (oldMode != -1) {
            // show calls build first, so the pages exist before the adapter is set.
            show(oldMode);
        }
    }

    /** Builds the pages before the first show. */
    public void preload() {
        build();
    }

    private void build() {
        // This guard makes build run once per panel, even though both preload and show call it.
        if (grid != null) {
            return;
        }
        Context context = getContext();
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        grid = new GridView(context);
        grid.setNumColumns(4);
        grid.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
        page.addView(grid, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(context);
        Button delete = new Button(context);
        delete.setText("⌫");
        delete.setOnClickListener(v -> {
            if (deleteClickListener != null) {
                deleteClickListener.onClick(v);
            }
        });
        Button send = new Button(context);
        send.setText(android.R.string.ok);
        send.setOnClickListener(v -> {
            if (sendListener != null) {
                sendListener.onSend(null, null, null);
            }
        });
        buttons.addView(delete);
        buttons.addView(send);
        page.addView(buttons);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mode == 1) {
            // A face goes in at the cursor's start, or at 0 when the selection start is -1; faces
            // never reach the outside item listener.
            editText.getText().insert(Math.max(editText.getSelectionStart(), 0), FACES[position]);
            return;
        }
        // getView tags the item view with its icon and the icon with the key, so this reads the
        // key. A tapped app is posted and then still passes to the outside listener.
        Object key = ((View) view.getTag()).getTag();
        if (key instanceof ChatAppBean) {
            EventBus.post(new ChatAppClickEvent((ChatAppBean) key));
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    public void show(int mode) {
        build();
        this.mode = mode;
        // Each show sets a new adapter, which rebuilds every item view for the chosen page.
        grid.setAdapter(new ItemAdapter(mode == 1));
        setVisibility(VISIBLE);
        notifyState();
    }

    public void hide() {
        // When the panel is already hidden this does nothing, so the state listener is not told
        // twice.
        if (isShowing()) {
            mode = -1;
            setVisibility(GONE);
            notifyState();
        }
    }

    /** Back to no page shown. */
    public void reset() {
        // Only the mode changes; the view may stay visible, and isShowing turns false without the
        // state listener being told.
        mode = -1;
    }

    /** Shows the page again with the items it holds now. */
    public void refresh() {
        // Without a page showing nothing is rebuilt; the next show picks up the items then.
        if (isShowing()) {
            grid.setAdapter(new ItemAdapter(mode == 1));
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE && mode != -1;
    }

    public boolean isFaceMode() {
        return isShowing() && mode == 1;
    }

    public boolean isMoreMode() {
        return isShowing() && mode == 0;
    }

    /**
     * Both calls go out every time; with mode -1 both receive false.
     */
    private void notifyState() {
        if (panelStateListener != null) {
            panelStateListener.onFaceStateChanged(mode == 1);
            panelStateListener.onMoreStateChanged(mode == 0);
        }
    }

    public void setOnDeleteClickListener(OnClickListener listener) {
        deleteClickListener = listener;
    }

    public void setOnPanelStateListener(OnPanelStateListener listener) {
        panelStateListener = listener;
    }

    public void setOnSendListener(OnSendListener listener) {
        sendListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private class ItemAdapter extends BaseAdapter {
        private final boolean faces;

        ItemAdapter(boolean faces) {
            this.faces = faces;
        }

        @Override
        public int getCount() {
            // The faces page always has the fixed face count; the other page has one cell per item
            // entry.
            return faces ? FACES.length : items.size();
        }

        @Override
        public Object getItem(int position) {
            return faces ? FACES[position] : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            TextView label = new TextView(context);
            if (faces) {
                label.setText(FACES[position]);
                item.addView(label);
                return item;
            }
            Object[] entry = items.get(position);
            ImageView icon = new ImageView(context);
            // Text that starts with http is loaded by Glide; any other text is looked up as a
            // drawable name in this package; a null icon leaves the image empty.
            if (entry[0] instanceof Integer) {
                icon.setImageResource((Integer) entry[0]);
            } else if (entry[0] != null && ((String) entry[0]).startsWith("http")) {
                Glide.with(context).load((String) entry[0]).into(icon);
            } else if (entry[0] != null) {
                icon.setImageResource(context.getResources().getIdentifier((String) entry[0], "drawable", context.getPackageName()));
            }
            icon.setTag(entry[2]);
            item.setTag(icon);
            label.setText((String) entry[1]);
            item.addView(icon);
            item.addView(label);
            return item;
        }
    }
}
