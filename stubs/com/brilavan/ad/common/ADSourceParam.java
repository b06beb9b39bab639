// Stand-in for the game framework (not available here): the ad platform's account.
package com.brilavan.ad.common;

public class ADSourceParam {
    private final String appId;

    public ADSourceParam(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
