/*
 * Carries one test flag; a null isPlanB means unset, which is distinct from false.
 */
package com.services

data class TestOptions(var isPlanB: Boolean? = null)
