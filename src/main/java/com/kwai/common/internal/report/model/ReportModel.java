package com.kwai.common.internal.report.model;

/**
 * The game's role data, passed to AllInSDKClient.reportExtraData. The game fills it with the
 * setters; the SDK keeps the last one (KwaiUserDispatcher.getReportModel) and serialises it with
 * Gson, so the JSON names are the field names.
 */
public class ReportModel {

    /**
     * Names the role event being reported.
     */
    public interface ROLE {
        enum STATE {
            CREATE,
            LOGIN,
            LEVEL,
            EXIT
        }
    }

    private ROLE.STATE reportType;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String vip;

    public ROLE.STATE getReportType() {
        return reportType;
    }

    public void setReportType(ROLE.STATE reportType) {
        this.reportType = reportType;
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

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
