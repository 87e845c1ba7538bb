package navigation;

import com.dorbetor.mobile.ui.ekyc.ActCaptureNicBack;
import com.dorbetor.mobile.ui.ekyc.ActFRGuide;
import com.dorbetor.mobile.ui.ekyc.ActIdDetails;
import com.dorbetor.mobile.ui.ekyc.ActPreviewScannedId;
import com.dorbetor.mobile.ui.ekyc.ActScanID;
import com.dorbetor.mobile.ui.ekyc.ActUserProfileDetails;

/**
 * The steps of the eKYC flow in the order the screens follow each other, each with its step code:
 * the key of the step in a dynamic (resubmission) flow map.
 */
public enum ActivityTarget {
    ActFRGuide(1, ActFRGuide.class),
    ActScanID(2, ActScanID.class),
    ActPreviewScannedId(3, ActPreviewScannedId.class),
    ActCaptureNicBack(4, ActCaptureNicBack.class),
    ActIdDetails(5, ActIdDetails.class),
    ActUserProfileDetails(6, ActUserProfileDetails.class);

    private final int code;
    private final Class<?> activityClass;

    ActivityTarget(int code, Class<?> activityClass) {
        this.code = code;
        this.activityClass = activityClass;
    }

    public int getCode() {
        return code;
    }

    public int getId() {
        return code;
    }

    public int getKey() {
        return code;
    }

    public int getStepId() {
        return code;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public Class<?> getTargetClass() {
        return activityClass;
    }

    /** The step with that code, or null. */
    public static ActivityTarget fromCode(int code) {
        for (ActivityTarget target : values()) {
            if (target.code == code) {
                return target;
            }
        }
        return null;
    }
}
