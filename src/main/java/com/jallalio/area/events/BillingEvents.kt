/*
 * Analytics event names for rewarded ads and the upgrade paths; each object passes one fixed
 * snake_case string to EventName, and that string names the logged event, whatever the Kotlin
 * object is called.
 */
package com.jallalio.area.events

import app.analytics.EventName

object RewardedAdOpened : EventName("rewarded_ad_opened")

object RewardedAdEarned : EventName("rewarded_ad_earned")

object RewardedAdClosed : EventName("rewarded_ad_closed")

object RewardedAdFailedToShow : EventName("rewarded_ad_failed_to_show")

object ClickChipVip : EventName("click_chip_vip")

object ClickChipVipPlus : EventName("click_chip_vip_plus")

object ClickUpgradeNow : EventName("click_upgrade_now")

object ClickRewardedAdSettings : EventName("click_rewarded_ad_settings")

object UpgradeFromPurchases : EventName("upgrade_from_purchases")
