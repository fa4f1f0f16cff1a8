package com.alvilix.bean;

/**
 * 实名认证结果（workerRealNameAfter.do 返回，JsonParseUtils.ParseJsonForCheckRealNameResult 解析）
 */
public class RealNameResultBean {
    private String rankRealname;
    private String identityCard;
    private String statusDesc;

    public String getRankRealname() {
        return rankRealname;
    }

    public void setRankRealname(String rankRealname) {
        this.rankRealname = rankRealname;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }
}
