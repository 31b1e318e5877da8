/*
 * Shows a server-side task list and lets the user run one task while a blocking dialog reports its
 * progress. requestData fetches the list and pullList swaps it into the adapter, which was built
 * on the shared rwdatas list; it runs from initData and again half a second after each resume.
 * Tapping a row's run button opens the dialog through showZhixing, which stores the dialog's
 * progress views in fields. requestZhixing's callback updates those views and re-posts the same
 * task until the server reports it finished or stopped.
 */
package com.quaneza.yshz;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quaneza.yshz.adapter.RenwuSjListBean;
import com.quaneza.yshz.adapter.RenwulisAdapter;
import com.quaneza.yshz.http.MyHttpClient;
import com.quaneza.yshz.http.MyRequestCallBackNoCache;
import com.quaneza.yshz.http.StatusBean;

import java.util.ArrayList;
import java.util.List;

public class RenwuListActivity extends NormalBasicActivity {
    private ImageView iv_renwu_back;
    private RecyclerView rv_renwu_list;
    private RenwulisAdapter renwulisAdapter;
    private TextView iv_addrenwu;

    /**
     * Backing list handed to the adapter at construction; later loads go through replaceData, and
     * requestZhixing reads rows through the adapter's getData() rather than this field.
     */
    List<RenwuSjListBean.ItemsBean> rwdatas = new ArrayList<>();
    private View view_loading_rwlist;
    /**
     * These three fields point at the dialog most recently opened by showZhixing, and the request
     * callbacks update and dismiss whichever one is current.
     */
    private Dialog rwuzxDialog;
    private ProgressBar progress_bar_zxjd;
    private TextView tv_zx_jindu;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_renwu_list;
    }

    @Override
    public void statusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColorForSwipeBack(this, ResourceUtils.getColor(R.color.blue_color));
            // Makes the layout's root view fit system windows so its content sits below the status
            // bar; a layout with no root child is skipped.
            View content = ((ViewGroup) findViewById(Window.ID_ANDROID_CONTENT)).getChildAt(0);
            if (content != null) {
                content.setFitsSystemWindows(true);
            }
            StatusBarUtil.setStatusBarDarkMode(this);
        }
    }


    @Override
    protected void initView() {
        iv_renwu_back = findViewById(R.id.iv_renwu_back);
        rv_renwu_list = findViewById(R.id.rv_renwu_list);
        iv_addrenwu = findViewById(R.id.iv_addrenwu);
        view_loading_rwlist = findViewById(R.id.view_loading_rwlist);

        rv_renwu_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        renwulisAdapter = new RenwulisAdapter(R.layout.item_renwu_sjly, rwdatas);
        rv_renwu_list.setAdapter(renwulisAdapter);
    }

    @Override
    protected void initListener() {
        iv_renwu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        iv_addrenwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.jumpToActivity(RenwuListActivity.this, ChooseDeleteActivity.class, 2, false);
            }
        });

        // Only the run button inside a row starts a task, and other child clicks are ignored;
        // position is the adapter index used to look up the task id.
        renwulisAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.bt_renwu_zx) {
                    showZhixing(position);
                }
            }
        });

    }

    private void showZhixing(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View theview = View.inflate(this, R.layout.dialog_zhixingrwnwu, null);

        progress_bar_zxjd = theview.findViewById(R.id.progress_bar_zxjd);
        tv_zx_jindu = theview.findViewById(R.id.tv_zx_jindu);

        builder.setView(theview);
        // Back presses and outside taps cannot close the dialog, so only the request outcomes in
        // requestZhixing dismiss it.
        builder.setCancelable(false);
        rwuzxDialog = builder.show();
        rwuzxDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        requestZhixing(position);
    }

    private void requestZhixing(final int position) {
        String[] keys = new String[]{"id"};
        // The id is looked up from the adapter's current data at this position on every call,
        // including each repeated poll.
        String[] values = new String[]{String.valueOf(renwulisAdapter.getData().get(position).id)};

        MyHttpClient.post("http://tasks.example:8000/sjly/settask", this, keys, values, new MyRequestCallBackNoCache() {
            @Override
            public void onSuccess(String jsons) {
                StatusBean statusBean = MyHttpClient.pulljsonData(jsons, StatusBean.class);
                // A reply that cannot be parsed goes through onFailure, so it only closes the
                // dialog.
                if (statusBean == null) {
                    onFailure();
                } else if (statusBean.code == 200) {
                    showLongToast("任务执行完毕");
                    rwuzxDialog.dismiss();
                    requestData();
                } else if (statusBean.code == 100) {
                    // Percentage done is (count - num) / count; e.g. count 40 and num 10 give 30 /
                    // 40 * 100 = 75. The int cast truncates toward zero.
                    int progress = (int) ((double) (statusBean.count - statusBean.num) / statusBean.count * 100);
                    progress_bar_zxjd.setProgress(progress);
                    tv_zx_jindu.setText("已完成 (" + progress + "%)");
                    // Code 100 means still running, and the same request is re-posted as soon as
                    // each reply arrives with no delay, so the server's response time paces the
                    // loop.
                    requestZhixing(position);
                } else {
                    // Any other code shows the server's message and closes the dialog without
                    // reloading the list.
                    showLongToast(statusBean.msg);
                    rwuzxDialog.dismiss();
                }
            }

            @Override
            public void onFailure() {
                rwuzxDialog.dismiss();
            }
        });
    }

    @Override
    protected void initData() {
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (renwulisAdapter != null) {
            // Reloads the list 500 ms after every resume, e.g. on returning from the add screen;
            // the adapter check skips this when the views are not built yet.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestData();
                }
            }, 500);
        }
    }

    private void requestData() {
        MyHttpClient.get("http://tasks.example:8000/sjly/gettask", this, new MyRequestCallBackNoCache() {
            @Override
            public void onSuccess(String jsons) {
                // The loading overlay is hidden only on success; on failure it stays visible and
                // the list is unchanged.
                view_loading_rwlist.setVisibility(View.GONE);
                pullList(jsons);
            }

            @Override
            public void onFailure() {

            }
        });
    }


    /**
     * 解析列表
     */
    private void pullList(String jsons) {
        RenwuSjListBean renwuSjListBean = MyHttpClient.pulljsonData(jsons, RenwuSjListBean.class);
        // A null or item-less reply keeps the current rows; otherwise replaceData swaps in the
        // whole list, so repeated loads never duplicate rows.
        if (renwuSjListBean != null && renwuSjListBean.items != null) {
            renwulisAdapter.replaceData(renwuSjListBean.items);
        }
    }
}
