/*
 * Lists the permissions requested from each social login: Facebook as plain string names and VK as
 * VKScope enum values.
 */
package com.services

import com.vk.api.sdk.auth.VKScope

/**
 * Both lists are vars, so each provider's set can be replaced as a whole; the VK default also asks
 * for OFFLINE.
 */
data class SocialPermissionsModel(var fb: List<String> = listOf("public_profile", "user_birthday", "email", "user_gender", "user_location"),
                                  var vk: ArrayList<VKScope> = arrayListOf(
                                      VKScope.EMAIL,
                                      VKScope.FRIENDS,
                                      VKScope.STATUS,
                                      VKScope.PHOTOS,
                                      VKScope.OFFLINE))
