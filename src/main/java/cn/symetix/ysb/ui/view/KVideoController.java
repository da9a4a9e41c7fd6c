/*
 * Video controller overlay that adds share and back buttons to the base controller's play,
 * full-screen and seek controls, and passes clicks out to the caller. The base class inflates the
 * given layout first; the constructor then looks up the two extra image views and gives them the
 * same click handler. Each click runs the base handling first and then goes to an optional
 * OnInteractionListener.
 */
package cn.symetix.ysb.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import cn.symetix.ysb.R;

@SuppressLint("ViewConstructor")
public class KVideoController extends SuperVideoOnController implements View.OnClickListener {
    private Context mContext;
    private ImageView iv_share;
    private ImageView iv_back;

    public KVideoController(@NonNull Context context,@LayoutRes int layoutRes) {
        super(context,layoutRes);
        mContext = context;
        // These two lookups are not null-checked as the base class lookups are, so the layout
        // passed in must contain both iv_share and iv_back.
        iv_share = (ImageView) super.findViewById(R.id.iv_share);
        iv_back = (ImageView) super.findViewById(R.id.iv_back);

        iv_share.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }
    private OnInteractionListener onInteractionListener;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class registers this same object for play/pause, full-screen and definition
        // clicks, so the listener hears those as well as share and back.
        if (onInteractionListener != null)
            onInteractionListener.onBtnClick(v);
    }

    public void setOnInteractionListener(OnInteractionListener onInteractionListener){
        this.onInteractionListener = onInteractionListener;
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
            default:
                break;
        }
    }


    public interface OnInteractionListener{
        void onBtnClick(View v);
    }

}
