// Stand-in for the OPPO game SDK (not available here): one payment request.
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
    public final String order, attach;
    public final int amount;
    public String productDesc, productName, callbackUrl;
    public boolean showCpSmsChannel;

    public PayInfo(String order, String attach, int amount) {
        this.order = order;
        this.attach = attach;
        this.amount = amount;
    }

    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setShowCpSmsChannel(boolean show) { showCpSmsChannel = show; }
    public void setCallbackUrl(String callbackUrl) { this.callbackUrl = callbackUrl; }
}
