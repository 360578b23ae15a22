package app.analytics

/**
 * Events are objects (com.jallalio.area.events) or companion singletons such as APP_OPEN.
 */
abstract class EventName(val value: String) {
    class AppOpen private constructor() : EventName("app_open") {
        companion object {
            val APP_OPEN = AppOpen()
        }
    }
}

/** The app-open event under the name its callers import. */
val AppOpen: EventName = EventName.AppOpen.APP_OPEN
