package com.velreren.user.provider;

import com.velreren.user.passport.PassportService;
import com.velreren.user.passport.PassportServiceImpl;

public final class ServiceHolder {

    private static ServiceHolder instance2Hold = new ServiceHolder();

    /**
     * One passport service for the whole process, created at class load; getPassportService always
     * returns this same object.
     */
    private static PassportServiceImpl passportServiceImpl2Hold = new PassportServiceImpl();

    public static ServiceHolder getInstance() {
        return instance2Hold;
    }

    public static PassportService getPassportService() {
        return passportServiceImpl2Hold;
    }

    private ServiceHolder() {

    }
}
