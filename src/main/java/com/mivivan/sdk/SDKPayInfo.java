/*
 * Order data passed to the SDK for a payment. productInfo, serverName, extInfo and notifyUrl have
 * getters but no setters in this class, so here they stay null. serverId has no setter either and
 * keeps its initial value.
 */
package com.mivivan.sdk;

/**
 * SDK支付订单信息
 */
public class SDKPayInfo {
    private String productId;
    private String productName;
    private String productInfo;
    private String cpOrderId;
    /**
     * Stored as given; this class applies no unit or bounds.
     */
    private int amount;
    /**
     * Starts at -1 rather than the int default of 0, and no method in this class changes it.
     */
    private int serverId = -1;
    private String serverName;
    private String roleId;
    private String roleName;
    private String extInfo;
    private String notifyUrl;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
