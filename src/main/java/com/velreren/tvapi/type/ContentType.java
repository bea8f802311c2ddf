/*
 * Lists the four content kinds as enum constants.
 */
package com.velreren.tvapi.type;

public enum ContentType {
    VIDEO, 
    ALBUM, 
    COLLECTION, 
    DIY;
}
