/*
 * Models the grab-order detail reply: one data object with customer and business phones, address
 * parts, money parts, pickup data and two lists. It is read-only once reflective parsing has
 * filled it. Its shape follows MyOrderDetailBean, but the keys differ. The paid amount is
 * customerPayment here against customerPay there, and the goods lines have no brand or nested
 * attribute list.
 */
package com.alvilix.bean;

import java.util.List;

/**
 * 抢单详情（/app/order/orderinfo.do 返回，Gson 解析）
 */
public class OrderDetailBean {
    private int code;
    private String message;
    /**
     * Null when the reply has no data key.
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
        private String customerPhone;
        private String customerName;
        private String businessPhone;
        private String catName;
        private String type;
        private String orderNum;
        private String province;
        private String city;
        private String district;
        private String address;
        private String desc;
        private int baseMoney;
        /** 1 为配送订单 */
        private int isPS;
        private int distribution;
        private int urgentMoney;
        private int amount;
        private int customerPayment;
        private String logisticsCompany;
        private String logisticsSingle;
        private String pickupPassword;
        private String pickupPhone;
        /** 货物数量 */
        private int goods;
        private String pickupAddress;
        private String descr;
        private List<AttrsListBean> attrsList;
        private List<GoodsListBean> goodsList;

        public String getCustomerPhone() {
            return customerPhone;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getBusinessPhone() {
            return businessPhone;
        }

        public String getCatName() {
            return catName;
        }

        public String getType() {
            return type;
        }

        public String getOrderNum() {
            return orderNum;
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
         * baseMoney, distribution, urgentMoney, amount and customerPayment are separate int
         * figures; the class computes no total from them, and each needs a whole-number JSON
         * value.
         */
        public int getBaseMoney() {
            return baseMoney;
        }

        /**
         * Only 1 marks a delivery order. A missing key gives 0, which reads as not a delivery.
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

        public int getAmount() {
            return amount;
        }

        public int getCustomerPayment() {
            return customerPayment;
        }

        public String getLogisticsCompany() {
            return logisticsCompany;
        }

        public String getLogisticsSingle() {
            return logisticsSingle;
        }

        /**
         * Like the other pickup strings, this is null when its key is absent.
         */
        public String getPickupPassword() {
            return pickupPassword;
        }

        public String getPickupPhone() {
            return pickupPhone;
        }

        public int getGoods() {
            return goods;
        }

        public String getPickupAddress() {
            return pickupAddress;
        }

        public String getDescr() {
            return descr;
        }

        public List<AttrsListBean> getAttrsList() {
            return attrsList;
        }

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
        }

        /**
         * Uses the same lower-case keys as the order-level list in MyOrderDetailBean, but it is a
         * separate class, so values must be copied to move between the two.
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
         * Unlike the goods line in MyOrderDetailBean, it has no goodsBrand or attribute list. Gson
         * ignores extra keys in the JSON, so parsing still succeeds if they are sent.
         */
        public static class GoodsListBean {
            private String goodsName;
            private int goodsNum;
            /**
             * The spelling matches the JSON key; a corrected name would no longer receive the
             * value.
             */
            private String descripation;
            private List<String> goodsImg;

            public String getGoodsName() {
                return goodsName;
            }

            public int getGoodsNum() {
                return goodsNum;
            }

            public String getDescripation() {
                return descripation;
            }

            public List<String> getGoodsImg() {
                return goodsImg;
            }
        }
    }
}
