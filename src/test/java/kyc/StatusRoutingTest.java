/*
 * Feeds customer JSON, parsed by Gson, into KycStatusRouter and into the older StatusDispatcher.
 * It checks the state, banner and action each one reports to its callback. The results are
 * asserted right after the constructor returns, with no looper idling, so both report from within
 * construction. Expected titles are read from the app's string resources rather than written out,
 * so the checks follow the resource text.
 */
package kyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.v2.Customer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import onboarding.status.ActionType;
import onboarding.status.CustomerStatus;
import onboarding.status.DbaStatusResult;
import onboarding.status.StatusDispatcher;

/** How a customer is routed by status after login: the v2 router and the older dispatcher. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusRoutingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Parses customerJson into the v2 Customer and gives the router a callback that appends each
     * update. The router is built only for that side effect. Gson's fromJson reads leniently,
     * which is why the JSON here can use unquoted names and single quotes.
     */
    private List<KycStatusUpdate> route(String invokedFrom, String customerJson) {
        List<KycStatusUpdate> updates = new ArrayList<>();
        new KycStatusRouter(context, new Gson().fromJson(customerJson, Customer.class), invokedFrom, updates::add);
        return updates;
    }

    @Test
    public void rejectedEkycOfAnExistingCustomerAsksToResubmit() {
        // kycStatus 'A' with ekycStatus 'R' must yield a single update: the rejected state with a
        // banner offering RESUBMIT_EKYC.
        List<KycStatusUpdate> updates = route("login", "{oldKycCustomer:'Y', kycStatus:'A', ekycStatus:'R'}");

        assertEquals(1, updates.size());
        assertEquals(CustomerKycState.EXISTING_CUSTOMER_EKYC_REJECTED, updates.get(0).getState());
        assertTrue(updates.get(0).getShowBanner());
        assertEquals(ActionType.RESUBMIT_EKYC, updates.get(0).getBannerAction());
        assertEquals(context.getString(R.string.banner_user_verification_failed), updates.get(0).getBannerTitle());
    }

    @Test
    public void customerWithoutKycIsAskedForEkycWithoutBanner() {
        // With only oldKycCustomer set, every status field stays null. A "login" caller then gets
        // the unapproved state and SUBMIT_EKYC, but no banner.
        KycStatusUpdate update = route("login", "{oldKycCustomer:'Y'}").get(0);

        assertEquals(CustomerKycState.EXISTING_CUSTOMER_KYC_UNAPPROVED, update.getState());
        assertEquals(false, update.getShowBanner());
        assertEquals(ActionType.SUBMIT_EKYC, update.getBannerAction());
        // The same customer routed for any caller other than "login" produces no update at all.
        assertTrue(route("elsewhere", "{oldKycCustomer:'Y'}").isEmpty());
    }

    @Test
    public void submittedDbaWithIbuDbaNotStartedAsksToCompleteTheIbuDba() {
        // ekycStatus 'S', proofAddrStatus 'S', proofAddrStatusIbu 'P' and isIbuDbaRequested 'Y'
        // together must lead to the submitted state with the COMPLETE_IBU_DBA action.
        List<KycStatusUpdate> updates = route("login", "{oldKycCustomer:'Y', kycStatus:'A', ekycStatus:'S',"
                + " proofAddrStatus:'S', proofAddrStatusIbu:'P', isIbuDbaRequested:'Y'}");

        assertEquals(1, updates.size());
        assertEquals(CustomerKycState.EXISTING_CUSTOMER_EKYC_SUBMITTED, updates.get(0).getState());
        assertEquals(ActionType.COMPLETE_IBU_DBA, updates.get(0).getBannerAction());
        assertEquals(context.getString(R.string.banner_ibu_dba_creation_incomplete), updates.get(0).getBannerTitle());
    }

    @Test
    public void dispatcherReportsPendingEkycWithItsBanner() {
        List<DbaStatusResult> results = new ArrayList<>();
        // The dispatcher takes the profile Customer model, not the v2 one, and reports
        // DbaStatusResult objects. Here ekycStatus 'P' must map to the pending state with
        // SUBMIT_EKYC.
        new StatusDispatcher(context, new Gson().fromJson("{oldKycCustomer:'Y', kycStatus:'A', ekycStatus:'P'}",
                com.dorbetor.mobile.models.profile.Customer.class), "login", results::add);

        assertEquals(1, results.size());
        assertEquals(CustomerStatus.EXISTING_CUSTOMER_EKYC_PENDING, results.get(0).getCustomerStatus());
        assertEquals(ActionType.SUBMIT_EKYC, results.get(0).getActionType());
        assertEquals(context.getString(R.string.security_enhancement), results.get(0).getTitle());
    }
}
