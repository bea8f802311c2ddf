/*
 * Eager process-wide holder: both static fields are created when the class loads.
 * getPassportService hands every caller the same PassportServiceImpl, typed as PassportService,
 * and the private constructor keeps instance as the only holder.
 */
package com.velreren.user.provider;

import com.velreren.user.passport.PassportService;
import com.velreren.user.passport.PassportServiceImpl;

public final class ServiceHolder {

    private static ServiceHolder instance = new ServiceHolder();

    private static PassportServiceImpl passportService = new PassportServiceImpl();

    public static ServiceHolder getInstance() {
        return instance;
    }

    public static PassportService getPassportService() {
        return passportService;
    }

    private ServiceHolder() {

    }
}
