/*
 * Declares a single callback taking any number of arguments and returning an Object.
 */
package com.velreren.video.utils.storage.reflection;

public interface IMethodHolder {
    Object getValue(Object... objects);
}
