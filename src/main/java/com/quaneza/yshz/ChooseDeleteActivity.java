/*
 * Screen with three buttons, each posting an add-task request whose form field "type" is the
 * clicked button's tag. The server's status reply is shown as a long toast, and the screen closes
 * only when its code is 200. A reply Gson cannot parse shows the same failure toast as a network
 * error.
 */
package com.quaneza.yshz;

import android.view.View;

import com.quaneza.yshz.http.MyHttpClient;
import com.quaneza.yshz.http.MyRequestCallBackNoCache;
import com.quaneza.yshz.http.StatusBean;

public class ChooseDeleteActivity extends NormalBasicActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_delete;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_qk_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        View.OnClickListener chooseListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button's tag, set outside this code, is the task type sent to the server.
                requestAdd((String) view.getTag());
            }
        };
        // One listener serves all three buttons, since only their tags differ.
        for (int id : new int[]{R.id.bt_qingkongAll, R.id.bt_qingkongGame, R.id.bt_qingkongSoft}) {
            findViewById(id).setOnClickListener(chooseListener);
        }
    }

    @Override
    protected void initData() {
    }

    private void requestAdd(String type) {
        MyHttpClient.post("http://tasks.example:8000/sjly/addtask", this, new String[]{"type"}, new String[]{type}, new MyRequestCallBackNoCache() {
            @Override
            public void onSuccess(String jsons) {
                StatusBean statusBean = MyHttpClient.pulljsonData(jsons, StatusBean.class);
                // pulljsonData gives null for text it cannot parse, for example a non-numeric
                // code, so such replies fall back to the failure toast.
                if (statusBean == null) {
                    onFailure();
                    return;
                }
                showLongToast(statusBean.msg);
                if (statusBean.code == 200) {
                    finish();
                }
            }

            @Override
            public void onFailure() {
                showLongToast("服务器请求失败");
            }
        });
    }
}
