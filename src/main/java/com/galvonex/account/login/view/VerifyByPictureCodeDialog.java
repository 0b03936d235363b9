/*
 * Fetches a picture code from the server, shows it, and hands the typed answer to the listener
 * along with the ticket st that came with that picture. A picture loads when the view is created,
 * again on each tap of the picture, and on any refreshPictureCode call. Each refresh clears the
 * entry and replaces st once the new picture arrives. The dialog does not dismiss itself: the
 * listener gets the dialog so it can close or refresh it.
 */
package com.galvonex.account.login.view;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the code in a picture from the server before an SMS code is sent; tells the listener
 * the picture's ticket (st) and the code typed.
 */
public class VerifyByPictureCodeDialog extends DialogFragment {
    public interface OnVerifyListener {
        void onVerify(VerifyByPictureCodeDialog dialog, String st, String pictureCode);
    }

    private OnVerifyListener listener;
    private ImageView pictureView;
    private EditText codeEdit;
    /**
     * Stays empty until the first picture arrives, so tapping OK before then sends the listener an
     * empty ticket.
     */
    private String st = "";

    public static VerifyByPictureCodeDialog newInstance() {
        return new VerifyByPictureCodeDialog();
    }

    /**
     * Returns this so the call can chain after newInstance. The listener is a plain field, not in
     * the fragment's arguments, so a dialog the system recreates has none, and OK then does
     * nothing.
     */
    public VerifyByPictureCodeDialog setOnVerifyListener(OnVerifyListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_picture_code, container, false);
        pictureView = root.findViewById(R.id.iv_picture_code);
        codeEdit = root.findViewById(R.id.et_picture_code);
        // A tap on the picture fetches a new one and clears whatever was typed.
        pictureView.setOnClickListener(v -> refreshPictureCode());
        root.findViewById(R.id.btn_picture_ok).setOnClickListener(v -> {
            // The entry is trimmed, so one made only of spaces counts as empty and just shows the
            // toast.
            String code = codeEdit.getText().toString().trim();
            if (code.isEmpty()) {
                ToastUtils.show(requireContext(), R.string.picture_code_empty);
            } else if (listener != null) {
                listener.onVerify(this, st, code);
            }
        });
        // The first picture is requested as soon as the views exist. codeEdit is already set at
        // this point, so the entry is cleared as well.
        refreshPictureCode();
        return root;
    }

    /** Loads a new picture and clears the typed code. */
    public void refreshPictureCode() {
        // codeEdit is null when this runs before onCreateView; then only the request goes out.
        if (codeEdit != null) {
            codeEdit.setText("");
        }
        NetManager.getInstance().sendRequest(new PureJSONRequest<JSONObject>(UrlUtils.buildUrl("/openaccess/sms/pictureCode"),
                new Response.Listener<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        // The ticket is stored even if the view is gone, so it always matches the
                        // last picture fetched.
                        st = result.optString("st");
                        // The image arrives as Base64 text. A missing field gives an empty string
                        // and zero bytes, and decodeByteArray then returns null, which clears the
                        // image view.
                        byte[] png = Base64.decode(result.optString("image"), Base64.DEFAULT);
                        // pictureView is only null before onCreateView has run; after the view is
                        // destroyed the field still holds the old view.
                        if (pictureView != null) {
                            pictureView.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
                        }
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        // getContext is null once the dialog is detached, so a late failure shows
                        // nothing.
                        if (getContext() != null) {
                            ToastUtils.show(getContext(), error.getErrorMessage());
                        }
                    }
                }) {
            @Override
            public String getPureJSON() {
                // The request body is an empty JSON object with no fields.
                return "{}";
            }

            @Override
            protected JSONObject parse(String data) throws ParseException {
                // A body that is not a JSON object comes out as the network library's
                // ParseException.
                try {
                    return new JSONObject(data);
                } catch (JSONException e) {
                    throw new ParseException(e);
                }
            }
        });
    }
}
