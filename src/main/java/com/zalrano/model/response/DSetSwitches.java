/*
 * Carries only the is_success flag from a settings request.
 */
package com.zalrano.model.response;

import base.model.BResponse;

/**
 * Wheel通知设置
 */
public class DSetSwitches extends BResponse {
    public boolean is_success;
}
