/*
 * Registers the ccmtv route group by adding one activity route, opening ActivityWebActivity, to
 * the atlas map passed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telvoto.ccmtv.teachingaids.activity.web.ActivityWebActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$ccmtv implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The entry is keyed by its path, so a later put with the same path replaces it; the inner map
    // declares a single parameter, url.
    atlas.put("/ccmtv/webactivity", RouteMeta.build(RouteType.ACTIVITY, ActivityWebActivity.class, "/ccmtv/webactivity", "ccmtv", new HashMap<String, Integer>() {{put("url", 8); }}, -1, -2147483648));
  }
}
