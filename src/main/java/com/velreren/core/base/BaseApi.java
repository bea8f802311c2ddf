package com.velreren.core.base;

/**
 * Common base of the API singletons (CommonApi, PingbackApi); it holds no members.
 */
public abstract class BaseApi {
}
