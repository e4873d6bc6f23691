package reportabuse;

import com.model.uimodels.ReportedUserModel;

/**
 * What the report-abuse popup reports for the chosen user (null when none is chosen): a report,
 * a cancel, or a block.
 */
public interface ReportAbuseInterface {
    /**
     * Each method may receive null, so implementations must check the model.
     */
    void blockUser(ReportedUserModel model);

    void cancel(ReportedUserModel model);

    void abuse(ReportedUserModel model);
}
