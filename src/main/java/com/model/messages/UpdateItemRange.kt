/*
 * A mutable pair of an index and a count.
 */
package com.model.messages

data class UpdateItemRange(var index: Int, var count: Int)
