/*
 * Sends a face picture to the server's compare endpoint as a POST and turns the reply into one
 * callback call. getParams hands over the captured params map as the body. parse passes the raw
 * text through unchanged. The success branch then parses that text with Gson before reporting both
 * forms.
 */
package facecompare;

import com.galvonex.face.data.FaceCompareData;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.BaseRequest;
import com.galvonex.networksdk.request.Request;
import com.galvonex.networksdk.request.RequestCallbacks;
import com.galvonex.networksdk.request.RequestExecutor;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import facedetect.CloudCompareCallback;
import facedetect.CompareStatus;

/** Has the server compare a face picture (Base64 JPEG) with the signed-in user's stored face. */
public final class FaceCloudCompare {
    private FaceCloudCompare() {
    }

    public static void compare(boolean useNewCloudATT, final String imageBase64, final CloudCompareCallback callback) {
        // Both values are sent as text, so the flag goes as "true" or "false".
        final Map<String, String> params = new HashMap<>();
        params.put("imageBase64", imageBase64);
        params.put("newCloudATT", String.valueOf(useNewCloudATT));
        RequestExecutor.getInstance().execute(new BaseRequest(Request.POST, UrlUtils.buildUrl("/openaccess/face/compare"),
                new RequestCallbacks.RoleRequestCallback<String>() {
                    @Override
                    protected void onSuccess(String raw) {
                        FaceCompareData data = new Gson().fromJson(raw, FaceCompareData.class);
                        // A parsed passed flag of true reports SUCCESS and false reports
                        // NOT_MATCHED; in both cases the raw JSON and the parsed data go along
                        // with the picture.
                        callback.onResult(true, imageBase64, raw, data,
                                data.passed ? CompareStatus.SUCCESS : CompareStatus.NOT_MATCHED);
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        // On a network failure the callback gets FAILED with null JSON and null
                        // data, so it must accept nulls in those two places.
                        callback.onResult(false, imageBase64, null, null, CompareStatus.FAILED);
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }

            @Override
            protected Object parse(String rawString) {
                return rawString;
            }
        });
    }
}
