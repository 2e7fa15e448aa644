/*
 * Pairs a list of responses with a DPhotos object that drives paging. getSinceId and
 * isHaveNextPage forward to photos when it is present; with photos null the since id is null while
 * a next page is still reported, so paging only stops once photos says so.
 */
package com.zalrano.model.response;

import base.model.BListResponse;
import base.model.IResponse;

import java.util.List;

public class DUserPlace extends BListResponse {
    
    private DPhotos photos;
    /**
     * The wildcard type lets setList take a list of any IResponse subtype; getList returns it
     * unchanged.
     */
    private List<? extends IResponse> list;
    
    @Override
    public String getSinceId() {
        return photos != null ? photos.getSinceId() : null;
    }
    @Override
    public boolean isHaveNextPage() {
        return photos != null ? photos.isHaveNextPage() : true;
    }
    
    @Override
    public List<? extends IResponse> getList() {
        return list;
    }
    public void setList(List<? extends IResponse> list) {
        this.list = list;
    }
    public DPhotos getPhotos() {
        return photos;
    }
    public void setPhotos(DPhotos photos) {
        this.photos = photos;
    }
}
