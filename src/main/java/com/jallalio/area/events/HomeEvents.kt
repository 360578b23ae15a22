/*
 * Analytics event names, one singleton object per event, each carrying the string passed to
 * EventName; code logs the object, so the string is what identifies the event.
 */
package com.jallalio.area.events

import app.analytics.EventName

object ClickRate : EventName("click_rate")

object ClickSavedRoute : EventName("click_saved_route")

object ClickShare : EventName("click_share")

object OpenSharedRoute : EventName("open_shared_route")

object OpenSharedRoutes : EventName("open_shared_routes")

object UpgradeFail : EventName("upgrade_fail")

object UpgradeSuccess : EventName("upgrade_success")

object ViewUpgrade : EventName("view_upgrade")

object AppTheme : EventName("app_theme")

/**
 * From here down, each object is named after a setting or screen option; they are plain names like
 * the rest, with no parameters attached here.
 */
object DistanceHighAccuracy : EventName("distance_high_accuracy")

object DistancePerimeters : EventName("distance_perimeters")

object MapProvider : EventName("map_provider")

object ThreeDBuildings : EventName("three_d_buildings")

object UpgradeFromSettings : EventName("upgrade_from_settings")
