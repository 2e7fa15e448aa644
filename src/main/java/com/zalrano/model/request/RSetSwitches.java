/*
 * Sends camera_user_setswitches with a public user_id, type and value that callers set directly,
 * since there is no factory or constructor here; the reply parses into DSetSwitches.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DSetSwitches;

public class RSetSwitches extends BRequest {

    public String user_id;
    public String type;
    public String value;

    @Override
    public String getCommand() {
        return "camera_user_setswitches";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DSetSwitches.class;
    }

}
