/*
 * Lists four HTTP verbs as plain constants, with no fields or behaviour.
 */
package com.telbelia.socialNetwork;

public enum RequestMethod {
    GET,
    POST,
    PUT,
    DELETE;
}
