/*
 * The outer class has no fields. The nested DataBean is one {id, categoryName} item with setters,
 * so a manual parser can build the list one item at a time.
 */
package com.alvilix.bean;

/**
 * 服务类目（家具、家电……，data 项 {id, categoryName}，JsonParseUtils.ParseJsonForServiceCategory 解析）
 */
public class ServiceCategoryBean {

    public static class DataBean {
        /**
         * An int, so 0 is what an item gets when no id was set.
         */
        private int id;
        private String categoryName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }
    }
}
