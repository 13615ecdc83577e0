/*
 * Shows an HTML string in a WebView. The string comes from the one-argument constructor and is
 * written to the saved state, so onCreateView can read it back after the system re-creates the
 * fragment.
 */
package cn.sn.zskj.pjfp.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.sn.zskj.pjfp.R;

/**
 * Description:
 * 对象详情
 */

public class SpecialHelpDetailFragment extends Fragment {
    private WebView webView;
    private String content;

    public SpecialHelpDetailFragment() {
    }

    /**
     * Only this constructor sets content. A copy the system re-creates through the empty
     * constructor gets it back from the saved state.
     */
    @SuppressLint("ValidFragment")
    public SpecialHelpDetailFragment(String content) {
        this.content = content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_special_help_detail, container, false);
        webView = (WebView) view.findViewById(R.id.webview);
        // Saved state wins over the field, since a re-created instance gets nothing from the
        // constructor.
        if (savedInstanceState != null) {
            content = savedInstanceState.getString("content");
        }
        // The string is loaded as UTF-8 HTML with no base URL.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreateView reads back.
        outState.putString("content", content);
    }

}
