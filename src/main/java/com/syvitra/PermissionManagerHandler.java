/*
 * Callback interface: one method takes a Boolean result, another a permission string.
 */
package com.syvitra;

import i.c_2;

public interface PermissionManagerHandler
{
    void result(Boolean aBoolean, c_2 Permission);

    void showAlertWithDeniedOption(String PermissionString);
}
