/*
 * Holds one report's fields as strings and is stored in and read from .error files by Java
 * serialization. The type, model and uuid setters pass values through checkBeyondLimits, which
 * keeps at most the given number of leading characters. The other setters store values as given,
 * and toString joins all fields for the debug log.
 */
package com.velreren.video.logger.model;

import java.io.Serializable;

public class QEventLog implements Serializable {

    /**
     * Stored reports deserialize only while this id matches. Changing it makes existing .error
     * files fail to load, so they remain on disk.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Event type codes; setEventType keeps at most three characters of any code.
     */
    public static final String TYPE_CRASH = "0";
    public static final String TYPE_SERVER_EXCEPTION = "1";

    private static final int EVENT_TYPE_MAX_LENGTH = 3;
    private static final int EVENT_NAME_MAX_LENGTH = 32;
    private static final int DETAIL_MAX_LENGTH = 256;
    private static final int MODEL_MAX_LENGTH = 32;
    private static final int UUID_MAX_LENGTH = 32;
    private static final int MAC_MAX_LENGTH = 17;
    private static final int VERSION_MAX_LENGTH = 16;
    private static final int SVN_VERSION_MAX_LENGTH = 8;
    private static final int TIME_MAX_LENGTH = 20;

    /**
     * 日志事件类型
     */
    private String eventType;
    
    /**
     * 事件原因、名称
     */
    private String eventName;
    
    /**
     * 日志详细内容
     */
    private String detail;
    
    /**
     * 设备型号
     */
    private String model;
    
    /**
     * 设备唯一标识
     */
    private String uuid;
    
    /**
     * 设备MAC地址
     */
    private String mac;
    
    /**
     * 版本号
     */
    private String version;
    
    /**
     * SVN版本号
     */
    private String svnVersion;
    
    /**
     * 系统时间
     */
    private String time;
    
    public String getEventType() {
        return eventType;
    }
    public void setEventType(String eventType) {
        this.eventType = checkBeyondLimits(eventType, EVENT_TYPE_MAX_LENGTH);
    }
    public String getEventName() {
        return eventName;
    }
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
    public String getDetail() {
        return detail;
    }
    public void setDetail(String detail) {
        this.detail = detail;
    }
    public String getModel() {
        return model;
    }
    public void setModel(String model) {
        this.model = checkBeyondLimits(model, MODEL_MAX_LENGTH);
    }
    public String getUuid() {
        return uuid;
    }
    public void setUuid(String uuid) {
        this.uuid = checkBeyondLimits(uuid, UUID_MAX_LENGTH);
    }
    public String getMac() {
        return mac;
    }
    public void setMac(String mac) {
        this.mac = mac;
    }
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public String getSvnVersion() {
        return svnVersion;
    }
    public void setSvnVersion(String svnVersion) {
        this.svnVersion = svnVersion;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    
    @Override
    public String toString() {
        // QCrashHandler's print logs this string, including the full detail text.
        return "QLog [uuid=" + uuid + ", mac=" + mac + ", version=" + version + ", svnVersion="
                + svnVersion + ", time=" + time + ", model=" + model + ", eventType=" + eventType
                + ", eventName=" + eventName + ", detail=" + detail + "]";
    }
    
    /**
     * Example: a 40-character model becomes its first 32 characters; null, empty or shorter
     * strings come back unchanged.
     */
    private String checkBeyondLimits(String string, int maxL) {
        if ((null != string && !"".equals(string)) && string.length() > maxL) {
            return string.substring(0, maxL);
        }
        
        return string;
    }
}
