package com.lanritia

/**
 * The "user" object of the dialog data a partner sends. Nothing reads its content, so it has no
 * fields; Gson skips what the JSON holds.
 */
class DialogUser
