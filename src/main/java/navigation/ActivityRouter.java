package navigation;

import com.dorbetor.mobile.models.v2.ekyc.EkycRejectRemarkResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * Builds the dynamic eKYC resubmission flow from the server's reject remarks: the steps to redo,
 * keyed by step code (the flow goes in code order), each with the remarks shown on that step.
 */
public class ActivityRouter {

    /**
     * The steps by code. The steps read the flow extra as a HashMap (and sort it themselves); the
     * callers start its first step.
     */
    public static class Flow extends HashMap<Integer, ArrayList<String>> {
        public Integer firstKey() {
            return new TreeSet<>(keySet()).first();
        }
    }

    private final Flow flow = new Flow();

    public ActivityRouter(List<EkycRejectRemarkResponse.CustomerEkycRemark> remarks) {
        if (remarks == null) {
            return;
        }
        for (EkycRejectRemarkResponse.CustomerEkycRemark remark : remarks) {
            for (ActivityTarget step : stepsFor(remark.getRemarkCode())) {
                ArrayList<String> texts = flow.get(step.getCode());
                if (texts == null) {
                    texts = new ArrayList<>();
                    flow.put(step.getCode(), texts);
                }
                if (remark.getRemarkDescription() != null) {
                    texts.add(remark.getRemarkDescription());
                }
            }
        }
    }

    /** The steps a reject remark asks to redo; the document scan is always followed by its preview. */
    private static ActivityTarget[] stepsFor(String remarkCode) {
        if (remarkCode == null) {
            return new ActivityTarget[0];
        }
        switch (remarkCode) {
            case "USER_IMAGE_NOT_CLEAR":
                return new ActivityTarget[]{ActivityTarget.ActFRGuide};
            case "IDENTIFICATION_DOCUMENT_NOT_CLEAR":
            case "IDENTIFICATION_DOCUMENT_INCORRECT":
                return new ActivityTarget[]{ActivityTarget.ActScanID, ActivityTarget.ActPreviewScannedId};
            case "USER_IMAGE_AND_ID_DOCUMENT_DOES_NOT_MATCH":
                return new ActivityTarget[]{ActivityTarget.ActFRGuide, ActivityTarget.ActScanID,
                        ActivityTarget.ActPreviewScannedId};
            case "NIC_REVERSE_NOT_CLEAR":
            case "NIC_REVERSE_INCORRECT":
                return new ActivityTarget[]{ActivityTarget.ActCaptureNicBack};
            case "ID_DETAILS_AND_PERSONAL_DETAILS_DOES_NOT_MATCH":
            case "ID_DETAILS_AND_PERSONAL_DETAILS_DOES_NOT_MATCH_NIC":
                return new ActivityTarget[]{ActivityTarget.ActIdDetails, ActivityTarget.ActUserProfileDetails};
            default:
                return new ActivityTarget[0];
        }
    }

    public Flow getFlow() {
        return flow;
    }

    public Flow getDynamicFlow() {
        return flow;
    }

    /** The screen of the step with that code (the first step's screen for an unknown code). */
    public static Class<?> getActivityClass(int code) {
        ActivityTarget target = ActivityTarget.fromCode(code);
        return (target != null ? target : ActivityTarget.ActFRGuide).getActivityClass();
    }

    public static Class<?> activityFor(int code) {
        return getActivityClass(code);
    }
}
