package com.melvenix.android.ui;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/** The base of the app's fragments; mActivity is the activity that holds it. */
public class KDBaseFragment extends Fragment {
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    /** The activity that holds the fragment (mActivity). */
    public Activity getBaseActivity() {
        return mActivity;
    }

    /** Whether the fragment's tab is the one shown. */
    protected boolean isFragmentVisible = true;

    /** The host's ads were loaded (HomeMainFragmentActivity.getCommonAdList); a tab shows its module's. */
    public void onCommonAdsLoaded(java.util.List<com.dornemex.eas.eclite.model.CommonAdList> adList) {
    }

    /** The host shows this fragment (as its tab). */
    public void onTabShown(Activity activity) {
    }

    /** The host's tab of this fragment, already shown, is chosen again. */
    public void onTabReselected(Activity activity) {
    }

    /** The host hides this fragment's tab. */
    public void onTabHidden(Activity activity) {
    }


    /** The activity's back key, offered to the fragment first; true when the fragment took it. */
    public boolean onBackPressed() {
        return false;
    }

    /** The title bar's back button: the activity's back key (which offers it to the fragment first). */
    protected void onBackClick() {
        mActivity.onBackPressed();
    }
}
