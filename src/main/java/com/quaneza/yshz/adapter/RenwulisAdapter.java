/*
 * Adapter for the task list: each row shows a task's name and status, and its execute button is
 * registered as a child click, so taps reach the adapter's item-child listener with the row
 * position.
 */
package com.quaneza.yshz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaneza.yshz.R;

import java.util.List;

public class RenwulisAdapter extends BaseQuickAdapter<RenwuSjListBean.ItemsBean, BaseViewHolder> {

    public RenwulisAdapter(int layoutResId, List<RenwuSjListBean.ItemsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RenwuSjListBean.ItemsBean item) {
        helper.setText(R.id.tv_renwu_name, item.name);
        helper.setText(R.id.tv_renwu_status, item.status);
        helper.addOnClickListener(R.id.bt_renwu_zx);
    }
}
