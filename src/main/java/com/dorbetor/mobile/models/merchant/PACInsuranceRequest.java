/*
 * Insurance premium payment body. Its only constructor copies the eight common payment fields,
 * then the caller sets the insurer id, policy account, product id and product detail id. Those
 * three ids are ints, so any unset one reads 0.
 */
package com.dorbetor.mobile.models.merchant;

/**
 * An insurance premium payment: the insurer (a utility merchant), the policy account and the product.
 */
public class PACInsuranceRequest extends PaymentCommonRequest {
    private int utilityMerchantId;
    private String utilityCustAccountNo;
    private int productId;
    private int productDetailId;

    /** Starts from the payment's common fields (payer, amount, source of funds, place, remark). */
    public PACInsuranceRequest(PaymentCommonRequest common) {
        // A null argument throws NullPointerException at this first getter. After copying, the two
        // objects change independently.
        setPlatform(common.getPlatform());
        setPayer(common.getPayer());
        setRemark(common.getRemark());
        setLatitude(common.getLatitude());
        setLongitude(common.getLongitude());
        setAmount(common.getAmount());
        setSourceOfFund(common.getSourceOfFund());
        setIsRepeatPaymentEnabled(common.getIsRepeatPaymentEnabled());
    }

    public int getUtilityMerchantId() {
        return utilityMerchantId;
    }

    public void setUtilityMerchantId(int utilityMerchantId) {
        this.utilityMerchantId = utilityMerchantId;
    }

    public String getUtilityCustAccountNo() {
        return utilityCustAccountNo;
    }

    public void setUtilityCustAccountNo(String utilityCustAccountNo) {
        this.utilityCustAccountNo = utilityCustAccountNo;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getProductDetailId() {
        return productDetailId;
    }

    public void setProductDetailId(int productDetailId) {
        this.productDetailId = productDetailId;
    }
}
