/*
 * Plain holder for a game role's identifiers, level, server and balance, all kept as strings; the
 * setters fill it in and toString turns it into JSON text.
 */
package com.cybenia.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game role reported on create, login and level-up. toString() is a JSON object whose keys are
 * the field names; null fields are left out.
 */
public class RoleData {
    private String roleId;
    private String uid;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Balance and VIP level are strings, so they come out as JSON strings rather than numbers.
     */
    private String balance;
    private String vipLevel;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key instead of storing null, which is
            // how unset fields drop out. Each key is spelled the same as its field, so renaming a
            // field here changes the JSON that is sent.
            json.put("roleId", roleId);
            json.put("uid", uid);
            json.put("roleName", roleName);
            json.put("roleLevel", roleLevel);
            json.put("serverId", serverId);
            json.put("serverName", serverName);
            json.put("balance", balance);
            json.put("vipLevel", vipLevel);
        } catch (JSONException e) {
            // JSONException is a checked exception. If it were thrown, the keys already put would
            // still be returned.
            e.printStackTrace();
        }
        // Example: with only roleId "7" and uid "u1" set, the result holds just those two keys:
        // {"roleId":"7","uid":"u1"}.
        return json.toString();
    }
}
