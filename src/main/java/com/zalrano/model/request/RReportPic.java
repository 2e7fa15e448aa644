/*
 * Reports a picture through camera_place_report with the picture id, a report type and a reason,
 * and takes a DSimpleResponse as the reply.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DSimpleResponse;

public class RReportPic extends BRequest {

    public static RReportPic build(String place_id, String report_type,
                                   String report_reason) {
        RReportPic r = new RReportPic();
        r.place_id = place_id;
        r.report_type = report_type;
        r.report_reason = report_reason;
        return r;
    }

    /**
     * Delegates to the string factory with the item's id, so both paths fill the same three
     * fields; a null item throws NullPointerException.
     */
    public static RReportPic build(DPicItem dPicItem, String report_type,
                                   String report_reason) {
        RReportPic r = build(dPicItem.id, report_type, report_reason);
        return r;
    }

    // 图片ID
    private String place_id;

    /**
     * Passed through from build unchanged; nothing here checks its value.
     */
    private String report_type;

    // 举报理由
    private String report_reason;

    @Override
    public String getCommand() {
        return "camera_place_report";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DSimpleResponse.class;
    }

}
