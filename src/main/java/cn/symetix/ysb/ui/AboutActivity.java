/*
 * Shows the about layout and writes a fixed version label into versionTv after super.onCreate;
 * versionTv is null-checked before use, and clicks do nothing.
 */
package cn.symetix.ysb.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.symetix.ysb.R;

public class AboutActivity extends BaseSwipeBackActivity {

    @BindView(R.id.about_version)
    TextView versionTv;

    @Override
    public int getContentView() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.versionTv != null) {
            this.versionTv.setText("当前版本 : v1.4");
        }
    }

    @Override
    public void onClick(View v) {

    }
}
