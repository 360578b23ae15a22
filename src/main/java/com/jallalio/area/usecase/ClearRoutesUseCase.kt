/*
 * Hands the whole job to AppPreferences.clearRoutes; called through UseCase, it runs on the IO
 * dispatcher, then onResult gets Unit on the main thread.
 */
package com.jallalio.area.usecase

import app.core.usecase.UseCase
import com.jallalio.area.data.network.AppPreferences

/**
 * Deletes every locally stored route.
 */
class ClearRoutesUseCase(
    private val localDataSource: AppPreferences
) : UseCase<Unit, Unit>() {

    override suspend fun run(params: Unit) {
        localDataSource.clearRoutes()
    }
}
