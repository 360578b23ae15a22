package commons.android.ui.resources

/** The colour resolver is the app's resources provider. */
typealias ColorResolver = app.resources.ResourcesProvider
