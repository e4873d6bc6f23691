/*
 * Holds a request string and its localized text, both empty by default, as an IntSerializable.
 */
package com.model.profile

import com.lanritia.IntSerializable

class RelationshipData(var requestString: String = "", var localizedString: String = "") : IntSerializable
