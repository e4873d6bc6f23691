package ui

/** The same type as uistate.UiState, under the name ChatEventHandler imports. */
typealias UiState = uistate.UiState
