/*
 * Shows a three-column grid of nine video sites, each with a name and an icon, over a decoded
 * background image and a top banner. Tapping an icon opens YsWebActivity with that site's address.
 * ysnames, ysIcons and websites are parallel arrays matched by index, so an entry added, removed
 * or moved in one must be changed the same way in all three.
 */
package com.quaneza.yshz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quaneza.yshz.adapter.YsadAdapter;
import com.sunfusheng.glideimageview.GlideImageLoader;

import java.util.Arrays;

public class YingshiMainActivity extends NormalBasicActivity {
    private RecyclerView ry_adslist;
    private YsadAdapter ysadAdapter;
    private String[] ysnames = {"牛牛美剧", "4K蓝光原盘", "XijingTv", "YYDSfans", "分派电影", "音范丝", "磁力熊", "悠悠MP4", "高清电影天堂"};
    /**
     * Boxed Integer lets Arrays.asList give a List<Integer>; an int[] would become a one-element
     * list holding the array.
     */
    private Integer[] ysIcons = {R.drawable.ys1, R.drawable.ys2, R.drawable.ys3, R.drawable.ys4, R.drawable.ys5, R.drawable.ys6, R.drawable.ys7, R.drawable.ys8, R.drawable.ys9};
    private String[] websites = {"http://www.nnmeiju.com/",
            "https://www.bugutv.cn/4kmovie",
            "http://xijing.tv/movie/index",
            "https://yyds.fans",
            "https://ifenpaidy.com/",
            "https://www.yinfans.net/",
            "https://www.cilixiong.com/",
            "https://www.uump4.net/",
            "https://www.bddytt.com/"};

    @Override
    protected int getLayoutId() {
        return R.layout.yshzsy_activity;
    }

    /**
     * setBackground exists only from API 16, which this annotation records.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initView() {
        ry_adslist = findViewById(R.id.ry_adslist);
        ImageView im_topad = findViewById(R.id.im_topad);
        LinearLayout ll_ysbg = findViewById(R.id.ll_ysbg);
        GlideImageLoader.create(im_topad).loadLocalImage(R.drawable.ysgg, R.color.white_color);
        // The background is decoded through readBitMap with reduced-memory options instead of
        // being set as a resource directly.
        ll_ysbg.setBackground(new BitmapDrawable(readBitMap(this, R.drawable.ysbg)));
        // Three columns, so the nine entries fill three rows.
        ry_adslist.setLayoutManager(new GridLayoutManager(this, 3));
        ysadAdapter = new YsadAdapter(R.layout.item_yshz_ad, Arrays.asList(ysnames), Arrays.asList(ysIcons));
        ry_adslist.setAdapter(ysadAdapter);

    }

    @Override
    protected void initListener() {
        ysadAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only icon taps open a site, and position indexes websites, so the adapter must
                // never show more items than websites holds.
                if (view.getId() == R.id.im_ysicon) {
                    String[] keys = new String[]{"website"};
                    // Passed under "website", the key YsWebActivity reads back with
                    // getStringExtra.
                    Object[] values = new Object[]{websites[position]};
                    IntentUtils.jumpToActivityWithParams(YingshiMainActivity.this, YsWebActivity.class, 2, false, keys, values);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    private static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory but
        // dropping transparency.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
    }
}
