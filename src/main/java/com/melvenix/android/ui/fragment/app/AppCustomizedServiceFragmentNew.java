package com.melvenix.android.ui.fragment.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SimpleWebView;

public class AppCustomizedServiceFragmentNew extends KDBaseFragment{

    private String mUrl;

    /**
     * The URL is kept in a field and also in the arguments, so it is restored when the system
     * recreates the fragment.
     */
    public static AppCustomizedServiceFragmentNew newInstance(String url){
        AppCustomizedServiceFragmentNew fragment=new AppCustomizedServiceFragmentNew();

        fragment.mUrl=url;
        Bundle args=new Bundle();
        args.putString("url",url);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView=inflater.inflate(R.layout.fag_app_customized_service_new,container,false);

        webView=(SimpleWebView) rootView.findViewById(R.id.wv_simple_webview);
        webView.initialize(getActivity());

        return rootView;
    }

    private SimpleWebView webView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits for onActivityCreated, after onCreateView has initialized webView with the
        // activity.
        if(mUrl==null&&getArguments()!=null){
            mUrl=getArguments().getString("url");
        }
        webView.loadUrl(mUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is registered on the bus and holds a thread pool until it is destroyed.
        webView.onDestroy();
    }
}
