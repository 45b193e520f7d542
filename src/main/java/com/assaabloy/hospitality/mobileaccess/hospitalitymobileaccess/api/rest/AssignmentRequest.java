/*
 * Holds the arguments of one assignment update and runs it later through
 * GuestApiClient.updateAssignment when execute is called, with UpdateResult.class handed to the
 * base class.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.UpdateResult;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.common.OperationResponse;

public class AssignmentRequest extends ApiRequest<UpdateResult> {
    private final String guestId;
    private final String appInstance;
    private final String assignmentId;

    /**
     * Arguments arrive as guestId, assignmentId, appInstance and are passed on in that order; the
     * client then reorders them to match the service's parameters.
     */
    AssignmentRequest(String authorization, String guestId, String assignmentId, String appInstance, GuestApiClient client) {
        super(authorization, client, UpdateResult.class);
        this.guestId = guestId;
        this.appInstance = appInstance;
        this.assignmentId = assignmentId;
    }

    @Override
    protected ApiResult<OperationResponse> execute() {
        return client.updateAssignment(
                authorization,
                guestId,
                assignmentId,
                appInstance
        );
    }
}
