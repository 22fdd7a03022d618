/*
 * A plain mutable carrier for one order. The game fills in the server, role, product, order id and
 * callback fields. InnerOrderInfo moves all sixteen fields in and out through these accessors, so
 * a new field stays behind in copies unless its copy method handles it too.
 */
package com.cybenia.sdk.model;

/**
 * Order the game hands to the SDK. aldOrderId, channelProductId and ext are filled from the SDK
 * server's order-create reply; amount may be replaced by the server's amount_pay.
 */
public class OrderInfo {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * roleLevel is stored as a String, and nothing here checks that it is numeric.
     */
    private String roleLevel;
    private String uid;
    private String productDesc;
    private String productName;
    private String producId;
    private String cpOrderId;
    /**
     * callbackURL and callbackInfo are stored and copied exactly as given; nothing here builds or
     * checks them.
     */
    private String callbackURL;
    private String callbackInfo;
    private String aldOrderId;
    private String channelProductId;
    private String ext;
    /**
     * The only primitive field, so it reads 0.0 until set, while every String field starts out
     * null.
     */
    private double amount;

    /**
     * The accessors neither copy nor validate: setters accept null, and getters hand back the
     * stored reference.
     */
    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProducId() {
        return producId;
    }

    public void setProducId(String producId) {
        this.producId = producId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getAldOrderId() {
        return aldOrderId;
    }

    public void setAldOrderId(String aldOrderId) {
        this.aldOrderId = aldOrderId;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * amount is a double, so a value such as 0.1 is held approximately; setAmount(6) shows up as
     * amount=6.0 in toString.
     */
    public double getAmount() {
        return amount;
    }

    /**
     * There is no range check, so zero or negative amounts are stored as given.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        // Prints every field, and AldGameManger.pay logs this text. A null String field appears as
        // 'null' inside the quotes, for example serverId='null'.
        return "OrderInfo{" +
                "serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", uid='" + uid + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", productName='" + productName + '\'' +
                ", producId='" + producId + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", callbackURL='" + callbackURL + '\'' +
                ", callbackInfo='" + callbackInfo + '\'' +
                ", aldOrderId='" + aldOrderId + '\'' +
                ", channelProductId='" + channelProductId + '\'' +
                ", ext='" + ext + '\'' +
                ", amount=" + amount +
                '}';
    }
}
