package n3

/**
 * Submit button state of the feedback screen: hidden, shown but not yet usable, or usable.
 */
enum class ViewState {
    GONE, VISIBLE_NOCLICK, VISIBLE
}
