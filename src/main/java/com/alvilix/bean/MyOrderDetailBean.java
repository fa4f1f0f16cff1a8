/*
 * Models the detail reply for one of the worker's own orders: a single data object with status,
 * reschedule count, fee review, customer, address, money parts, pickup details and two nested
 * lists. The outer AttrsListBean holds order-level extra charges (name, money). Each GoodsListBean
 * holds one goods line with its own nested AttrsListBean of name, count and price. The two
 * AttrsListBean types share a simple name but are different classes with different JSON keys.
 * Every field is filled by reflective parsing, so field names must keep the exact spelling of the
 * keys.
 */
package com.alvilix.bean;

import java.util.List;

/**
 * 我的订单详情（/app/order/myorderinfo.do 返回，Gson 解析）
 */
public class MyOrderDetailBean {
    private int code;
    private String message;
    /**
     * A single object, not a list; it is null when the reply has no data key.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        /** 订单状态 3 已接单，4 已预约，5 已打卡，6 服务完成，7/8 已结单，9/10 已付款 */
        private int states;
        /** 改约次数 */
        private int times;
        /** 增加费用审核结果 "1" 通过，"0" 待审核，"-1" 拒绝 */
        private String checkResult;
        private String exceptionReason;
        private String exceptionDescription;
        private String customerName;
        private String customerPhone;
        private String orderNum;
        private String statusTime;
        private String type;
        private String catName;
        private String province;
        private String city;
        private String district;
        private String address;
        private String desc;
        private int amount;
        private int customerPay;
        private int baseMoney;
        private int isPS;
        private int distribution;
        private int urgentMoney;
        private int goods;
        private String logisticsCompany;
        private String logisticsSingle;
        private String pickupPassword;
        private String pickupPhone;
        private String pickupAddress;
        private String descr;
        private List<AttrsListBean> attrsList;
        private List<GoodsListBean> goodsList;

        public int getId() {
            return id;
        }

        /**
         * The field note pairs 7/8 and 9/10, so a test for a closed order must accept both values,
         * e.g. states == 7 || states == 8.
         */
        public int getStates() {
            return states;
        }

        /**
         * 0 both when the order was never rescheduled and when the key is missing.
         */
        public int getTimes() {
            return times;
        }

        /**
         * Compare as a String against "1", "0" or "-1". A missing key gives null, so call equals
         * on the literal.
         */
        public String getCheckResult() {
            return checkResult;
        }

        public String getExceptionReason() {
            return exceptionReason;
        }

        public String getExceptionDescription() {
            return exceptionDescription;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getCustomerPhone() {
            return customerPhone;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getStatusTime() {
            return statusTime;
        }

        public String getType() {
            return type;
        }

        public String getCatName() {
            return catName;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getAddress() {
            return address;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * The money fields here are all int, so their JSON values must be whole numbers to parse.
         */
        public int getAmount() {
            return amount;
        }

        /**
         * The key is customerPay here but customerPayment in OrderDetailBean, so the two replies
         * cannot share one parser class.
         */
        public int getCustomerPay() {
            return customerPay;
        }

        public int getBaseMoney() {
            return baseMoney;
        }

        /**
         * OrderDetailBean documents the same key as 1 for a delivery order.
         */
        public int getIsPS() {
            return isPS;
        }

        public int getDistribution() {
            return distribution;
        }

        public int getUrgentMoney() {
            return urgentMoney;
        }

        /**
         * OrderDetailBean documents the same key as the goods count.
         */
        public int getGoods() {
            return goods;
        }

        public String getLogisticsCompany() {
            return logisticsCompany;
        }

        public String getLogisticsSingle() {
            return logisticsSingle;
        }

        public String getPickupPassword() {
            return pickupPassword;
        }

        public String getPickupPhone() {
            return pickupPhone;
        }

        public String getPickupAddress() {
            return pickupAddress;
        }

        public String getDescr() {
            return descr;
        }

        /**
         * Order-level charge items with the all-lower-case keys attrname and attrmoney.
         */
        public List<AttrsListBean> getAttrsList() {
            return attrsList;
        }

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
        }

        /**
         * Its keys attrname and attrmoney differ from the goods-level attrName, so objects of the
         * two AttrsListBean classes cannot stand in for each other.
         */
        public static class AttrsListBean {
            private String attrname;
            private int attrmoney;

            public String getAttrname() {
                return attrname;
            }

            public int getAttrmoney() {
                return attrmoney;
            }
        }

        /**
         * One goods line. goodsImg is a list of image strings rather than a single one.
         */
        public static class GoodsListBean {
            private String goodsName;
            private List<String> goodsImg;
            private int goodsNum;
            private String goodsBrand;
            /**
             * The field name matches the JSON key descripation as the server spells it; renaming
             * it would leave the value null.
             */
            private String descripation;
            private List<AttrsListBean> attrsList;

            public String getGoodsName() {
                return goodsName;
            }

            public List<String> getGoodsImg() {
                return goodsImg;
            }

            public int getGoodsNum() {
                return goodsNum;
            }

            public String getGoodsBrand() {
                return goodsBrand;
            }

            public String getDescripation() {
                return descripation;
            }

            public List<AttrsListBean> getAttrsList() {
                return attrsList;
            }

            /**
             * Inside GoodsListBean the simple name AttrsListBean resolves to this class, so a
             * goods line's attrsList holds name, count and price items, not the order-level
             * charges.
             */
            public static class AttrsListBean {
                private String attrName;
                /**
                 * attNum and attPrice are stored as sent; no line total is computed from them
                 * here.
                 */
                private int attNum;
                private int attPrice;

                public String getAttrName() {
                    return attrName;
                }

                public int getAttNum() {
                    return attNum;
                }

                public int getAttPrice() {
                    return attPrice;
                }
            }
        }
    }
}
