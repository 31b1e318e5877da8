/*
 * Lets the user clear server data in one of three scopes, "all", "game" or "soft", after
 * confirming with a verification code. Each scope button stores its value in mode and opens the
 * code dialog through getVerycode, which immediately asks the server to issue a code. A 200 reply
 * starts a 60-second countdown that disables the resend button, and isLunxun blocks further code
 * requests while it runs. Submitting a non-empty code closes the dialog, shows the loading overlay
 * and posts mode and code. The server's reply message is then shown in tv_smg and in a toast.
 */
package com.quaneza.yshz;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaneza.yshz.http.MyHttpClient;
import com.quaneza.yshz.http.MyRequestCallBackNoCache;
import com.quaneza.yshz.http.StatusBean;
import com.lzy.okgo.OkGo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ShujugengxinActivity extends NormalBasicActivity {
    private TextView tv_smg;
    private View view_loading_shuju;
    /**
     * Sent as "type" and read only when the delete request is built, so it holds the scope of
     * whichever button was tapped last.
     */
    private String mode = "all";
    private Dialog typeDialog;
    private EditText et_verycode;
    private Button bt_getCode;
    /**
     * True while the countdown runs; the resend button checks it so no new code is requested
     * before the countdown ends.
     */
    private boolean isLunxun = false;
    /**
     * Handle of the most recent countdown, kept so onDestroy can stop it.
     */
    private Disposable bt_lunxun;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shujugengxin;
    }

    @Override
    public void statusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColorForSwipeBack(this, ResourceUtils.getColor(R.color.blue_color));
            View content = ((ViewGroup) findViewById(Window.ID_ANDROID_CONTENT)).getChildAt(0);
            if (content != null) {
                content.setFitsSystemWindows(true);
            }
            StatusBarUtil.setStatusBarDarkMode(this);
        }
    }

    @Override
    protected void initView() {
        tv_smg = findViewById(R.id.tv_smg);
        view_loading_shuju = findViewById(R.id.view_loading_shuju);
        findViewById(R.id.iv_qk_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Each of the three buttons sets mode before opening the dialog, so the scope and the code
        // are always sent together from the same tap.
        findViewById(R.id.bt_qingkongAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode = "all";
                getVerycode();
            }
        });
        findViewById(R.id.bt_qingkongGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode = "game";
                getVerycode();
            }
        });
        findViewById(R.id.bt_qingkongSoft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode = "soft";
                getVerycode();
            }
        });
    }

    private void requestShanchu(String verycode) {
        String[] keys = new String[]{"type", "code"};
        String[] values = new String[]{mode, verycode};

        MyHttpClient.post("http://tasks.example:8000/sjly/setunhz", this, keys, values, new MyRequestCallBackNoCache() {
            @Override
            public void onSuccess(String jsons) {
                // The overlay is hidden whether or not the reply parses; an unparseable reply
                // leaves tv_smg unchanged.
                view_loading_shuju.setVisibility(View.GONE);

                StatusBean statusBean = MyHttpClient.pulljsonData(jsons, StatusBean.class);
                if (statusBean != null) {
                    tv_smg.setText(statusBean.msg);

                    showLongToast(statusBean.msg);
                }
            }

            @Override
            public void onFailure() {
                view_loading_shuju.setVisibility(View.GONE);
                showLongToast("服务器请求失败");
                // Besides hiding the overlay and showing a toast, this cancels every pending OkGo
                // request, not just this one.
                OkGo.getInstance().cancelAll();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    /**
     * A new dialog is built on each call and its views replace et_verycode, bt_getCode and
     * typeDialog, so the listeners and the countdown act on the newest dialog's views.
     */
    private void getVerycode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View theview = View.inflate(this, R.layout.dialog_getvericode, null);

        et_verycode = theview.findViewById(R.id.et_verycode);
        bt_getCode = theview.findViewById(R.id.bt_getCode);
        bt_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps during the countdown are ignored.
                if (!isLunxun) {
                    requestVeryCode();
                }
            }
        });

        theview.findViewById(R.id.bt_zhixing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = et_verycode.getText().toString().trim();
                // The input is trimmed first; a blank code keeps the dialog open and shows a
                // prompt.
                if (!code.isEmpty()) {
                    typeDialog.dismiss();
                    view_loading_shuju.setVisibility(View.VISIBLE);
                    requestShanchu(code);
                } else {
                    showLongToast("请输入验证码");
                }
            }
        });

        builder.setView(theview);
        // The dialog can be cancelled, but cancelling does not stop a running countdown; it goes
        // on until it ends or the activity is destroyed.
        builder.setCancelable(true);
        typeDialog = builder.show();
        typeDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // A code is requested as soon as the dialog opens, and the button only serves to resend.
        requestVeryCode();
    }

    /**
     * 获取验证码
     */
    private void requestVeryCode() {
        MyHttpClient.get("http://tasks.example:8000/sjly/addcode", this, new MyRequestCallBackNoCache() {
            @Override
            public void onSuccess(String jsons) {
                StatusBean statusBean = MyHttpClient.pulljsonData(jsons, StatusBean.class);
                if (statusBean != null) {
                    // Only code 200 starts the countdown, while the server's message is shown for
                    // every reply that parses.
                    if (statusBean.code == 200) changeButtonStatus();
                    showLongToast(statusBean.msg);
                }
            }

            @Override
            public void onFailure() {
                showLongToast("服务器请求失败");
                OkGo.getInstance().cancelAll();
            }
        });
    }

    /**
     * 获取验证码后切换按钮的状态
     */
    private void changeButtonStatus() {
        // intervalRange(1, 60, 0, 1 s) emits 1 through 60, the first at once and then one per
        // second, and observeOn delivers each on the main thread so views may be changed. The
        // first tick shows "59s"; the 60th, about 59 seconds in, writes "0s" and then restores the
        // button at once.
        bt_lunxun = Observable.intervalRange(1, 60, 0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        bt_getCode.setClickable(false);
                        isLunxun = true;
                        bt_getCode.setText((60 - aLong) + "s 重新获取");
                        bt_getCode.setBackgroundResource(R.drawable.bg_yzm_bt_not_click);
                        if (aLong == 60) {
                            isLunxun = false;
                            bt_getCode.setText("重新获取");
                            bt_getCode.setClickable(true);
                            bt_getCode.setBackgroundResource(R.drawable.bg_yzm_bt_nor);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bt_lunxun != null) {
            if (!bt_lunxun.isDisposed()) {
                bt_lunxun.dispose();//退出界面时取消轮询
            }
        }
    }
}
