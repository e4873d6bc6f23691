package ui

/** The same type as uistate.UiState, under the name MainActivity3 imports. */
typealias UiState = uistate.UiState
