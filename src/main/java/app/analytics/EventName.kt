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
