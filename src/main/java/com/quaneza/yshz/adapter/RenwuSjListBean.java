/*
 * Gson target for the task list reply: an items array whose entries carry id, name and status.
 */
package com.quaneza.yshz.adapter;

import java.util.List;

public class RenwuSjListBean {
    public List<ItemsBean> items;

    public static class ItemsBean {
        public int id;
        public String name;
        public String status;
    }
}
