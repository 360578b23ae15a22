/*
 * Syncs map and route settings between AppPreferences and the NetworkDataSource at most once a
 * day. It snapshots the local values into a FirebaseSettings and fetches the server copy. It
 * uploads the snapshot when its lU is greater and it differs from a default FirebaseSettings();
 * otherwise it writes the server values locally through applySettings. The sync time is stamped
 * only after a successful fetch.
 */
package com.jallalio.area.usecase

import app.core.usecase.UseCase
import arrow.core.Either
import arrow.core.Left
import arrow.core.Right
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.NetworkDataSource
import com.jallalio.area.data.persistence.firebase.FirebaseSettings
import com.jallalio.area.model.LengthUnit

class SyncSettingsUseCase(
    private val localDataSource: AppPreferences,
    private val networkDataSource: NetworkDataSource
) : UseCase<Either<LengthUnit, Unit>, Unit>() {

    private fun isSettingsStale(): Boolean {
        return (System.currentTimeMillis() - localDataSource.getLastSyncSettingsDate()) > expirationTimeMs
    }

    /**
     * Writes back every field read for the snapshot except the value from getDistanceUnits, which
     * is uploaded but not applied from the server.
     */
    private fun applySettings(settings: FirebaseSettings) {
        localDataSource.setMapType(settings.mT.toString())
        localDataSource.setMapStyle(settings.mS)
        localDataSource.setCenterRouteOnSave(settings.cR)
        localDataSource.setDistanceMarkers(settings.dM)
        localDataSource.setRoutePattern(settings.rP)
        localDataSource.setRouteWidth(settings.rW)
        localDataSource.setRouteColor(settings.rC)
        localDataSource.setLastUpdateSettings(settings.lU)
    }

    override suspend fun run(unit: Unit): Either<LengthUnit, Unit> {
        if (!isSettingsStale()) return Right(unit)

        // The arguments are positional, so their order has to match the FirebaseSettings
        // constructor. Route width is narrowed with toInt().
        val clientSettings = FirebaseSettings(
            localDataSource.getMapType(),
            localDataSource.getMapStyle(),
            localDataSource.isCenterRouteOnSave(),
            localDataSource.isDistanceMarkersEnabled(),
            localDataSource.getDistanceUnits(),
            localDataSource.getRouteColor(),
            localDataSource.getRoutePattern(),
            localDataSource.getRouteWidth().toInt(),
            localDataSource.getLastUpdateSettings()
        )

        return when (val settings = networkDataSource.getSettings()) {
            is Either.Right -> {
                val serverSettings = settings.b
                // Local settings are uploaded only when they are newer and not just the defaults
                if (clientSettings.lU > serverSettings.lU &&
                    clientSettings != FirebaseSettings()
                ) {
                    networkDataSource.saveSettings(clientSettings)
                } else {
                    // For example, a client lU of 100 against a server lU of 200 applies the
                    // server values. Equal lU values also apply the server, as does a client
                    // snapshot equal to the defaults.
                    applySettings(serverSettings)
                }
                // The time is stamped after either branch, so an upload alone also postpones the
                // next sync by a day.
                localDataSource.setLastSyncSettingsDate()
                Right(unit)
            }
            is Either.Left -> {
                // When fetching fails, local settings other than the defaults are still uploaded
                // before the error is returned.
                if (clientSettings != FirebaseSettings()) networkDataSource.saveSettings(clientSettings)
                // The sync time stays unchanged here, so the next call fetches again right away.
                Left(settings.a)
            }
        }
    }

    companion object {
        private const val expirationTimeMs = 24 * 60 * 60 * 1000L
    }
}
