/*
 * Turns network exceptions into user-facing text and codes. For a WeiboException, the text is
 * ExceptionCodeMessage's entry for its code, or the exception's own detail when that entry is
 * empty. Any other AbsException gets the generic ext_52 string and code -1.
 * commonWeiboExceptionProcess shows that text as a toast.
 */
package com.melvenix.android.exception;

import android.content.Context;

import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.ResourceHelper;

public class ExceptionUtil {
    public static String getWeiboExceptionMsg(AbsException e){
        String detailError;
        if (e instanceof WeiboException){
            detailError=ExceptionCodeMessage.getCodeMsg(((WeiboException) e).getCode());
            if (StringUtils2.isEmpty(detailError)){
                detailError=((WeiboException) e).getDetailError();
            }
        }else {
            detailError= ResourceHelper.getString(R.string.ext_52);
        }
        return detailError;
    }

    public static int getWeiboExceptionCode(AbsException e){
        if (e instanceof WeiboException){
            return ((WeiboException) e).getCode();
        }else {
            return -1;
        }
    }

    public static void commonWeiboExceptionProcess(Context ctx, AbsException e){
        ToastUtils.showToast(ctx,getWeiboExceptionMsg(e));
    }
}
