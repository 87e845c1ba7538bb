/*
 * Carries what is sent to link a speed draft contract: nic, contract number, nickname, code and
 * the wallet account id. Values are stored as set with no checks, and ipayAccountId reads 0 until
 * set.
 */
package com.dorbetor.mobile.models.bank.m_banking.renrezo;

/**
 * Links a speed draft contract to the wallet account.
 */
public class RenreZo {
    private String nic;
    private String contractNo;
    private String nickname;
    /**
     * The code is held as a plain string and is separate from the otp that RenreZoOTPVerify
     * carries.
     */
    private String code;
    private int ipayAccountId;

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIpayAccountId() {
        return ipayAccountId;
    }

    public void setIpayAccountId(int ipayAccountId) {
        this.ipayAccountId = ipayAccountId;
    }
}
