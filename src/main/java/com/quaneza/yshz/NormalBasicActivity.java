/*
 * Base screen whose onCreate sets the subclass's layout, then calls statusBarColor, initView,
 * initListener and initData in that order, so views exist before listeners and data loading use
 * them. It also offers a long-toast helper; statusBarColor does nothing unless overridden.
 */
package com.quaneza.yshz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public abstract class NormalBasicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        statusBarColor();
        initView();
        initListener();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    public void statusBarColor() {
    }

    public void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
