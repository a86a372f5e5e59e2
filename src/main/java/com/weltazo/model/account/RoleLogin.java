package com.weltazo.model.account;

/**
 * A role logs in. SqlGuardConfig.eventNames lists no role events, so the name is this model's own. Event name "roleLogin".
 */
public class RoleLogin {
    private final String event = "roleLogin";

    private String accountId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private long ts;

    public RoleLogin(String accountId, String roleId, String roleName, String roleLevel, long ts) {
        this.accountId = accountId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.ts = ts;
    }

    public String getEvent() { return event; }

    public String getAccountId() { return accountId; }

    public String getRoleId() { return roleId; }

    public String getRoleName() { return roleName; }

    public String getRoleLevel() { return roleLevel; }

    public long getTs() { return ts; }
}
