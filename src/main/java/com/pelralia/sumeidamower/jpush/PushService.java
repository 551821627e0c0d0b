/*
 * Inherits all behaviour from JPush's JCommonService and adds or overrides nothing.
 */
package com.pelralia.sumeidamower.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService{
}
