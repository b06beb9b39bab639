// Stand-in for the game framework's pay manager (not available here): one payment and its result.
package com.brilavan.pay.manager;

public class PayParams {
    public int payId, payPrice, payResult, payTimes = 1;
    public String payDesc, payCode, reason, reasonCode, tradeId, userdata;
    public BasePayAgent payAgent;

    public int getPayId() { return payId; }
    public void setPayId(int payId) { this.payId = payId; }
    public int getPayPrice() { return payPrice; }
    public void setPayPrice(int payPrice) { this.payPrice = payPrice; }
    public String getPayDesc() { return payDesc; }
    public void setPayDesc(String payDesc) { this.payDesc = payDesc; }
    public String getUserdata() { return userdata; }
    public void setPayTimes(int payTimes) { this.payTimes = payTimes; }
    public void setPayAgent(BasePayAgent payAgent) { this.payAgent = payAgent; }
    public void setPayResult(int payResult) { this.payResult = payResult; }
    public void setPayCode(String payCode) { this.payCode = payCode; }
    public void setReason(String reason) { this.reason = reason; }
    public void setReasonCode(String reasonCode) { this.reasonCode = reasonCode; }
    public void setTradeId(String tradeId) { this.tradeId = tradeId; }
}
