/*
 * Event names for actions on saved routes, each object fixing the string logged for it through
 * EventName.
 */
package com.jallalio.area.events

import app.analytics.EventName

object ClickRouteDelete : EventName("click_route_delete")

object ClickRouteDuplicate : EventName("click_route_duplicate")

object ClickRouteShare : EventName("click_route_share")

object DeleteRoute : EventName("delete_route")

object UpgradeFromSavedRoutes : EventName("upgrade_from_saved_routes")

object ShareRoutes : EventName("share_routes")
