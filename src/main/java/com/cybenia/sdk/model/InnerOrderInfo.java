package com.cybenia.sdk.model;

/**
 * The order currently being paid, kept process-wide. setOrderInfo copies the fields in, so later
 * changes to the caller's object do not reach it; toOrderInfo hands out a fresh copy.
 */
public class InnerOrderInfo extends OrderInfo {

    private InnerOrderInfo() {
    }

    private static class SingletonHolder {
        private static final InnerOrderInfo INSTANCE = new InnerOrderInfo();
    }

    public static InnerOrderInfo getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        copy(orderInfo, this);
    }

    public OrderInfo toOrderInfo() {
        OrderInfo orderInfo = new OrderInfo();
        copy(this, orderInfo);
        return orderInfo;
    }

    private static void copy(OrderInfo from, OrderInfo to) {
        to.setServerId(from.getServerId());
        to.setServerName(from.getServerName());
        to.setRoleId(from.getRoleId());
        to.setRoleName(from.getRoleName());
        to.setRoleLevel(from.getRoleLevel());
        to.setUid(from.getUid());
        to.setProductDesc(from.getProductDesc());
        to.setProductName(from.getProductName());
        to.setProducId(from.getProducId());
        to.setCpOrderId(from.getCpOrderId());
        to.setCallbackURL(from.getCallbackURL());
        to.setCallbackInfo(from.getCallbackInfo());
        to.setAldOrderId(from.getAldOrderId());
        to.setChannelProductId(from.getChannelProductId());
        to.setExt(from.getExt());
        to.setAmount(from.getAmount());
    }
}
