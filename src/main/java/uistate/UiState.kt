package uistate

/**
 * A screen state the interactor could force on the main screen through
 * UserInteractorHandler.forceUpdateUIStateTo. The main screen ignores it and the interactor has
 * no state to force, so it has no values.
 */
enum class UiState
