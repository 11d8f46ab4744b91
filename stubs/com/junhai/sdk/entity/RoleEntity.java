// Stand-in for the publisher's SDK (served by no registry): the game role whose data is uploaded.
package com.junhai.sdk.entity;

public class RoleEntity {

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String roleAccountId;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleAccountId(String roleAccountId) {
        this.roleAccountId = roleAccountId;
    }

    @Override
    public String toString() {
        return "roleId=" + roleId + " roleName=" + roleName + " roleLevel=" + roleLevel + " serverId=" + serverId
                + " serverName=" + serverName + " roleAccountId=" + roleAccountId;
    }
}
