/*
 * Site grid adapter pairing each name with the icon at the same position in a parallel list; the
 * icon is the row's clickable child.
 */
package com.quaneza.yshz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaneza.yshz.R;

import java.util.List;

public class YsadAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private List<Integer> icons;

    public YsadAdapter(int layoutResId, List<String> names, List<Integer> icons) {
        super(layoutResId, names);
        this.icons = icons;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_ysname, item);
        // icons needs an entry for every name position, or get throws IndexOutOfBoundsException.
        helper.setImageResource(R.id.im_ysicon, icons.get(helper.getLayoutPosition()));
        helper.addOnClickListener(R.id.im_ysicon);
    }
}
