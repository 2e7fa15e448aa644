/*
 * Common contract for tag objects: an id, name and description, plus a type string that can be
 * read and set and that takes one of the three TYPE_ constants declared here.
 */
package com.zalrano.model.response;

import base.model.IResponse;

public interface IDTag extends IResponse {

    //1：耕豆热门标签(多为与艺术相关的，不支持pos相关操作)
    public static final String TYPE_HOT = "1";
    //2：系统推送标签（pos相关操作时显示支持，不显示置灰 ）
    public static final String TYPE_PUSHED = "2";
    //3：用户使用过的标签
    public static final String TYPE_HISTORY = "3";
    
    
    public String getId();
    public String getName();
    public String getDescription();
    public String getType();
    public void setType(final String type);
    
}
