/*
 * Answers network questions for the other utilities: whether an active network is available, the
 * first local IPv4 address, and the eth0 MAC read from sysfs. DeviceUtils uses that MAC first when
 * building its own MAC value.
 */
package com.velreren.video.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class NetUtils {

	/*
	 * check the network is available
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean available = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network yields null here, and the method then returns false.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null) {
			available = info.isAvailable();
		}
		return available;
	}
	
	/*
	 * Get local ip
	 */
	public static String getLocalIpAddress() {
	    try {       
	        List<NetworkInterface> intList = Collections.list(NetworkInterface.getNetworkInterfaces());
	        for (NetworkInterface intf : intList) {
	            List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
	            for (InetAddress addr : addrs) {
	                // Returns the first non-loopback IPv4 address in interface enumeration order;
	                // IPv6 addresses are skipped.
	                if (!addr.isLoopbackAddress()) {
	                    String ip = addr.getHostAddress();
	                    if (InetAddressUtils.isIPv4Address(ip)) { 
	                    	return ip;
	                    }
	                }
	            }
	        }
	    } catch (SocketException ex) {
	        Log.e("getLocalIpAddress", ex.toString());
	    }
	    // Reached when no address qualifies or when enumeration threw a SocketException.
	    return null;
	}

    /*
     * Reads the eth0 MAC address from sysfs
     */
	public static String getMacAddress() {

		String mac = "";

        String path= "/sys/class/net/eth0/address";
        String line="";
        BufferedReader br= null;
        try{
        	br= new BufferedReader(new FileReader(path),8*1024);
        	// Each line overwrites the previous one, so a multi-line file leaves only the last
        	// line.
        	while ((line = br.readLine())!= null){
        		mac = line;
        	}
        } catch (IOException e){
            e.printStackTrace();
        } finally{
            try{
	        	if (br != null){
	        		br.close();
	        	}
        	}catch (IOException ex){
        		ex.printStackTrace();
        	}
        }
        // Stays "" when the file is missing, unreadable or empty; DeviceUtils relies on that empty
        // value to fall back to Wi-Fi.
        return mac;

	}

	
}
