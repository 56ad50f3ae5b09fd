package com.zx.yiqianyiwlpt.bean.db;

import com.zx.yiqianyiwlpt.bean.BaseResponseBean;

import java.util.List;

/**
 * Reply of inCode 601008 (system configuration): content.items, one row per asked cfgName (all
 * rows when no name is given).
 */
public class SystemConfigBean extends BaseResponseBean {

    private SystemConfigContentBean content;

    public SystemConfigContentBean getContent() {
        return content;
    }

    public void setContent(SystemConfigContentBean content) {
        this.content = content;
    }

    /**
     * content of the 601008 reply.
     */
    public static class SystemConfigContentBean {

        private List<SystemConfigItemBean> items;

        public List<SystemConfigItemBean> getItems() {
            return items;
        }

        public void setItems(List<SystemConfigItemBean> items) {
            this.items = items;
        }
    }
}
