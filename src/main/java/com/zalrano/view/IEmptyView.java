/*
 * Model callback that also receives an extra response as a request plus string.
 */
package com.zalrano.view;

import base.model.IModelCallback;
import base.model.IRequest;

public interface IEmptyView extends IModelCallback
{
    void onExtraResponse(IRequest request, String string);
}
