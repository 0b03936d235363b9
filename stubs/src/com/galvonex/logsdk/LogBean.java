/* Stand-in for the closed log SDK's configuration (com.galvonex.logsdk, not served): groups of log tags. */
package com.galvonex.logsdk;

import java.util.List;

public class LogBean {
    private List<TagBean> tag;

    public List<TagBean> getTag() {
        return tag;
    }

    public static class TagBean {
        private String group;
        private List<TagConfigBean> tagConfig;

        public String getGroup() {
            return group;
        }

        public List<TagConfigBean> getTagConfig() {
            return tagConfig;
        }

        public static class TagConfigBean {
            private String key;

            public String getKey() {
                return key;
            }
        }
    }
}
