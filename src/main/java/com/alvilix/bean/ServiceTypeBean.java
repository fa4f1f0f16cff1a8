/*
 * The nested DataBean pairs a server item {id, typeName} with view state: two icon resource ids
 * and a checked flag. One object therefore serves both for parsing and for a selectable list. The
 * outer class has no fields.
 */
package com.alvilix.bean;

/**
 * 服务类型（安装、维修、配送、量尺、拆装，data 项 {id, typeName}，JsonParseUtils.ParseJsonForServiceType 解析）
 */
public class ServiceTypeBean {

    public static class DataBean {
        private int id;
        private String typeName;
        /** 未选中时的图标（mipmap id，0 表示没有） */
        private int bitmapNormal;
        /** 选中时的图标（mipmap id，0 表示没有） */
        private int bitmapPressed;
        /** 是否被选中 */
        private boolean checked;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        /**
         * 0 means no icon, and 0 is never a valid Android resource id, so a view must skip setting
         * an image when it sees 0.
         */
        public int getBitmapNormal() {
            return bitmapNormal;
        }

        public void setBitmapNormal(int bitmapNormal) {
            this.bitmapNormal = bitmapNormal;
        }

        public void setBitmapPressed(int bitmapPressed) {
            this.bitmapPressed = bitmapPressed;
        }

        /**
         * false by default, so a freshly built list starts with nothing selected.
         */
        public boolean isChecked() {
            return checked;
        }

        /**
         * Only changes this object; sending the chosen ids to the server is a separate step.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
