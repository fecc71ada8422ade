/*
 * Holds the payment details the game sends, filled through setters and read back through getters.
 * Nothing here validates or converts values: unset strings stay null and unset ints stay 0.
 * serverName and roleLevel have setters but no getters, so the values stored in them can't be read
 * back through this class.
 */
package com.mivivan.myapplication;

/**
 * 游戏传来的支付信息
 */
public class PayInfo {
    private String userId;
    /**
     * Stored exactly as given; this class defines no unit or range for it.
     */
    private int amount;
    private int moduleType;
    private String productId;
    private String productName;
    private String productInfo;
    private int serverId;
    private String serverName;
    private String roleName;
    private int roleLevel;
    private String roleId;
    /**
     * Kept verbatim as a string, like loginTime below.
     */
    private String gameToken;
    private String loginTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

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

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    /**
     * Write-only: there is no getServerName in this class.
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Write-only as well: there is no getRoleLevel in this class.
     */
    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getGameToken() {
        return gameToken;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }
}
