package com.velreren.video.utils.storage;

/**
 * Callbacks have empty defaults, so subclasses override only the events they need.
 */
public abstract class LocalStorageEventListener {
    /**
     * Called when storage state changed.
     * 
     * @param path
     *            Path of the storage.
     * @param state
     *            New state of the storage.
     */
    public void onStorageStateChanged(String path, String state) {

    }

    /**
     * Called when USBMS connection state changed.
     * 
     * @param connected
     *            Is the UMS connected.
     */
    public void onUsbMassStorageConnectionChanged(boolean connected) {

    }
}
