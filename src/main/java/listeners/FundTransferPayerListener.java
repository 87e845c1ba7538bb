package listeners;

import com.dorbetor.mobile.models.payment.TransLimitFundTranfer;

/**
 * The payment screen as the payee forms (fund transfer, bills, cards, vouchers) see it: they set
 * the amount, ask the limits of a transfer and hand over the request to pay.
 */
public interface FundTransferPayerListener {
    void setAmount(String amount, boolean isAmountValid);

    void submitPayment(Object request);

    void onFundTransferLimit(TransLimitFundTranfer transLimitFundTranfer);
}
